/*
 * Binds the additional-hours info dialog layout. inflate builds it, and bind looks up the title,
 * the list and both buttons once, keeping them in final fields beside the root.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of dialog_additional_hours_info: the list of Canadian additional-hours entries.
 */
public final class DialogAdditionalHoursInfoBinding {
  private final LinearLayout rootView;

  public final TextView additionalHoursInfoTitle;
  public final ListView additionalHoursLV;
  public final Button adlHoursAddBtn;
  public final Button adlOkBtn;

  private DialogAdditionalHoursInfoBinding(LinearLayout rootView, TextView additionalHoursInfoTitle, ListView additionalHoursLV, Button adlHoursAddBtn, Button adlOkBtn) {
    this.rootView = rootView;
    this.additionalHoursInfoTitle = additionalHoursInfoTitle;
    this.additionalHoursLV = additionalHoursLV;
    this.adlHoursAddBtn = adlHoursAddBtn;
    this.adlOkBtn = adlOkBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is passed so the root gets layout params from it, but attachToRoot is false and
   * addView runs only when asked. The parent must be non-null when attachToParent is true.
   */
  public static DialogAdditionalHoursInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_additional_hours_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static DialogAdditionalHoursInfoBinding bind(View rootView) {
    // The layout's root must be a LinearLayout for this cast, and a missing id leaves that field
    // null.
    return new DialogAdditionalHoursInfoBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.additionalHoursInfoTitle),
        (ListView) rootView.findViewById(R.id.additionalHoursLV),
        (Button) rootView.findViewById(R.id.adlHoursAddBtn),
        (Button) rootView.findViewById(R.id.adlOkBtn));
  }
}
