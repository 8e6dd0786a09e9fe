/*
 * Gives typed, non-null access to the add-schedule screen: a ScrollView root holding a button, a
 * progress bar and a RecyclerView. Both inflate overloads build the tree from
 * R.layout.activity_add_schedule and hand it to bind, which looks each child up once by id and
 * passes them to the private constructor. Callers then read the public final fields and take the
 * root from getRoot, with no further lookups.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;

public final class ActivityAddScheduleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton addScheduleButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityAddScheduleBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton addScheduleButton, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addScheduleButton = addScheduleButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent; the parent still supplies layout params, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_add_schedule, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddScheduleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.addScheduleButton;
      AppCompatButton addScheduleButton = rootView.findViewById(id);
      if (addScheduleButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if bind is given a view that is not a ScrollView, such as one of
      // its children.
      return new ActivityAddScheduleBinding((ScrollView) rootView, addScheduleButton, progressBar,
          recyclerView);
    }
    // Example: a layout without progressBar passes the button check and breaks with id set to
    // R.id.progressBar, so the message ends in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
