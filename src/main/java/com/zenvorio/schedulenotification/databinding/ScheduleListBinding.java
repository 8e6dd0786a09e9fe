/*
 * Binds the schedule_list layout to public final fields: a CardView root holding a subscription
 * frame, a delete image button, an enable switch and seven text views. The inflate overloads
 * inflate the layout and pass the root to bind. bind finds each of the ten children by ID and
 * returns the object only when all are present; the first missing child stops the search and
 * raises a NullPointerException carrying its resource name. Callers then work with the fields
 * instead of calling findViewById themselves.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenvorio.schedulenotification.R;

public final class ScheduleListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout checkSubscription;

  @NonNull
  public final AppCompatImageButton deleteScheduleButton;

  @NonNull
  public final TextView notificationBodyText;

  @NonNull
  public final TextView notificationTitleText;

  @NonNull
  public final TextView silentText;

  @NonNull
  public final TextView snoozeText;

  @NonNull
  public final SwitchCompat switchEnabled;

  @NonNull
  public final TextView timeFrameText;

  @NonNull
  public final TextView weekDaysText;

  @NonNull
  public final TextView whitelistText;

  private ScheduleListBinding(@NonNull CardView rootView, @NonNull FrameLayout checkSubscription,
      @NonNull AppCompatImageButton deleteScheduleButton, @NonNull TextView notificationBodyText,
      @NonNull TextView notificationTitleText, @NonNull TextView silentText,
      @NonNull TextView snoozeText, @NonNull SwitchCompat switchEnabled,
      @NonNull TextView timeFrameText, @NonNull TextView weekDaysText,
      @NonNull TextView whitelistText) {
    this.rootView = rootView;
    this.checkSubscription = checkSubscription;
    this.deleteScheduleButton = deleteScheduleButton;
    this.notificationBodyText = notificationBodyText;
    this.notificationTitleText = notificationTitleText;
    this.silentText = silentText;
    this.snoozeText = snoozeText;
    this.switchEnabled = switchEnabled;
    this.timeFrameText = timeFrameText;
    this.weekDaysText = weekDaysText;
    this.whitelistText = whitelistText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; attaching is left to the explicit addView
    // below, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID before searching, so leaving this block with break always tells
    // the code below which view was missing. For example, a layout lacking switchEnabled passes
    // the first six checks and exits at the seventh, with id holding that switch's ID.
    missingId: {
      id = R.id.checkSubscription;
      FrameLayout checkSubscription = rootView.findViewById(id);
      if (checkSubscription == null) {
        break missingId;
      }

      id = R.id.deleteScheduleButton;
      AppCompatImageButton deleteScheduleButton = rootView.findViewById(id);
      if (deleteScheduleButton == null) {
        break missingId;
      }

      id = R.id.notificationBodyText;
      TextView notificationBodyText = rootView.findViewById(id);
      if (notificationBodyText == null) {
        break missingId;
      }

      id = R.id.notificationTitleText;
      TextView notificationTitleText = rootView.findViewById(id);
      if (notificationTitleText == null) {
        break missingId;
      }

      id = R.id.silentText;
      TextView silentText = rootView.findViewById(id);
      if (silentText == null) {
        break missingId;
      }

      id = R.id.snoozeText;
      TextView snoozeText = rootView.findViewById(id);
      if (snoozeText == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      SwitchCompat switchEnabled = rootView.findViewById(id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.timeFrameText;
      TextView timeFrameText = rootView.findViewById(id);
      if (timeFrameText == null) {
        break missingId;
      }

      id = R.id.weekDaysText;
      TextView weekDaysText = rootView.findViewById(id);
      if (weekDaysText == null) {
        break missingId;
      }

      id = R.id.whitelistText;
      TextView whitelistText = rootView.findViewById(id);
      if (whitelistText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the layout's root to be a
      // CardView, otherwise a ClassCastException is thrown here.
      return new ScheduleListBinding((CardView) rootView, checkSubscription, deleteScheduleButton,
          notificationBodyText, notificationTitleText, silentText, snoozeText, switchEnabled,
          timeFrameText, weekDaysText, whitelistText);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name, so the
    // exception message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
