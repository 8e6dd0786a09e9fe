/*
 * Wraps the separator layout, whose LinearLayout root has no bound child views, so the binding
 * holds only that root. The inflate overloads inflate the layout and pass it to bind, which just
 * checks and casts the root.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;

public final class SeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SeparatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeparatorBinding bind(@NonNull View rootView) {
    // Without this check, a null root would cast without error and yield a binding whose root is
    // null, so it is rejected here with the argument's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeparatorBinding((LinearLayout) rootView);
  }
}
