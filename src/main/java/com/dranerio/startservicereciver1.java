/*
 * AlarmTest expects the boot-time alarm's pending intent to name this receiver by class, so
 * renaming or moving it breaks that check.
 */
package com.dranerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The target of the repeating alarm that invokingalaramuefareciver arms; the intent carries the
 * extra "triggeredfrom".
 */
public class startservicereciver1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
