/*
 * Binds the deferral warning dialog. It looks up the two message texts and the OK button once and
 * keeps them in final fields beside the root.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dialog_offduty_deferral_warning_message: the Canadian off-duty deferral warning, yesterday's and today's deferred time.
 */
public final class DialogOffdutyDeferralWarningMessageBinding {
  private final LinearLayout rootView;

  /**
   * Yesterday's and today's messages are separate TextViews, so each can be set or hidden on its
   * own.
   */
  public final TextView canOffDutyDeferralMessageYesterday;
  public final TextView canOffDutyDeferralMessageToday;
  public final Button okBtn;

  private DialogOffdutyDeferralWarningMessageBinding(LinearLayout rootView, TextView canOffDutyDeferralMessageYesterday, TextView canOffDutyDeferralMessageToday, Button okBtn) {
    this.rootView = rootView;
    this.canOffDutyDeferralMessageYesterday = canOffDutyDeferralMessageYesterday;
    this.canOffDutyDeferralMessageToday = canOffDutyDeferralMessageToday;
    this.okBtn = okBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogOffdutyDeferralWarningMessageBinding inflate(LayoutInflater inflater) {
    // No parent is given, so layout_ attributes on the root are ignored and the host dialog sizes
    // the view.
    return bind(inflater.inflate(R.layout.dialog_offduty_deferral_warning_message, null, false));
  }

  private static DialogOffdutyDeferralWarningMessageBinding bind(View rootView) {
    // Needs a LinearLayout root. findViewById searches all descendants, and a missing id yields a
    // null field rather than an error here.
    return new DialogOffdutyDeferralWarningMessageBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.canOffDutyDeferralMessageYesterday),
        (TextView) rootView.findViewById(R.id.canOffDutyDeferralMessageToday),
        (Button) rootView.findViewById(R.id.okBtn));
  }
}
