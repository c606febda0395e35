/*
 * Hosts the job-site add/edit fragment in the full content area and passes on the launching
 * intent's jobSiteId extra, which is 0 when the extra is missing.
 */
package com.solnonia.hvat.jobsite;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.util.VtActivity;

public class AddOrEditJobSiteActivity extends VtActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long jobSiteId = getIntent().getLongExtra("jobSiteId", 0);

        // Adds the fragment only on first creation, because after a configuration change the
        // fragment manager has already restored it and a second add would stack another copy.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            AddOrEditJobSiteFragment fragment = AddOrEditJobSiteFragment.newInstance(jobSiteId);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }
}
