/*
 * Binds the main screen, a RelativeLayout root, to ten typed children: three LinearLayouts, three
 * AppCompatButtons, a TextView, a FloatingActionButton, a RelativeLayout and a RecyclerView.
 * Either inflate overload inflates R.layout.activity_main and passes the root to bind, which finds
 * each child by id in declaration order. It then builds the binding through the private
 * constructor, or throws with the resource name of the first id it could not find. The fields are
 * public and final, so callers use them directly and never repeat the lookups.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout batteryOptimizationMessage;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final AppCompatButton enableServiceButton;

  @NonNull
  public final LinearLayout enableServiceLayout;

  /**
   * FloatingActionButton comes from the Material components library; the view under R.id.fab must
   * be that class or a subclass.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final AppCompatButton optimizationButton;

  /**
   * Despite its name, this field is typed as a RelativeLayout, so the view under R.id.progressBar
   * in this layout must be a RelativeLayout, not a ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout samsungNotifications;

  @NonNull
  public final AppCompatButton samsungSettings;

  /**
   * Parameter order matches the call in bind; three LinearLayouts and three AppCompatButtons share
   * types, so swapped arguments would compile but bind the wrong views.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout batteryOptimizationMessage, @NonNull TextView emptyTextView,
      @NonNull AppCompatButton enableServiceButton, @NonNull LinearLayout enableServiceLayout,
      @NonNull FloatingActionButton fab, @NonNull AppCompatButton optimizationButton,
      @NonNull RelativeLayout progressBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout samsungNotifications, @NonNull AppCompatButton samsungSettings) {
    this.rootView = rootView;
    this.batteryOptimizationMessage = batteryOptimizationMessage;
    this.emptyTextView = emptyTextView;
    this.enableServiceButton = enableServiceButton;
    this.enableServiceLayout = enableServiceLayout;
    this.fab = fab;
    this.optimizationButton = optimizationButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.samsungNotifications = samsungNotifications;
    this.samsungSettings = samsungSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No container: the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root; parent, when
    // given, only supplies layout params until the manual addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The id variable is set before each lookup so that, after a break, it holds the id of the
    // view that was missing.
    missingId: {
      id = R.id.batteryOptimizationMessage;
      LinearLayout batteryOptimizationMessage = rootView.findViewById(id);
      if (batteryOptimizationMessage == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.enableServiceButton;
      AppCompatButton enableServiceButton = rootView.findViewById(id);
      if (enableServiceButton == null) {
        break missingId;
      }

      id = R.id.enableServiceLayout;
      LinearLayout enableServiceLayout = rootView.findViewById(id);
      if (enableServiceLayout == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.optimizationButton;
      AppCompatButton optimizationButton = rootView.findViewById(id);
      if (optimizationButton == null) {
        break missingId;
      }

      // The local's RelativeLayout type drives findViewById's inferred cast, so a ProgressBar
      // under this id would throw ClassCastException rather than the missing-view exception.
      id = R.id.progressBar;
      RelativeLayout progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.samsungNotifications;
      LinearLayout samsungNotifications = rootView.findViewById(id);
      if (samsungNotifications == null) {
        break missingId;
      }

      // Final lookup; if it and the one before are both absent, only the earlier id is reported.
      id = R.id.samsungSettings;
      AppCompatButton samsungSettings = rootView.findViewById(id);
      if (samsungSettings == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, batteryOptimizationMessage,
          emptyTextView, enableServiceButton, enableServiceLayout, fab, optimizationButton,
          progressBar, recyclerView, samsungNotifications, samsungSettings);
    }
    // Example: if only the RecyclerView is absent, the first seven lookups succeed, id stays
    // R.id.recyclerView, and the message ends in id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
