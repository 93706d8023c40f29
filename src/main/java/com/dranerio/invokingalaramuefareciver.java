/*
 * When the user has not stopped the alarm, schedules a repeating RTC_WAKEUP alarm that first fires
 * now and broadcasts to startservicereciver1. The interval is taken from the "NotificationTime"
 * preference in seconds. The receiver then stores "isAlaramtriggered" as true.
 */
package com.dranerio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class invokingalaramuefareciver extends BroadcastReceiver {
	
	SharedPreferences ActivityPreferences;
	@Override
	public void onReceive(Context context, Intent intent) {
				ActivityPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean isAlaramStopedByuser = ActivityPreferences.getBoolean("AlaramStopedByuser",false);
				
				if(isAlaramStopedByuser==false){
					
				 Calendar cal = Calendar.getInstance();
				 AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				 String AlaramMGRPeriod=ActivityPreferences.getString("PeriodOfAlarmManager", "null");
					 Intent i = new Intent(context, startservicereciver1.class);
					 i.putExtra("triggeredfrom","activity");
					 // This second put replaces the first, so the receiver sees "broadcast".
					 i.putExtra("triggeredfrom","broadcast");
					 // The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so
					 // each new setRepeating replaces the earlier alarm instead of adding another.
					 PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
				     PendingIntent.FLAG_UPDATE_CURRENT);
					
					int Time=ActivityPreferences.getInt("NotificationTime", 60*60);
					
					 // Seconds are turned into milliseconds: the default 3600 becomes 3,600,000,
					 // which is one hour.
					 mgr.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),Time *1000 , pi);
					 
					 ActivityPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					 SharedPreferences.Editor editor = ActivityPreferences.edit();
					 editor.putBoolean("isAlaramtriggered", true);
					 editor.commit();
				}
		
			}
	
}
