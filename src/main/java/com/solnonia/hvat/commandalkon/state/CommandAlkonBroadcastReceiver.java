/*
 * Listens for the state-change broadcast and hands its optional target state to
 * CommandAlkonStateService. It starts the service through the wakeful helper, so the device stays
 * awake until the service releases the lock.
 */
package com.solnonia.hvat.commandalkon.state;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class CommandAlkonBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Any other action is ignored.
		if ("com.solnonia.hvat.commandalkon.STATE_CHANGE_ACTION".equals(action)) {
			Bundle extras = intent.getExtras();
			String stateChange = extras.getString("com.solnonia.hvat.commandalkon.STATE_CHANGE_KEY");

			Intent serviceIntent = new Intent(context, CommandAlkonStateService.class);
			// The value is copied under the same key and may be null or empty, in which case the
			// service works out the change itself.
			serviceIntent.putExtra("com.solnonia.hvat.commandalkon.STATE_CHANGE_KEY", stateChange);

			Log.i("CommandAlkonBR", "Starting service @ " + SystemClock.elapsedRealtime());
			startWakefulService(context, serviceIntent);
		}
	}
}
