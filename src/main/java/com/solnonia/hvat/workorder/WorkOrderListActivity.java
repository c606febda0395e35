package com.solnonia.hvat.workorder;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentTransaction;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

/**
 * Hosts the work order list. Its menu carries the list's view filters, which the fragment checks
 * and shows.
 */
public class WorkOrderListActivity extends VtActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored activity already holds its fragment.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added into the window's content view, so the activity needs no layout of its own.
            fragmentTransaction.add(android.R.id.content, WorkOrderListFragment.Companion.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.workorder_list, menu);
        // True is needed for the inflated menu to be displayed; the filter items belong to the
        // activity.
        return true;
    }
}
