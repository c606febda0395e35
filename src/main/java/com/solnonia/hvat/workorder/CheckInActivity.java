/*
 * Hosts the check-in fragment in the full content area and passes on the workOrderId extra, which
 * is 0 when missing.
 */
package com.solnonia.hvat.workorder;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.util.VtActivity;

/**
 * Activity for checking in to a [WorkOrder]
 */
public final class CheckInActivity extends VtActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long workOrderId = getIntent().getLongExtra("workOrderId", 0);

        // Skips the add when a fragment was restored into the content view, so only one check-in
        // screen exists.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            CheckInFragment fragment = CheckInFragment.Companion.newInstance(workOrderId);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }
}
