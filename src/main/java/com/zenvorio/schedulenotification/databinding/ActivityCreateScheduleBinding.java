/*
 * Binds the create-schedule screen, whose root is a LinearLayout, to nineteen typed children: two
 * text inputs, two spinners, three switches, three LinearLayouts, six text views, two buttons and
 * a weekday picker. The inflate overloads inflate R.layout.activity_create_schedule and pass the
 * root to bind. bind resolves every child by id in a fixed order, then either builds the object
 * through the private constructor or throws, naming the first id it could not find. The field
 * references are final, so callers can hold the binding for as long as the view tree lives.
 */
package com.zenvorio.schedulenotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dpro.widgets.WeekdaysPicker;
import com.zenvorio.schedulenotification.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCreateScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addButton;

  @NonNull
  public final Spinner bodySpinner;

  @NonNull
  public final TextView endTimeContentText;

  @NonNull
  public final LinearLayout endTimeSelector;

  @NonNull
  public final AppCompatImageButton infoButton;

  @NonNull
  public final TextInputEditText scheduleNotificationBodyEditText;

  @NonNull
  public final TextInputEditText scheduleNotificationTitleEditText;

  @NonNull
  public final TextView silentDescription;

  @NonNull
  public final TextView snoozeDescription;

  @NonNull
  public final TextView startTimeContentText;

  @NonNull
  public final LinearLayout startTimeSelector;

  @NonNull
  public final SwitchCompat switchSilent;

  @NonNull
  public final SwitchCompat switchSnooze;

  @NonNull
  public final SwitchCompat switchWhitelist;

  @NonNull
  public final LinearLayout timeSelectorLayout;

  @NonNull
  public final Spinner titleSpinner;

  @NonNull
  public final TextView weekDaysText;

  /**
   * The view under R.id.weekdays must be a WeekdaysPicker from the com.dpro.widgets library or a
   * subclass; any other class fails the typed lookup in bind.
   */
  @NonNull
  public final WeekdaysPicker weekdays;

  @NonNull
  public final TextView whitelistDescription;

  /**
   * The argument order must match the call at the end of bind: six parameters are TextViews and
   * three are SwitchCompats, so a swap would still compile but store the wrong view in a field.
   */
  private ActivityCreateScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addButton, @NonNull Spinner bodySpinner,
      @NonNull TextView endTimeContentText, @NonNull LinearLayout endTimeSelector,
      @NonNull AppCompatImageButton infoButton,
      @NonNull TextInputEditText scheduleNotificationBodyEditText,
      @NonNull TextInputEditText scheduleNotificationTitleEditText,
      @NonNull TextView silentDescription, @NonNull TextView snoozeDescription,
      @NonNull TextView startTimeContentText, @NonNull LinearLayout startTimeSelector,
      @NonNull SwitchCompat switchSilent, @NonNull SwitchCompat switchSnooze,
      @NonNull SwitchCompat switchWhitelist, @NonNull LinearLayout timeSelectorLayout,
      @NonNull Spinner titleSpinner, @NonNull TextView weekDaysText,
      @NonNull WeekdaysPicker weekdays, @NonNull TextView whitelistDescription) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.bodySpinner = bodySpinner;
    this.endTimeContentText = endTimeContentText;
    this.endTimeSelector = endTimeSelector;
    this.infoButton = infoButton;
    this.scheduleNotificationBodyEditText = scheduleNotificationBodyEditText;
    this.scheduleNotificationTitleEditText = scheduleNotificationTitleEditText;
    this.silentDescription = silentDescription;
    this.snoozeDescription = snoozeDescription;
    this.startTimeContentText = startTimeContentText;
    this.startTimeSelector = startTimeSelector;
    this.switchSilent = switchSilent;
    this.switchSnooze = switchSnooze;
    this.switchWhitelist = switchWhitelist;
    this.timeSelectorLayout = timeSelectorLayout;
    this.titleSpinner = titleSpinner;
    this.weekDaysText = weekDaysText;
    this.weekdays = weekdays;
    this.whitelistDescription = whitelistDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root's layout attributes get no parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the LinearLayout root, which bind needs; with
    // true it would return the parent instead.
    View root = inflater.inflate(R.layout.activity_create_schedule, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateScheduleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step stores the id before the lookup, so after a break the id variable still names the
    // view that was missing.
    missingId: {
      id = R.id.addButton;
      // findViewById infers its return type from this local, so a view of another class under this
      // id throws ClassCastException here instead of reaching the missing-id message.
      AppCompatButton addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.bodySpinner;
      Spinner bodySpinner = rootView.findViewById(id);
      if (bodySpinner == null) {
        break missingId;
      }

      id = R.id.endTimeContentText;
      TextView endTimeContentText = rootView.findViewById(id);
      if (endTimeContentText == null) {
        break missingId;
      }

      id = R.id.endTimeSelector;
      LinearLayout endTimeSelector = rootView.findViewById(id);
      if (endTimeSelector == null) {
        break missingId;
      }

      id = R.id.infoButton;
      AppCompatImageButton infoButton = rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      // The body and title inputs both use TextInputEditText from the Material library and are
      // told apart only by their ids.
      id = R.id.scheduleNotificationBodyEditText;
      TextInputEditText scheduleNotificationBodyEditText = rootView.findViewById(id);
      if (scheduleNotificationBodyEditText == null) {
        break missingId;
      }

      id = R.id.scheduleNotificationTitleEditText;
      TextInputEditText scheduleNotificationTitleEditText = rootView.findViewById(id);
      if (scheduleNotificationTitleEditText == null) {
        break missingId;
      }

      id = R.id.silentDescription;
      TextView silentDescription = rootView.findViewById(id);
      if (silentDescription == null) {
        break missingId;
      }

      id = R.id.snoozeDescription;
      TextView snoozeDescription = rootView.findViewById(id);
      if (snoozeDescription == null) {
        break missingId;
      }

      id = R.id.startTimeContentText;
      TextView startTimeContentText = rootView.findViewById(id);
      if (startTimeContentText == null) {
        break missingId;
      }

      id = R.id.startTimeSelector;
      LinearLayout startTimeSelector = rootView.findViewById(id);
      if (startTimeSelector == null) {
        break missingId;
      }

      // The three switches are checked one after another; a layout missing both switchSnooze and
      // switchWhitelist reports only switchSnooze, because the block breaks at the first null.
      id = R.id.switchSilent;
      SwitchCompat switchSilent = rootView.findViewById(id);
      if (switchSilent == null) {
        break missingId;
      }

      id = R.id.switchSnooze;
      SwitchCompat switchSnooze = rootView.findViewById(id);
      if (switchSnooze == null) {
        break missingId;
      }

      id = R.id.switchWhitelist;
      SwitchCompat switchWhitelist = rootView.findViewById(id);
      if (switchWhitelist == null) {
        break missingId;
      }

      id = R.id.timeSelectorLayout;
      LinearLayout timeSelectorLayout = rootView.findViewById(id);
      if (timeSelectorLayout == null) {
        break missingId;
      }

      id = R.id.titleSpinner;
      Spinner titleSpinner = rootView.findViewById(id);
      if (titleSpinner == null) {
        break missingId;
      }

      id = R.id.weekDaysText;
      TextView weekDaysText = rootView.findViewById(id);
      if (weekDaysText == null) {
        break missingId;
      }

      id = R.id.weekdays;
      WeekdaysPicker weekdays = rootView.findViewById(id);
      if (weekdays == null) {
        break missingId;
      }

      // Last of the nineteen lookups; reaching the next statement means every child was found.
      id = R.id.whitelistDescription;
      TextView whitelistDescription = rootView.findViewById(id);
      if (whitelistDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, for example when bind is
      // given a nested child instead of the layout root.
      return new ActivityCreateScheduleBinding((LinearLayout) rootView, addButton, bodySpinner,
          endTimeContentText, endTimeSelector, infoButton, scheduleNotificationBodyEditText,
          scheduleNotificationTitleEditText, silentDescription, snoozeDescription,
          startTimeContentText, startTimeSelector, switchSilent, switchSnooze, switchWhitelist,
          timeSelectorLayout, titleSpinner, weekDaysText, weekdays, whitelistDescription);
    }
    // getResourceName returns the package:type/entry form, so a missing weekdays view gives a
    // message ending in id/weekdays.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
