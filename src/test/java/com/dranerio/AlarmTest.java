/*
 * Checks the alarm that is armed at boot, under Robolectric. Each test seeds the default
 * SharedPreferences and sends ACTION_BOOT_COMPLETED. It then reads the alarms that the shadow
 * AlarmManager recorded, along with the preference flags the receiver wrote.
 */
package com.dranerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	private List<ScheduledAlarm> boot() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches its receiver only when the main looper runs, so idling first makes
		// the returned list show what that receiver scheduled.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void bootArmsRepeatingAlarmForStartReceiver() {
		// NotificationTime is read in seconds: 120 must give a repeat interval of 120 * 1000 =
		// 120000 ms.
		preferences.edit().putInt("NotificationTime", 120).commit();
		List<ScheduledAlarm> alarms = boot();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
		assertEquals(120 * 1000, alarms.get(0).getIntervalMs());
		// The operation must be a broadcast PendingIntent aimed at startservicereciver1 with
		// triggeredfrom = broadcast, and arming must also set isAlaramtriggered.
		ShadowPendingIntent operation = shadowOf(alarms.get(0).operation);
		assertTrue(operation.isBroadcast());
		Intent target = operation.getSavedIntent();
		assertEquals(startservicereciver1.class.getName(), target.getComponent().getClassName());
		assertEquals("broadcast", target.getStringExtra("triggeredfrom"));
		assertTrue(preferences.getBoolean("isAlaramtriggered", false));
	}

	@Test
	public void alarmStoppedByUserIsNotArmed() {
		// The user's stop flag wins over the boot broadcast: no alarm is armed and the triggered
		// flag stays unset.
		preferences.edit().putBoolean("AlaramStopedByuser", true).commit();
		assertTrue(boot().isEmpty());
		assertFalse(preferences.getBoolean("isAlaramtriggered", false));
	}
}
