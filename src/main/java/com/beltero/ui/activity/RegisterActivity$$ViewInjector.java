/*
 * Binds the two ButterKnife-annotated views of RegisterActivity: each is looked up by id from
 * source, stored in the target's field, and given a click listener that calls onViewClicked. reset
 * sets both fields back to null.
 */
package com.beltero.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltero.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.beltero.ui.activity.RegisterActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is not found. The quoted text names the field and method
    // for that error.
    view = finder.findRequiredView(source, R.id.et_location, "field 'etLocation' and method 'onViewClicked'");
    target.etLocation = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  public static void reset(com.beltero.ui.activity.RegisterActivity target) {
    target.etLocation = null;
    target.llLocation = null;
  }
}
