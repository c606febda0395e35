/*
 * Binds the off-duty deferral dialog. inflate builds the layout with no parent, and bind looks up
 * the spinner and the cancel and save buttons once.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.solnonia.vtlib.R;

/**
 * View binding of dialog_offduty_deferral: choosing the off-duty time to defer to the next day.
 */
public final class DialogOffdutyDeferralBinding {
  private final LinearLayout rootView;

  /**
   * The binding sets no adapter or listener on any view; whoever shows the dialog wires the
   * spinner and the buttons.
   */
  public final Spinner offDutyDeferralSpinner;
  public final Button cancelDeferralBtn;
  public final Button saveDeferralBtn;

  private DialogOffdutyDeferralBinding(LinearLayout rootView, Spinner offDutyDeferralSpinner, Button cancelDeferralBtn, Button saveDeferralBtn) {
    this.rootView = rootView;
    this.offDutyDeferralSpinner = offDutyDeferralSpinner;
    this.cancelDeferralBtn = cancelDeferralBtn;
    this.saveDeferralBtn = saveDeferralBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogOffdutyDeferralBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are dropped, which suits a view handed to a
    // dialog as its content.
    return bind(inflater.inflate(R.layout.dialog_offduty_deferral, null, false));
  }

  private static DialogOffdutyDeferralBinding bind(View rootView) {
    return new DialogOffdutyDeferralBinding((LinearLayout) rootView,
        (Spinner) rootView.findViewById(R.id.offDutyDeferralSpinner),
        (Button) rootView.findViewById(R.id.cancelDeferralBtn),
        (Button) rootView.findViewById(R.id.saveDeferralBtn));
  }
}
