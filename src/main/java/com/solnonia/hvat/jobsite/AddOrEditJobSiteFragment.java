/*
 * Lets the user enter an address, name and note for a job site and save them, editing a stored row
 * when the id argument matches one and starting a blank JobSite otherwise. onAttach resolves the
 * helpers and the model, and onCreateView builds the change watcher, fills the form and wires the
 * two buttons. onResume and onPause register and unregister that watcher, so a reported change
 * reloads the model, shows a warning and refreshes the form. Saving writes the trimmed fields,
 * marks the record DIRTY, stores it and requests an incremental job-site sync, then returns the id
 * to the caller.
 */
package com.solnonia.hvat.jobsite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hvat.database.DataChangeHelper;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.dialogs.ErrorDialog;
import com.solnonia.vtlib.dialogs.MessageDialog;
import com.solnonia.vtlib.model.impl.JobSite;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.sync.service.SyncRequestType;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.VtFragment;

public class AddOrEditJobSiteFragment extends VtFragment implements DataChangeHelper.DataChangedListener {
    private JobSiteDbHelper jobSiteDbHelper;
    private SyncHelper syncHelper;
    private boolean editingExistingJobSite;
    private JobSite jobSite;
    private EditText fullAddressEt;
    private EditText noteEt;
    private EditText nameEt;
    /**
     * Set when either button acts and never cleared, so a second tap before finish() takes effect
     * can neither cancel after a save nor save twice.
     */
    private boolean processingClick = false;
    private DataChangeHelper<JobSite> dataChangeHelper;


    public static AddOrEditJobSiteFragment newInstance(long jobsiteId) {
        Bundle args = new Bundle();
        args.putLong("jobSiteId", jobsiteId);
        AddOrEditJobSiteFragment fragment = new AddOrEditJobSiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        long jobSiteId = args.getLong("jobSiteId");

        jobSiteDbHelper = getAppComponent().getJobSiteDbHelper();
        syncHelper = getAppComponent().getSyncHelper();

        // Whenever get returns null, such as for an id with no row, a blank JobSite is used and
        // the screen works in add mode.
        jobSite = jobSiteDbHelper.get(jobSiteId);
        if (jobSite == null) {
            jobSite = new JobSite();
        } else {
            // If the job site was already saved in the DB, we're editing an existing job site.  Otherwise, we're
            // creating a new one.
            editingExistingJobSite = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jobsite_add_or_edit, container, false);
        if (jobSite != null) {
            // Watches the loaded JobSite through the application's content resolver and calls back
            // onDataChanged on this fragment.
            dataChangeHelper = new DataChangeHelper<>(getActivity().getApplicationContext().getContentResolver(),
                    jobSiteDbHelper, this.jobSite, this);
        }

        fullAddressEt = (EditText) v.findViewById(R.id.add_jobsite_street_address);
        noteEt = (EditText) v.findViewById(R.id.add_jobsite_note);
        nameEt = (EditText) v.findViewById(R.id.add_jobsite_name);
        TextView headerTv = (TextView) v.findViewById(R.id.jobsite_add_or_edit_header);

        // Only an existing job site prefills the fields, and a new one shows empty inputs under
        // the add header.
        if (editingExistingJobSite) {
            updateUi();
            headerTv.setText(getResources().getString(R.string.jobsite_add_or_edit_edit_header));
        } else {
            headerTv.setText(getResources().getString(R.string.jobsite_add_or_edit_add_header));
        }
        Button cancelBtn = (Button) v.findViewById(R.id.add_jobsite_cancel);
        cancelBtn.setOnClickListener(onView -> {
            if (!processingClick) {
                processingClick = true;
                // Cancel reports RESULT_CANCELED with no data intent.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        Button addBtn = (Button) v.findViewById(R.id.add_jobsite_ok);
        addBtn.setOnClickListener(onView -> {
            if (!processingClick) {
                // The check runs before processingClick is set, so an empty address shows the
                // error dialog and leaves both buttons usable for another try.
                if (!isValidJobSiteAddress()) {
                    return;
                }
                processingClick = true;
                // The result is built after saveJobSite, so the id read below is taken once
                // updateOrInsert has run.
                saveJobSite();
                // The work-order screen starts this one for a result and selects the new job site by this id.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("jobSiteId", jobSite.getId()));
                getActivity().finish();
            }
        });

        return v;
    }

    /**
     * Copies the model into the three fields and does nothing in add mode, so onDataChanged leaves
     * a new job site's form untouched.
     */
    private void updateUi() {
        if (editingExistingJobSite) {
            fullAddressEt.setText(jobSite.getFullAddress());
            noteEt.setText(jobSite.getNote());
            nameEt.setText(jobSite.getName());
        }
    }

    /**
     * Only the address is required, and whitespace-only input counts as empty because
     * getJobSiteAddress trims it.
     */
    private boolean isValidJobSiteAddress() {
        if (TextUtils.isEmpty(getJobSiteAddress())) {
            ErrorDialog.Companion.newInstance(getString(R.string.error_required_address))
                    .show(requireFragmentManager(), null);
            return false;
        }
        return true;
    }

    private String getJobSiteAddress() {
        return this.fullAddressEt.getText().toString().trim();
    }

    private String getJobSiteName() {
        return this.nameEt.getText().toString().trim();
    }

    private String getJobSiteNote() {
        return this.noteEt.getText().toString().trim();
    }

    /**
     * Stores the row before the sync request so the changed job site is in the database when the
     * incremental sync for the current user session is asked for.
     */
    private void saveJobSite() {
        jobSite.setFullAddress(getJobSiteAddress());
        jobSite.setNote(getJobSiteNote());
        jobSite.setName(getJobSiteName());
        jobSite.setRestState(RestState.DIRTY);
        jobSiteDbHelper.updateOrInsert(jobSite);
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, getUserSession());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observation covers only the resumed period, so changes reported while paused trigger no
        // dialog or reload.
        dataChangeHelper.registerObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataChangeHelper.unregisterObserver();
    }

    @Override
    public void onDataChanged(long jobSiteId, long eventType) {
        // Replaces jobSite with the fresh row, so a later save writes onto it, and in edit mode
        // updateUi overwrites any text the user has typed. eventType is not used.
        jobSite = jobSiteDbHelper.get(jobSiteId);
        MessageDialog.Companion.newInstance(getString(R.string.warning_job_site_updated_title), getString(R.string.warning_job_site_updated_message), getString(R.string.ok), null)
                .show(requireFragmentManager(), null);
        updateUi();
    }
}
