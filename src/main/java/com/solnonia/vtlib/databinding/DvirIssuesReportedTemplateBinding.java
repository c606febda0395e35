/*
 * Wraps an inflated dvir_issues_reported_template tree. bind looks up the point-name text and
 * three nested comment-card bindings by id once, so callers then reach them through the public
 * final fields instead of calling findViewById again.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dvir_issues_reported_template: a defective point with its driver, mechanic and reviewer comments.
 */
public final class DvirIssuesReportedTemplateBinding {
  private final LinearLayout rootView;

  public final TextView dvirPointName;
  /**
   * Each of the three cards is made by DvirCommentCardViewBinding.bind over the view found under
   * its own id, so all three share one card layout type.
   */
  public final DvirCommentCardViewBinding driverCommentIssue;
  public final DvirCommentCardViewBinding mechanicCommentIssue;
  public final DvirCommentCardViewBinding reviewerCommentIssue;

  private DvirIssuesReportedTemplateBinding(LinearLayout rootView, TextView dvirPointName, DvirCommentCardViewBinding driverCommentIssue, DvirCommentCardViewBinding mechanicCommentIssue, DvirCommentCardViewBinding reviewerCommentIssue) {
    this.rootView = rootView;
    this.dvirPointName = dvirPointName;
    this.driverCommentIssue = driverCommentIssue;
    this.mechanicCommentIssue = mechanicCommentIssue;
    this.reviewerCommentIssue = reviewerCommentIssue;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes produce no LayoutParams; whoever adds
   * getRoot() to a container has to supply them.
   */
  public static DvirIssuesReportedTemplateBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.dvir_issues_reported_template, null, false));
  }

  /**
   * The root must be a LinearLayout or the cast throws ClassCastException; an id missing from the
   * tree makes findViewById return null.
   */
  public static DvirIssuesReportedTemplateBinding bind(View rootView) {
    return new DvirIssuesReportedTemplateBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.dvirPointName),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.driverCommentIssue)),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.mechanicCommentIssue)),
        DvirCommentCardViewBinding.bind(rootView.findViewById(R.id.reviewerCommentIssue)));
  }
}
