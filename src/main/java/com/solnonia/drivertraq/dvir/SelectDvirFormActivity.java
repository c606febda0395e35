/*
 * Hosts the DVIR form selection screen in the activity's content area, building the fragment from
 * intent extras only when none is attached yet.
 */
package com.solnonia.drivertraq.dvir;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.LocalDate;
import com.solnonia.hosrules.time.LocalDateKt;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

public final class SelectDvirFormActivity extends VtActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.activity_select_dvir);
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragmnet = manager.findFragmentById(android.R.id.content);
		LocalDate date;
		// After recreation the fragment manager restores the earlier fragment, so adding one only
		// when none is found avoids stacking a second copy.
		if (fragmnet == null) {
			final Bundle extras = getIntent().getExtras();
			boolean forceClose = false;
			boolean switchToPosttrip = false;
			// Defaults to today as given by getRHosAlg(). An ARG_EDIT_DATE string, when present,
			// replaces it, and both flags stay false when there are no extras.
			date = getRHosAlg().toLocalDate(DateTime.Companion.now());
			if (extras != null) {
				final String argDate = extras.getString("ARG_EDIT_DATE");
				if (argDate != null) {
					date = LocalDateKt.LocalDate(argDate);
				}

				forceClose = extras.getBoolean("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", false);
				switchToPosttrip = extras.getBoolean("ARG_SWITCH_TO_POSTTRIP_INSPECTION", false);
			}

			fragmnet = SelectDvirFormFragment.Companion.newInstance(date, forceClose, switchToPosttrip);
			FragmentTransaction trans = manager.beginTransaction();
			trans.add(android.R.id.content, fragmnet);
			trans.commit();
		}
	}
}
