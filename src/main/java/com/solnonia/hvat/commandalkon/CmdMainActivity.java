/*
 * Shows the truck's state name, read from CommandAlkonPreferences, in one TextView and opens one
 * of three message dialogs from its buttons. The preference listener is registered only between
 * onResume and onPause, so the text is refreshed on every preference change while the screen is in
 * front, and once more on each resume.
 */
package com.solnonia.hvat.commandalkon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.solnonia.hvat.commandalkon.message.CustomMessageDialog;
import com.solnonia.hvat.commandalkon.message.LeftOverConcreteDialog;
import com.solnonia.hvat.commandalkon.message.WaterAddedDialog;
import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

/**
 * The ready-mix screen: shows the truck's current state and opens the driver's message dialogs.
 */
public class CmdMainActivity extends VtActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private CommandAlkonPreferences prefs;
    private TextView stateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmd_main);
        prefs = CommandAlkonPreferences.getInstance(getApplicationContext());
        stateTv = findViewById(R.id.cmdStateTv);

        // Each click shows a new dialog instance with no fragment tag.
        findViewById(R.id.cmdWaterAddedBtn).setOnClickListener(
                v -> WaterAddedDialog.newInstance().show(getSupportFragmentManager(), null));
        findViewById(R.id.cmdLeftOverConcreteBtn).setOnClickListener(
                v -> LeftOverConcreteDialog.newInstance().show(getSupportFragmentManager(), null));
        findViewById(R.id.cmdCustomMessageBtn).setOnClickListener(
                v -> CustomMessageDialog.Companion.newInstance().show(getSupportFragmentManager(), null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state service may change the state while this screen is shown.
        prefs.getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Read after registering, so changes made while the screen was paused still show.
        showState();
    }

    @Override
    public void onPause() {
        super.onPause();
        prefs.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is ignored: any preference change redraws the state text.
        showState();
    }

    private void showState() {
        stateTv.setText(prefs.getAppState().getStateName());
    }
}
