/*
 * Holds typed references to the views of an inflated dvir_summary_fragment tree, which bind
 * resolves once by id so callers can fill in the summary and wire the two buttons through fields.
 * inflate creates the tree, adds it to a parent if asked, and passes it to bind; bind is public
 * and can also wrap a tree inflated elsewhere. The driver, mechanic and reviewer general comments
 * each come as a nested DvirCommentCardViewBinding rather than a bare view.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dvir_summary_fragment: the DVIR summary that the driver certifies.
 */
public final class DvirSummaryFragmentBinding {
  /**
   * The root is typed as ScrollView, so bind requires the layout's top element to be a ScrollView;
   * any other root type fails the cast with ClassCastException.
   */
  private final ScrollView rootView;

  public final TextView summaryTitle;
  public final TextView carrierTv;
  public final TextView carrierDotNumberTv;
  public final TextView driverTv;
  public final TextView certifiedTv;
  public final TextView vinTv;
  public final TextView locationTv;
  public final TextView odometerTv;
  public final TextView equipmentIdTv;
  public final TextView licensePlateTv;
  public final TextView equipmentLicenseJurisdictionTv;
  public final TextView issuesReportedHeader;
  /**
   * Held as a LinearLayout, so callers can add child views to it directly rather than only set
   * text.
   */
  public final LinearLayout reportedIssuesLV;
  public final TextView conditionTV;
  public final DvirCommentCardViewBinding driverGeneralCommentCard;
  public final DvirCommentCardViewBinding mechanicGeneralCommentCard;
  public final DvirCommentCardViewBinding reviewerGeneralCommentCard;
  public final TextView certifyTV;
  public final ImageView signatureIV;
  public final TextView inspectorNameTV;
  public final TextView initialNameTypeTv;
  public final TextView initialInspectionDateTV;
  /**
   * The mechanic and reviewer wrappers are held as LinearLayouts, in addition to their name and
   * date TextViews, so a caller can act on each whole container at once.
   */
  public final LinearLayout mechanicInspectionDateWrapper;
  public final TextView mechanicNameTypeTv;
  public final TextView mechanicInspectionDateTV;
  public final LinearLayout reviewerInspectionDateWrapper;
  public final TextView reviewerNameTypeTv;
  public final TextView reviewerInspectionDateTV;
  public final TextView certifyMessageTv;
  public final Button okBtn;
  public final Button noBtn;

  /**
   * The constructor is private, so instances only come from bind, which fills every parameter from
   * lookups under the same root.
   */
  private DvirSummaryFragmentBinding(ScrollView rootView, TextView summaryTitle, TextView carrierTv, TextView carrierDotNumberTv, TextView driverTv, TextView certifiedTv, TextView vinTv, TextView locationTv, TextView odometerTv, TextView equipmentIdTv, TextView licensePlateTv, TextView equipmentLicenseJurisdictionTv, TextView issuesReportedHeader, LinearLayout reportedIssuesLV, TextView conditionTV, DvirCommentCardViewBinding driverGeneralCommentCard, DvirCommentCardViewBinding mechanicGeneralCommentCard, DvirCommentCardViewBinding reviewerGeneralCommentCard, TextView certifyTV, ImageView signatureIV, TextView inspectorNameTV, TextView initialNameTypeTv, TextView initialInspectionDateTV, LinearLayout mechanicInspectionDateWrapper, TextView mechanicNameTypeTv, TextView mechanicInspectionDateTV, LinearLayout reviewerInspectionDateWrapper, TextView reviewerNameTypeTv, TextView reviewerInspectionDateTV, TextView certifyMessageTv, Button okBtn, Button noBtn) {
    this.rootView = rootView;
    this.summaryTitle = summaryTitle;
    this.carrierTv = carrierTv;
    this.carrierDotNumberTv = carrierDotNumberTv;
    this.driverTv = driverTv;
    this.certifiedTv = certifiedTv;
    this.vinTv = vinTv;
    this.locationTv = locationTv;
    this.odometerTv = odometerTv;
    this.equipmentIdTv = equipmentIdTv;
    this.licensePlateTv = licensePlateTv;
    this.equipmentLicenseJurisdictionTv = equipmentLicenseJurisdictionTv;
    this.issuesReportedHeader = issuesReportedHeader;
    this.reportedIssuesLV = reportedIssuesLV;
    this.conditionTV = conditionTV;
    this.driverGeneralCommentCard = driverGeneralCommentCard;
    this.mechanicGeneralCommentCard = mechanicGeneralCommentCard;
    this.reviewerGeneralCommentCard = reviewerGeneralCommentCard;
    this.certifyTV = certifyTV;
    this.signatureIV = signatureIV;
    this.inspectorNameTV = inspectorNameTV;
    this.initialNameTypeTv = initialNameTypeTv;
    this.initialInspectionDateTV = initialInspectionDateTV;
    this.mechanicInspectionDateWrapper = mechanicInspectionDateWrapper;
    this.mechanicNameTypeTv = mechanicNameTypeTv;
    this.mechanicInspectionDateTV = mechanicInspectionDateTV;
    this.reviewerInspectionDateWrapper = reviewerInspectionDateWrapper;
    this.reviewerNameTypeTv = reviewerNameTypeTv;
    this.reviewerInspectionDateTV = reviewerInspectionDateTV;
    this.certifyMessageTv = certifyMessageTv;
    this.okBtn = okBtn;
    this.noBtn = noBtn;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static DvirSummaryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root LayoutParams of the parent's
    // type and leaves attaching to the flag below.
    View root = inflater.inflate(R.layout.dvir_summary_fragment, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. With
    // false, parent may be null and the root comes back unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Many adjacent parameters share the TextView type, so the argument order here must match the
   * constructor exactly; a swapped pair would still compile and put each view in the other's
   * field. An id the tree lacks yields null, and a view of another type under a known id makes its
   * cast throw ClassCastException.
   */
  public static DvirSummaryFragmentBinding bind(View rootView) {
    return new DvirSummaryFragmentBinding((ScrollView) rootView,
        (TextView) rootView.findViewById(R.id.summaryTitle),
        (TextView) rootView.findViewById(R.id.carrierTv),
        (TextView) rootView.findViewById(R.id.carrierDotNumberTv),
        (TextView) rootView.findViewById(R.id.driverTv),
        (TextView) rootView.findViewById(R.id.certifiedTv),
        (TextView) rootView.findViewById(R.id.vinTv),
        (TextView) rootView.findViewById(R.id.locationTv),
        (TextView) rootView.findViewById(R.id.odometerTv),
        (TextView) rootView.findViewById(R.id.equipmentIdTv),
        (TextView) rootView.findViewById(R.id.licensePlateTv),
        (TextView) rootView.findViewById(R.id.equipmentLicenseJurisdictionTv),
        (TextView) rootView.findViewById(R.id.issuesReportedHeader),
        (LinearLayout) rootView.findViewById(R.id.reportedIssuesLV),
        (TextView) rootView.findViewById(R.id.conditionTV),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.driverGeneralCommentCard)),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.mechanicGeneralCommentCard)),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.reviewerGeneralCommentCard)),
        (TextView) rootView.findViewById(R.id.certifyTV),
        (ImageView) rootView.findViewById(R.id.signatureIV),
        (TextView) rootView.findViewById(R.id.inspectorNameTV),
        (TextView) rootView.findViewById(R.id.initialNameTypeTv),
        (TextView) rootView.findViewById(R.id.initialInspectionDateTV),
        (LinearLayout) rootView.findViewById(R.id.mechanicInspectionDateWrapper),
        (TextView) rootView.findViewById(R.id.mechanicNameTypeTv),
        (TextView) rootView.findViewById(R.id.mechanicInspectionDateTV),
        (LinearLayout) rootView.findViewById(R.id.reviewerInspectionDateWrapper),
        (TextView) rootView.findViewById(R.id.reviewerNameTypeTv),
        (TextView) rootView.findViewById(R.id.reviewerInspectionDateTV),
        (TextView) rootView.findViewById(R.id.certifyMessageTv),
        (Button) rootView.findViewById(R.id.okBtn),
        (Button) rootView.findViewById(R.id.noBtn));
  }
}
