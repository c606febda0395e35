/*
 * Builds a custom dialog holding a date picker and a time picker in one layout, with two buttons
 * that switch which of them is visible, starting from a time given in epoch milliseconds. A change
 * in either picker rebuilds selectedDateTime from the current values of both. The confirm button
 * hands that value to the activity, else the target fragment, else the listener from the setter,
 * and then closes the dialog. The activity and target fragment are looked up at click time, while
 * the setter's listener is only this instance's field.
 */
package com.solnonia.vtlib.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.DateTimeKt;
import com.solnonia.vtlib.R;

public class DateTimePickerDialog extends AppCompatDialogFragment
        implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private static final String ARG_DATE_MILLIS = "ARG_DATE_MILLIS";

    /**
     * The last fallback on confirm, used only when neither the activity nor the target fragment
     * implements the interface.
     */
    private DateTimePickerDialogListener listener;
    /**
     * The value delivered on confirm. It starts as the seed value and is replaced by
     * updateSelectedDateTime on each picker change.
     */
    private DateTime selectedDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * If the user confirms without touching a picker, the seed is delivered unchanged, keeping any
     * seconds and milliseconds it had.
     */
    public interface DateTimePickerDialogListener {
        void onDateTimeSet(DialogFragment dialog, DateTime dateTime);
    }

    public static DateTimePickerDialog newInstance(long dateMillis) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATE_MILLIS, dateMillis);
        DateTimePickerDialog fragment = new DateTimePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDateTimePickerDialogListener(DateTimePickerDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The view has no parent here because it becomes the content of the Dialog built below.
        View view = inflater.inflate(R.layout.dialog_date_time_picker, null);

        // 0 stands for "no date", so the dialog starts at the current time.
        long dateMillis = getArguments().getLong(ARG_DATE_MILLIS, 0);

        if (dateMillis == 0) {
            selectedDateTime = DateTime.Companion.now();
        } else {
            selectedDateTime = DateTimeKt.DateTime(dateMillis);
        }

        datePicker = view.findViewById(R.id.datePicker);
        // The picker counts months from 0, so month 1 becomes 0. init also registers this object
        // for date changes.
        datePicker.init(selectedDateTime.getYear(), selectedDateTime.getMonthOfYear() - 1, selectedDateTime.getDayOfMonth(), this);

        timePicker = view.findViewById(R.id.timePicker);

        // setHour and setMinute exist from API 23 (M) on, so older devices use the deprecated
        // setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(selectedDateTime.getHourOfDay());
            timePicker.setMinute(selectedDateTime.getMinuteOfHour());
        } else {
            //noinspection deprecation
            timePicker.setCurrentHour(selectedDateTime.getHourOfDay());
            //noinspection deprecation
            timePicker.setCurrentMinute(selectedDateTime.getMinuteOfHour());
        }
        // The listener is attached after seeding, so setting the start time does not fire
        // onTimeChanged and rewrite the seed.
        timePicker.setOnTimeChangedListener(this);


        // The hidden picker keeps its values, and updateSelectedDateTime reads both pickers
        // whichever one is visible.
        view.findViewById(R.id.setDate).setOnClickListener(v -> {
            timePicker.setVisibility(View.INVISIBLE);
            datePicker.setVisibility(View.VISIBLE);
        });

        view.findViewById(R.id.setTime).setOnClickListener(v -> {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.INVISIBLE);
        });

        // Cancel closes the dialog without calling any listener.
        Button cancelButton = view.findViewById(R.id.standardCancelBtn);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(getText(R.string.cancel));
        cancelButton.setOnClickListener(v -> dismiss());

        // Inside the first two branches, the local listener hides the field. Only the last branch
        // uses the field from setDateTimePickerDialogListener.
        view.findViewById(R.id.standardPositiveBtn).setOnClickListener(v -> {
            if (getActivity() instanceof DateTimePickerDialogListener) {
                DateTimePickerDialogListener listener = (DateTimePickerDialogListener) getActivity();
                listener.onDateTimeSet(DateTimePickerDialog.this, selectedDateTime);
            } else if (getTargetFragment() instanceof DateTimePickerDialogListener) {
                DateTimePickerDialogListener listener = (DateTimePickerDialogListener) getTargetFragment();
                listener.onDateTimeSet(DateTimePickerDialog.this, selectedDateTime);
            } else if (listener != null) {
                listener.onDateTimeSet(DateTimePickerDialog.this, selectedDateTime);
            }

            dismiss();
        });

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The callback's arguments are not used. The value is rebuilt from both pickers so that
        // date and time stay together.
        updateSelectedDateTime();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateSelectedDateTime();
    }

    @SuppressWarnings("deprecated")
    private void updateSelectedDateTime() {
        int hour;
        int minute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        // The picker's month counts from 0, so 11 becomes 12. Seconds and milliseconds are always
        // set to 0.
        selectedDateTime = DateTimeKt.DateTime(
                datePicker.getYear(),
                datePicker.getMonth() + 1,
                datePicker.getDayOfMonth(),
                hour,
                minute,
                0,
                0);
    }
}
