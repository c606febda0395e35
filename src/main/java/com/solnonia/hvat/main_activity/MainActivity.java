/*
 * Shows a home screen of launch tiles for driver logs, job sites and work orders, each opened by
 * tapping either its icon or its label. onCreate wires those six views to the single onClick
 * dispatcher, which maps view ids to the screen to start. onResume rereads user preferences each
 * time the screen comes back and shows or hides each tile's container. Back moves the whole task
 * to the background instead of finishing the activity.
 */
package com.solnonia.hvat.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solnonia.drivertraq.dvir.SelectDvirFormActivity;
import com.solnonia.hvat.commandalkon.CmdMainActivity;
import com.solnonia.hvat.jobsite.JobSiteListActivity;
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer;
import com.solnonia.hvat.workorder.WorkOrderListActivity;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

@SuppressWarnings("deprecation")
@Deprecated
public class MainActivity extends VtActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off up navigation on this screen, and back is handled by onBackPressed instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        setContentView(R.layout.activity_main);

        View driverTraqImage = findViewById(R.id.drivertraq_icon);
        View driverTraqText = findViewById(R.id.drivertraq_button);
        View jobSiteImage = findViewById(R.id.jobsite_icon);
        View jobSiteText = findViewById(R.id.jobsite_button);
        View workorderImage = findViewById(R.id.workorder_icon);
        View workorderText = findViewById(R.id.workorder_button);

        driverTraqImage.setOnClickListener(this);
        driverTraqText.setOnClickListener(this);
        jobSiteImage.setOnClickListener(this);
        jobSiteText.setOnClickListener(this);
        workorderText.setOnClickListener(this);
        workorderImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tile matches on either its icon id or its label id, so both halves open the same
        // screen, and an id that matches no branch does nothing.
        if (id == R.id.command_alkon_icon || id == R.id.command_alkon_button) {
            startActivity(new Intent(this, CmdMainActivity.class));
        } else if (id == R.id.drivertraq_icon || id == R.id.drivertraq_button) {
            launchDriverHOS();
        } else if (id == R.id.insp_icon || id == R.id.insp_button) {
            startActivity(new Intent(this, SelectDvirFormActivity.class));
        } else if (id == R.id.jobsite_icon || id == R.id.jobsite_button) {
            startActivity(new Intent(this, JobSiteListActivity.class));
        } else if (id == R.id.workorder_icon || id == R.id.workorder_button) {
            startActivity(new Intent(this, WorkOrderListActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return and not just on creation, so the tiles follow preference changes
        // made on other screens.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Each preference toggles a container view rather than the icon or label, and GONE also frees
     * the container's space in the layout.
     */
    private void updateUI() {
        boolean showCommandAlkon = getUserPrefs().getShowCommandAlkonActivity();
        findViewById(R.id.select_command_alkon_activity).setVisibility(showCommandAlkon ? View.VISIBLE : View.GONE);

        boolean showDriverLogs = getUserPrefs().getShowDriverLogs();
        findViewById(R.id.select_driverlogs_activity).setVisibility(showDriverLogs ? View.VISIBLE : View.GONE);

        boolean showJobSite = getUserPrefs().getShowJobSiteActivity();
        findViewById(R.id.select_jobsite_activity).setVisibility(showJobSite ? View.VISIBLE : View.GONE);

        boolean showWorkOrder = getUserPrefs().getShowWorkOrderActivity();
        findViewById(R.id.select_workorder_activity).setVisibility(showWorkOrder ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu built by the base class but hides its refresh item, which assumes that
        // menu defines menu_refresh; otherwise findItem returns null.
        super.onCreateOptionsMenu(menu);

        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        refreshItem.setVisible(false);
        return true;
    }

    private void launchDriverHOS() {
        Intent intent = new Intent(this, MainActivityDrawer.class);
        // NEW_TASK with CLEAR_TOP brings up the drawer activity and removes any activities above
        // an existing instance of it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Passing true lets the task move back even when this activity is not the task root, and
        // the activity stays alive instead of being destroyed.
        moveTaskToBack(true);
    }
}
