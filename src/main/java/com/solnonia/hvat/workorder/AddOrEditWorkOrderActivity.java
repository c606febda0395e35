/*
 * Hosts the work-order add/edit fragment in the full content area and forwards the launching
 * intent's jobSiteId and workOrderId extras, each 0 when missing.
 */
package com.solnonia.hvat.workorder;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.util.VtActivity;

/**
 * Activity for adding or editing a [WorkOrder]
 */
public final class AddOrEditWorkOrderActivity extends VtActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long jobSiteId = getIntent().getLongExtra("jobSiteId", 0);
        long workOrderId = getIntent().getLongExtra("workOrderId", 0);

        // Creates the fragment only when none is already in the content view, because after
        // rotation the restored fragment would otherwise get a duplicate.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            AddOrEditWorkOrderFragment fragment = AddOrEditWorkOrderFragment.Companion.newInstance(jobSiteId, workOrderId);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }
}
