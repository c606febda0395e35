package com.solnonia.hvat.jobsite;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.util.VtActivity;

/**
 * Hosts the job site list.
 */
public class JobSiteListActivity extends VtActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored activity already holds its fragment.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added into the window's content view, so the activity needs no layout of its own.
            fragmentTransaction.add(android.R.id.content, JobSiteListFragment.Companion.newInstance());
            fragmentTransaction.commit();
        }
    }
}
