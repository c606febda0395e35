/*
 * Wraps a private SharedPreferences file as a lazily created single instance, holding the current
 * state of the delivery cycle. The state is stored under a key taken from a string resource and
 * read back as a CommandAlkonState.
 */
package com.solnonia.hvat.commandalkon.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.solnonia.hvat.commandalkon.state.CommandAlkonState;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.EnumUtils;

public class CommandAlkonPreferences {

	private static CommandAlkonPreferences theInstance;
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is created up front and reused for every write.
	 */
	private SharedPreferences.Editor prefsEditor;
	private Resources res;

	private CommandAlkonPreferences(Context context) {
		sharedPrefs = context.getSharedPreferences("com.solnonia.hvat.commandalkon_preferences", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
		res = context.getResources();
	}

	/**
	 * Only the first call's context is used to open the preferences and resources; contexts passed
	 * in later calls are ignored.
	 */
	public static CommandAlkonPreferences getInstance(Context context) {
		if (theInstance == null)
			theInstance = new CommandAlkonPreferences(context);
		return theInstance;
	}

	public CommandAlkonState getAppState() {
		// A missing entry reads as "OSV", and OSV is also passed to EnumUtils as the fallback.
		return EnumUtils.getEnum(
				CommandAlkonState.class,
				sharedPrefs.getString(res.getString(R.string.key_prefs_current_commandalkon_state),
										CommandAlkonState.OSV.name()),
				CommandAlkonState.OSV);
	}

	public void setAppState(CommandAlkonState state) {
		prefsEditor.putString(res.getString(R.string.key_prefs_current_commandalkon_state),
				state.name());
		// commit writes synchronously and waits until the value is stored.
		prefsEditor.commit();
	}

	public SharedPreferences getPreferences() {
		return sharedPrefs;
	}

}
