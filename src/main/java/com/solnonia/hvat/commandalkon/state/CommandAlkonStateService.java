/*
 * Runs each wakeful intent on IntentService's worker thread and moves the stored state forward. If
 * no target name is given, it asks the current state to detect its own change; if a name is given,
 * it uses that state directly. It writes only when the state differs, then releases the wake lock
 * taken by the receiver.
 */
package com.solnonia.hvat.commandalkon.state;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.model.IUserSession;

public class CommandAlkonStateService extends IntentService {

	private IUserSession backgroundSession;

	public CommandAlkonStateService() {
		super("CommandAlkonStateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The background session is fetched once when the service is created and reused for every
		// intent.
		backgroundSession = VtApplication.Companion.getApplicationState(this).getBackgroundSession();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CommandAlkonPreferences prefs = CommandAlkonPreferences.getInstance(this);
		CommandAlkonState currState = prefs.getAppState();
		String stateChange = intent.getExtras().getString("com.solnonia.hvat.commandalkon.STATE_CHANGE_KEY");
		CommandAlkonState newState;
		
		// A null or empty extra means the change is detected from the stored state; otherwise the
		// name must match a constant exactly, because valueOf throws IllegalArgumentException for
		// unknown names.
		if (TextUtils.isEmpty(stateChange))
			newState = currState.detectStateChange(backgroundSession);
		else
			newState = CommandAlkonState.valueOf(stateChange);

		// An unchanged state is not written again.
		if (newState != currState) {
			prefs.setAppState(newState);
		}
		
		// Release the wake lock provided by the BroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

}
