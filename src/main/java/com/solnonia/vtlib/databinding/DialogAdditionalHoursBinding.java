/*
 * Holds a reference to each named view of the additional-hours dialog layout, so callers skip
 * repeated lookups. inflate builds the view tree with no parent, bind finds each child by id once,
 * and the private constructor keeps them in final fields. Callers show getRoot() as the dialog's
 * content and use the fields to read entries and wire the buttons.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dialog_additional_hours: entering Canadian additional hours for a work shift.
 */
public final class DialogAdditionalHoursBinding {
  /**
   * The inflated layout's top view, kept private and reached through getRoot().
   */
  private final LinearLayout rootView;

  public final TextView additionalHoursTitle;
  public final RadioGroup addHourOptionsGroup;
  public final RadioButton option1Btn;
  public final RadioButton option2Btn;
  public final TextView optionDesciption;
  public final EditText workShifStartET;
  public final EditText workShiftEndET;
  public final EditText onDutyET;
  /**
   * drivingLL and sleeperLL hold the LinearLayouts found by those ids, separately from the
   * EditTexts inside them, so each can be handled as one view.
   */
  public final LinearLayout drivingLL;
  public final EditText onDrivingET;
  public final EditText offDutyET;
  public final LinearLayout sleeperLL;
  public final EditText sleeperET;
  public final Button adlHoursCancelBtn;
  public final Button adlHoursSaveBtn;

  /**
   * Only bind calls this, so each field holds what findViewById returned for its id.
   */
  private DialogAdditionalHoursBinding(LinearLayout rootView, TextView additionalHoursTitle, RadioGroup addHourOptionsGroup, RadioButton option1Btn, RadioButton option2Btn, TextView optionDesciption, EditText workShifStartET, EditText workShiftEndET, EditText onDutyET, LinearLayout drivingLL, EditText onDrivingET, EditText offDutyET, LinearLayout sleeperLL, EditText sleeperET, Button adlHoursCancelBtn, Button adlHoursSaveBtn) {
    this.rootView = rootView;
    this.additionalHoursTitle = additionalHoursTitle;
    this.addHourOptionsGroup = addHourOptionsGroup;
    this.option1Btn = option1Btn;
    this.option2Btn = option2Btn;
    this.optionDesciption = optionDesciption;
    this.workShifStartET = workShifStartET;
    this.workShiftEndET = workShiftEndET;
    this.onDutyET = onDutyET;
    this.drivingLL = drivingLL;
    this.onDrivingET = onDrivingET;
    this.offDutyET = offDutyET;
    this.sleeperLL = sleeperLL;
    this.sleeperET = sleeperET;
    this.adlHoursCancelBtn = adlHoursCancelBtn;
    this.adlHoursSaveBtn = adlHoursSaveBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes have no parent to apply to and are ignored,
   * so the dialog hosting the view decides its size.
   */
  public static DialogAdditionalHoursBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.dialog_additional_hours, null, false));
  }

  private static DialogAdditionalHoursBinding bind(View rootView) {
    // The cast needs the layout's root to be a LinearLayout, or a ClassCastException follows.
    // findViewById searches every descendant, so nesting inside the radio group or the rows does
    // not matter. An id missing from the layout leaves its field null.
    return new DialogAdditionalHoursBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.additionalHoursTitle),
        (RadioGroup) rootView.findViewById(R.id.addHourOptionsGroup),
        (RadioButton) rootView.findViewById(R.id.option1Btn),
        (RadioButton) rootView.findViewById(R.id.option2Btn),
        (TextView) rootView.findViewById(R.id.optionDesciption),
        (EditText) rootView.findViewById(R.id.workShifStartET),
        (EditText) rootView.findViewById(R.id.workShiftEndET),
        (EditText) rootView.findViewById(R.id.onDutyET),
        (LinearLayout) rootView.findViewById(R.id.drivingLL),
        (EditText) rootView.findViewById(R.id.onDrivingET),
        (EditText) rootView.findViewById(R.id.offDutyET),
        (LinearLayout) rootView.findViewById(R.id.sleeperLL),
        (EditText) rootView.findViewById(R.id.sleeperET),
        (Button) rootView.findViewById(R.id.adlHoursCancelBtn),
        (Button) rootView.findViewById(R.id.adlHoursSaveBtn));
  }
}
