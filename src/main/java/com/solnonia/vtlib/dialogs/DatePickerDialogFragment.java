/*
 * Shows the platform date picker, opening on a date given in epoch milliseconds through the
 * fragment arguments, and passes the picked date to whichever host can take it. Create it with
 * newInstance, because onCreateDialog reads those arguments and there are none otherwise.
 */
package com.solnonia.vtlib.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.DateTimeKt;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String ARG_DATE_MILLIS = "ARG_DATE_MILLIS";

    public static DatePickerDialogFragment newInstance(long date) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATE_MILLIS, date);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key and a stored value of 0 both read as 0, and 0 means "no date", so the
        // picker then opens on the current time.
        long date = getArguments().getLong(ARG_DATE_MILLIS, 0);

        DateTime dateTime;
        if (date == 0) {
            dateTime = DateTime.Companion.now();
        } else {
            dateTime = DateTimeKt.DateTime(date);
        }

        // DateTime months run 1 to 12 but DatePickerDialog counts from 0, so month 3 is passed as
        // 2.
        return new DatePickerDialog(getActivity(), this, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The activity is tried first and the target fragment second; if neither implements the
        // listener, the pick is dropped. The month passed on is still zero-based.
        if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener)getActivity()).onDateSet(view, year, month, day);

        } else if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener)getTargetFragment()).onDateSet(view, year, month, day);
        }
    }
}
