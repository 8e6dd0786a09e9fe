/*
 * Binds one R.layout.app_schedule_list view: a CardView root with an app image, an app-name
 * TextView, a FrameLayout and two more TextViews. Both inflate overloads pass the inflated root to
 * bind. bind checks the five children by id in declaration order and builds the binding through
 * the private constructor, or throws with the first missing id. The root is kept private and
 * exposed through getRoot, typed as CardView.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;

public final class AppScheduleListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView appImage;

  @NonNull
  public final TextView appName;

  /**
   * Held as a FrameLayout, so the view under R.id.checkSubscription must be a FrameLayout or a
   * subclass for the typed lookup to succeed.
   */
  @NonNull
  public final FrameLayout checkSubscription;

  @NonNull
  public final TextView notificationsCancelledText;

  @NonNull
  public final TextView schedulesText;

  /**
   * Argument order matches the call in bind; three parameters are TextViews, so a swap compiles
   * but binds the wrong text.
   */
  private AppScheduleListBinding(@NonNull CardView rootView, @NonNull ImageView appImage,
      @NonNull TextView appName, @NonNull FrameLayout checkSubscription,
      @NonNull TextView notificationsCancelledText, @NonNull TextView schedulesText) {
    this.rootView = rootView;
    this.appImage = appImage;
    this.appName = appName;
    this.checkSubscription = checkSubscription;
    this.notificationsCancelledText = notificationsCancelledText;
    this.schedulesText = schedulesText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Covariant override: ViewBinding declares getRoot as View, and this narrows it to CardView so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static AppScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the CardView itself is returned; parent, if given, supplies layout
    // params for it.
    View root = inflater.inflate(R.layout.app_schedule_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppScheduleListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.appImage;
      ImageView appImage = rootView.findViewById(id);
      if (appImage == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      // Third of five checks; if it is missing, the two text lookups after it never run.
      id = R.id.checkSubscription;
      FrameLayout checkSubscription = rootView.findViewById(id);
      if (checkSubscription == null) {
        break missingId;
      }

      id = R.id.notificationsCancelledText;
      TextView notificationsCancelledText = rootView.findViewById(id);
      if (notificationsCancelledText == null) {
        break missingId;
      }

      id = R.id.schedulesText;
      TextView schedulesText = rootView.findViewById(id);
      if (schedulesText == null) {
        break missingId;
      }

      // The CardView cast throws ClassCastException if bind receives any other view type.
      return new AppScheduleListBinding((CardView) rootView, appImage, appName, checkSubscription,
          notificationsCancelledText, schedulesText);
    }
    // Example: with only schedulesText absent, the first four lookups succeed, id stays
    // R.id.schedulesText, and the message ends in id/schedulesText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
