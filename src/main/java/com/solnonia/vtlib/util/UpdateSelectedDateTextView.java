/*
 * Writes a date, rendered as yyyy-MM-dd HH:mm:ss plus the time zone, into the app's date format
 * string, shows it in a TextView and makes the view visible.
 */
package com.solnonia.vtlib.util;

import android.view.View;
import android.widget.TextView;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.model.IUserPreferenceUtil;

public class UpdateSelectedDateTextView {

    /**
     * Update the view (TextView) with the given date (DateTime).
     */
    public static void updateSelectedDateTextView(TextView tv, IUserPreferenceUtil userPreferenceUtil, DateTime currentDay) {
        String format = VtApplication.instance.getString(R.string.data_requrest_date_format);
        tv.setText(String.format(format, currentDay.toString("yyyy-MM-dd HH:mm:ss zzz")));
        tv.setVisibility(View.VISIBLE);
    }

}
