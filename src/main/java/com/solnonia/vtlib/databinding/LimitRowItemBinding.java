/*
 * Wraps one inflated limit_row_item row with its title and zone-limit TextViews; bind is private,
 * so inflate is the only entry point.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solnonia.vtlib.R;

/**
 * View binding of limit_row_item: one limit of an operating zone.
 */
public final class LimitRowItemBinding {
  private final LinearLayout rootView;

  public final TextView titleTv;
  public final TextView operatingZoneLimitTv;

  private LimitRowItemBinding(LinearLayout rootView, TextView titleTv, TextView operatingZoneLimitTv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.operatingZoneLimitTv = operatingZoneLimitTv;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LimitRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.limit_row_item, parent, false);
    // With attachToParent true, parent must not be null; the root was inflated against it, so it
    // keeps that parent's LayoutParams when added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static LimitRowItemBinding bind(View rootView) {
    // The root must be a LinearLayout or the cast throws ClassCastException.
    return new LimitRowItemBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.titleTv),
        (TextView) rootView.findViewById(R.id.operatingZoneLimitTv));
  }
}
