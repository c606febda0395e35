/*
 * Binds one DVIR comment card. bind takes a view already inflated elsewhere and finds the
 * inspector, date, comment and repair-status views once, keeping them in final fields.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dvir_comment_card_view: one inspector's comment on a DVIR or point, with the repair status.
 */
public final class DvirCommentCardViewBinding {
  private final LinearLayout rootView;

  public final TextView inspectorNameTv;
  public final TextView inspectionDateTv;
  public final TextView inspectionCommentTv;
  /**
   * repairStatusWrapper holds the LinearLayout found by that id, separately from the
   * dvirRepairStatus image inside it, so it can be changed as one view.
   */
  public final LinearLayout repairStatusWrapper;
  public final ImageView dvirRepairStatus;
  public final TextView lastDvirCondition;

  private DvirCommentCardViewBinding(LinearLayout rootView, TextView inspectorNameTv, TextView inspectionDateTv, TextView inspectionCommentTv, LinearLayout repairStatusWrapper, ImageView dvirRepairStatus, TextView lastDvirCondition) {
    this.rootView = rootView;
    this.inspectorNameTv = inspectorNameTv;
    this.inspectionDateTv = inspectionDateTv;
    this.inspectionCommentTv = inspectionCommentTv;
    this.repairStatusWrapper = repairStatusWrapper;
    this.dvirRepairStatus = dvirRepairStatus;
    this.lastDvirCondition = lastDvirCondition;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * It is public and there is no inflate, so the caller inflates dvir_comment_card_view itself and
   * passes its root, which must be a LinearLayout. An id missing from that view leaves its field
   * null.
   */
  public static DvirCommentCardViewBinding bind(View rootView) {
    return new DvirCommentCardViewBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.inspectorNameTv),
        (TextView) rootView.findViewById(R.id.inspectionDateTv),
        (TextView) rootView.findViewById(R.id.inspectionCommentTv),
        (LinearLayout) rootView.findViewById(R.id.repairStatusWrapper),
        (ImageView) rootView.findViewById(R.id.dvirRepairStatus),
        (TextView) rootView.findViewById(R.id.lastDvirCondition));
  }
}
