/*
 * Builds one AppSchedule from a form and hands it back to the caller with setResult. onCreate
 * reads an optional "app_schedule" extra to prefill the form, or "package_name" and "app_name" for
 * a new schedule, then wires two text filters, a weekday picker, two time pickers and three
 * switches. The listeners write into shared fields such as the start and end times and
 * mSelectedDays, and checkCanCreateSchedule re-derives the add button and Snooze state after each
 * day or time change. Silent and Snooze interlock: turning Silent on disables Snooze, and on API
 * 33 and later it first asks for POST_NOTIFICATIONS. If the intent carries no extras, the activity
 * finishes before any view is wired.
 */
package com.zenvorio.schedulenotification.activity;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.dpro.widgets.WeekdaysPicker;
import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activity that uses a UI to allow the user to create a schedule.
 */
public class CreateScheduleActivity extends AppCompatCustomActivity {

    /**
     * Tooltip for the info menu item; it is null until the first info click and is rebuilt each
     * time it is shown.
     */
    private SimpleTooltip mSimpleTooltip;

    /**
     * Copied unchanged into the returned schedule; comes from the opened schedule or from the
     * "package_name" and "app_name" extras.
     */
    private String mPackageName;
    private String mAppName;
    /**
     * Selected weekdays as integers, replaced wholesale by the picker listener; stays null until a
     * stored schedule is parsed or setWeekdaysPickerCustomDays fills all seven days.
     */
    private List<Integer> mSelectedDays;

    /**
     * ANY_POSITION is the default for a new schedule. At ANY_POSITION the matching text field is
     * disabled and its text is not stored.
     */
    private int mInitialTitleSpinnerSelection = Utils.ANY_POSITION;
    private int mInitialContentSpinnerSelection = Utils.ANY_POSITION;

    /**
     * Default window of 22:00 to 07:00 for a new schedule; onCreate overwrites all four values
     * when a stored schedule is opened, and getTime overwrites one pair per dialog.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;

    /**
     * Tells getTime which pair of time fields the dialog writes.
     */
    private static final int START_TIME = 0;
    private static final int END_TIME = 1;

    /**
     * Taken from the "edit" extra; it relabels the add button to save and is echoed back in the
     * result.
     */
    private boolean mCanEdit = false;

    // Views:
    private Spinner mTitleSpinner;
    private Spinner mBodySpinner;
    private TextInputEditText mScheduleNotificationTitleEditText;
    private TextInputEditText mScheduleNotificationBodyEditText;
    private WeekdaysPicker mWeekdaysPicker;
    private TextView mWeekDaysText;
    private TextView mStartTimeContentText;
    private TextView mEndTimeContentText;
    private SwitchCompat mSwitchWhitelist;
    private TextView mWhitelistDescription;
    private SwitchCompat mSwitchSilent;
    private TextView mSilentDescription;
    private SwitchCompat mSwitchSnooze;
    private TextView mSnoozeDescription;
    private AppCompatButton mAddButton;
    /**
     * Anchor for the tooltip, looked up on the first info click, after the options menu has been
     * inflated.
     */
    private View mMenuInfo;

    // Initial values (used to prefill data at open mode.)
    private String mInitialTitle;
    private String mInitialContent;
    /**
     * The opened schedule, returned as "initial_app_schedule" next to the new one; null when
     * creating a schedule.
     */
    private AppSchedule mInitialAppSchedule;



    // Permission Launcher:
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The launcher is created as a field because registerForActivityResult must run
                // before the activity is started; this callback only runs after the Silent
                // listener launched the request.
                if (isGranted) {
                    activateSilentNotification();
                } else {
                    // Inform user that their app will not show notifications:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.notifications_permission),
                            Toast.LENGTH_SHORT).show();

                    // Turn off the Silent switch:
                    mSwitchSilent.setChecked(false);
                    deactivateSilentNotification();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_schedule);

        // Attempts to retrieve the ActionBar:
        try {
            // getSupportActionBar can return null; the empty catch lets the screen open without
            // the cancel icon in that case.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);

        } catch(Exception ignored) {

        }

        // Without extras there is nothing to build or edit, so the else branch at the end closes
        // the screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // There is already app schedule created:
            AppSchedule appSchedule = (AppSchedule) getIntent().getSerializableExtra("app_schedule");

            // A present schedule means an existing one is opened; otherwise only the target app's
            // package and name are known.
            if (appSchedule != null) {
                mInitialAppSchedule = appSchedule;
                mCanEdit = getIntent().getBooleanExtra("edit", false);

                mPackageName = appSchedule.packageName;
                mAppName = appSchedule.appName;
                // The stored weekday string becomes the list that is later pushed into the picker
                // and the summary text.
                mSelectedDays = Utils.parseSelectedDays(appSchedule.weekdays);

                // Start/Stop time:
                mStartHour = appSchedule.startHour;
                mStartMinute = appSchedule.startMinute;
                mEndHour = appSchedule.endHour;
                mEndMinute = appSchedule.endMinute;

                mInitialTitle = appSchedule.notificationTitle;
                mInitialContent = appSchedule.notificationContent;
                // The spinner positions are restored from the stored comparisons. A new schedule
                // keeps the default of ANY_POSITION.
                mInitialTitleSpinnerSelection = Utils.getAppScheduleComparisonPosition(appSchedule.getTitleComparison());
                mInitialContentSpinnerSelection = Utils.getAppScheduleComparisonPosition(appSchedule.getContentComparison());

            } else {
                // Getting the package name of the new application:
                mPackageName = getIntent().getStringExtra("package_name");
                mAppName = getIntent().getStringExtra("app_name");
            }

            // Getting the Spinners:
            mTitleSpinner = findViewById(R.id.titleSpinner);
            mBodySpinner = findViewById(R.id.bodySpinner);
            // One adapter from R.array.spinner serves both spinners, so a position means the same
            // comparison for title and content.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.spinner, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTitleSpinner.setAdapter(adapter);
            mBodySpinner.setAdapter(adapter);

            mScheduleNotificationTitleEditText = findViewById(R.id.scheduleNotificationTitleEditText);
            mScheduleNotificationBodyEditText = findViewById(R.id.scheduleNotificationBodyEditText);

            // Sets the initial enabled state before the spinners are set to their stored positions
            // at the end of onCreate.
            mScheduleNotificationTitleEditText.setEnabled(mInitialTitleSpinnerSelection != Utils.ANY_POSITION);
            mScheduleNotificationBodyEditText.setEnabled(mInitialContentSpinnerSelection != Utils.ANY_POSITION);

            mTitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    mScheduleNotificationTitleEditText.setEnabled(pos != Utils.ANY_POSITION);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mBodySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    mScheduleNotificationBodyEditText.setEnabled(pos != Utils.ANY_POSITION);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });





            // Set up week days:
            mWeekdaysPicker = findViewById(R.id.weekdays);
            // The lambda reads mWeekDaysText and the later views only when a day is tapped, so
            // assigning them further down in onCreate is early enough.
            mWeekdaysPicker.setOnWeekdaysChangeListener((view, clickedDayOfWeek, selectedDays) -> {
                mSelectedDays = selectedDays;
                mWeekDaysText.setText(Utils.getWeekDayStringTranslated(selectedDays, getApplicationContext()));
                checkCanCreateSchedule();
            });

            mWeekDaysText = findViewById(R.id.weekDaysText);

            // Set up start/end times:
            mStartTimeContentText = findViewById(R.id.startTimeContentText);
            mEndTimeContentText = findViewById(R.id.endTimeContentText);

            // Start is set before end because the end label compares the end time against the
            // start time.
            setStartTime();
            setEndTime();

            findViewById(R.id.startTimeSelector).setOnClickListener(view -> getTime(START_TIME));

            findViewById(R.id.endTimeSelector).setOnClickListener(view -> getTime(END_TIME));

            // Whitelist
            mSwitchWhitelist = findViewById(R.id.switchWhitelist);
            mWhitelistDescription = findViewById(R.id.whitelistDescription);

            // The description text embeds the app name, and the listener below keeps it in step
            // with the switch.
            if (appSchedule != null && appSchedule.isWhitelist()) {
                mSwitchWhitelist.setChecked(true);
                mWhitelistDescription.setText(getString(R.string.whitelist_on_description, mAppName));

            } else {
                mSwitchWhitelist.setChecked(false);
                mWhitelistDescription.setText(getString(R.string.whitelist_off_description, mAppName));
            }

            mSwitchWhitelist.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    mWhitelistDescription.setText(getString(R.string.whitelist_on_description, mAppName));
                } else {
                    mWhitelistDescription.setText(getString(R.string.whitelist_off_description, mAppName));
                }
            });

            // Silent
            mSwitchSilent = findViewById(R.id.switchSilent);
            mSilentDescription = findViewById(R.id.silentDescription);

            // The initial state is set before the listener is attached, so opening a stored Silent
            // schedule triggers no permission request.
            if (appSchedule != null && appSchedule.isSilent()) {
                mSwitchSilent.setChecked(true);
                mSilentDescription.setText(R.string.silent_description);

            } else {
                mSwitchSilent.setChecked(false);
                mSilentDescription.setText(R.string.cancel_description);
            }

            mSwitchSilent.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Permission check is required starting TIRAMISU for notifications:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            activateSilentNotification();

                        } else {
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        }

                    } else {
                        activateSilentNotification();
                    }

                } else {
                    deactivateSilentNotification();
                }
            });

            // Snooze
            mSwitchSnooze = findViewById(R.id.switchSnooze);
            mSnoozeDescription = findViewById(R.id.snoozeDescription);

            // Snooze is only shown on API 26 and later; on older versions the views are hidden but
            // keep the checked state set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mSwitchSnooze.setVisibility(View.VISIBLE);
                mSnoozeDescription.setVisibility(View.VISIBLE);

            } else {
                mSwitchSnooze.setVisibility(View.GONE);
                mSnoozeDescription.setVisibility(View.GONE);
            }

            if (appSchedule != null && appSchedule.isSnooze()) {
                mSwitchSnooze.setChecked(true);

                // API 30 and later get a separate wording for the enabled snooze summary.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mSnoozeDescription.setText(R.string.snooze_summary_on_api_30);
                } else {
                    mSnoozeDescription.setText(R.string.snooze_summary_on);
                }

            } else {
                mSwitchSnooze.setChecked(false);
                mSnoozeDescription.setText(R.string.snooze_summary_off);
            }
            // A stored Silent schedule opens with Snooze disabled, as turning Silent on does.
            mSwitchSnooze.setEnabled(!mSwitchSilent.isChecked());

            mSwitchSnooze.setOnCheckedChangeListener((buttonView, isChecked) -> {
               if (isChecked) {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                       mSnoozeDescription.setText(R.string.snooze_summary_on_api_30);
                   } else {
                       mSnoozeDescription.setText(R.string.snooze_summary_on);
                   }
               } else {
                   mSnoozeDescription.setText(R.string.snooze_summary_off);
               }
            });

            mAddButton = findViewById(R.id.addButton);
            mAddButton.setOnClickListener(view -> {
                // Always builds a fresh AppSchedule from the form instead of changing the opened
                // one, so the caller receives both the new and the initial schedule.
                Intent intent = new Intent();

                AppSchedule newAppSchedule = new AppSchedule();
                newAppSchedule.setPackageName(mPackageName);
                newAppSchedule.setAppName(mAppName);

                // An empty string is the fallback when the edit text has no Editable.
                String title = "";
                if (mScheduleNotificationTitleEditText.getText() != null) {
                    title = mScheduleNotificationTitleEditText.getText().toString();
                }
                String content = "";
                if (mScheduleNotificationBodyEditText.getText() != null) {
                    content = mScheduleNotificationBodyEditText.getText().toString();
                }

                // At ANY_POSITION the typed text is not stored on the schedule. It is still
                // passed to the comparison tag.
                if (mTitleSpinner.getSelectedItemPosition() != Utils.ANY_POSITION) {
                    newAppSchedule.setNotificationTitle(title);
                }

                if (mBodySpinner.getSelectedItemPosition() != Utils.ANY_POSITION) {
                    newAppSchedule.setNotificationContent(content);
                }

                // Uses the list kept by the picker listener, or the full week from
                // setWeekdaysPickerCustomDays when nothing was stored.
                newAppSchedule.setWeekdays(Utils.getWeekDayString(mSelectedDays, false));
                newAppSchedule.setIndividualTimeFrame(
                        mStartHour, mStartMinute, mEndHour, mEndMinute);
                // The tag is derived from the raw text together with the spinner position, so a
                // disabled field's text still goes to Utils.
                newAppSchedule.setTitleComparison(
                        Utils.getAppScheduleComparisonTag(title, mTitleSpinner.getSelectedItemPosition()));
                newAppSchedule.setContentComparison(
                        Utils.getAppScheduleComparisonTag(content, mBodySpinner.getSelectedItemPosition()));
                newAppSchedule.setSilent(mSwitchSilent.isChecked());
                newAppSchedule.setWhitelist(mSwitchWhitelist.isChecked());
                // Snooze is stored only when the switch is both checked and enabled, so Silent or
                // the all-day rule in checkCanCreateSchedule forces false even on a checked
                // switch.
                newAppSchedule.setSnooze(mSwitchSnooze.isEnabled() && mSwitchSnooze.isChecked());
                // Every schedule returned from this screen starts enabled and unblocked.
                newAppSchedule.setEnabled(true);
                newAppSchedule.setBlocked(false);

                // The caller reads these three extras from the RESULT_OK intent;
                // "initial_app_schedule" is null for a new schedule.
                intent.putExtra("app_schedule", newAppSchedule);
                intent.putExtra("edit", mCanEdit);
                intent.putExtra("initial_app_schedule", mInitialAppSchedule);

                setResult(Activity.RESULT_OK, intent);
                finish();
            });

            // Only the label changes; the click handler is the same in create and edit mode.
            if (mCanEdit) {
                mAddButton.setText(R.string.save);
            }

            // Non-null here only when a stored schedule was parsed above; a new schedule falls
            // back to all seven days.
            if (mSelectedDays != null) {
                // Editing an AppSchedule:
                mWeekdaysPicker.setSelectedDays(mSelectedDays);
                mWeekDaysText.setText(Utils.getWeekDayStringTranslated(mSelectedDays, getApplicationContext()));

            } else {
                // Make sure weekdays are properly initialized:
                setWeekdaysPickerCustomDays();
            }

            // If initial title was set in the previous view, fill with that.
            if (mInitialTitle != null) {
                // Text is restored even when the stored comparison is ANY_POSITION; the field is
                // then disabled and its text is not stored again on save.
                mScheduleNotificationTitleEditText.setText(mInitialTitle);
            }

            // If initial content was set in the previous view, fill with that.
            if (mInitialContent != null) {
                mScheduleNotificationBodyEditText.setText(mInitialContent);
            }

            // Applied last, after the listeners exist, so the spinner listeners can set each
            // field's enabled state again from the restored position.
            mTitleSpinner.setSelection(mInitialTitleSpinnerSelection);
            mBodySpinner.setSelection(mInitialContentSpinnerSelection);

        } else {
            // Ends the screen without setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    /**
     * A call for reflecting the changes of the Silent switch to the user interface.
     */
    private void deactivateSilentNotification() {
        // Undoes activateSilentNotification; used both by the switch listener and after a denied
        // permission.
        mSilentDescription.setText(R.string.cancel_description);
        mSwitchSnooze.setEnabled(true);
    }

    /**
     * A call for reflecting the changes of the Silent switch to the user interface.
     */
    private void activateSilentNotification() {
        // Snooze is disabled while Silent is on, which the add button then records as no snooze.
        mSilentDescription.setText(R.string.silent_description);
        mSwitchSnooze.setEnabled(false);
    }

    /**
     * A call for creating a tooltip describing the Notification action.
     */
    private void createSimpleTooltip() {
        // Built fresh on every show; dismissOnOutsideTouch is false, so it closes on an inside
        // touch or on the next info click.
        mSimpleTooltip = new SimpleTooltip.Builder(this)
                .anchorView(mMenuInfo)
                .text(getString(R.string.notification_description))
                .gravity(Gravity.START)
                .animated(false)
                .transparentOverlay(true)
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(false)
                .maxWidth(R.dimen.tooltip_width)
                .build();
    }

    /**
     * Sets the weekdays that will be used in this schedule.
     */
    private void setWeekdaysPickerCustomDays() {
        // LinkedHashMap keeps insertion order, so the picker gets day 2 first and day 1 last, all
        // marked selected.
        LinkedHashMap <Integer,  Boolean> customDays = new LinkedHashMap<>();
        customDays.put(2, true);
        customDays.put(3, true);
        customDays.put(4, true);
        customDays.put(5, true);
        customDays.put(6, true);
        customDays.put(7, true);
        customDays.put(1, true);

        // Keeps the field in step with the picker: all seven days, 1 to 7, selected by default.
        mSelectedDays = new ArrayList<>();
        mSelectedDays.add(1);
        mSelectedDays.add(2);
        mSelectedDays.add(3);
        mSelectedDays.add(4);
        mSelectedDays.add(5);
        mSelectedDays.add(6);
        mSelectedDays.add(7);

        mWeekdaysPicker.setCustomDays(customDays);
    }

    /**
     * Shows the TimePicker Dialog so that the user can choose start/end time.
     * @param startEnd is START_TIME if setting the start time, END_TIME if setting the end time.
     */
    private void getTime(int startEnd) {
        // Opens on the current value of the chosen pair in 24-hour mode; the callback runs only
        // when the user confirms a time.
        TimePickerDialog dialog = new TimePickerDialog(this, (view, hours, minutes) -> {
            // A value other than START_TIME or END_TIME changes no field, but the labels and
            // checks below still run.
            switch (startEnd) {
                case START_TIME:
                    mStartHour = hours;
                    mStartMinute = minutes;
                    break;

                case END_TIME:
                    mEndHour = hours;
                    mEndMinute = minutes;
                    break;
            }

            // Both labels are refreshed because changing the start can add or remove the next-day
            // marker on the end label.
            setStartTime();
            setEndTime();
            // A new time frame can flip the all-day rule, which enables or disables Snooze.
            checkCanCreateSchedule();
        },
                startEnd == START_TIME ? mStartHour : mEndHour,
                startEnd == START_TIME ? mStartMinute : mEndMinute,
                true);
        dialog.show();
    }

    /**
     * Updates the user interface summary for the start time.
     */
    private void setStartTime() {
        // Formatting is left to Utils.formatTime; this only writes the result into the start
        // label.
        String startTime = Utils.formatTime(mStartHour, mStartMinute);
        mStartTimeContentText.setText(startTime);
    }

    /**
     * Updates the user interface summary for the end time.
     */
    private void setEndTime() {
        String endTime = Utils.formatTime(mEndHour, mEndMinute);
        // When checkNextDay holds, the end time is wrapped in the time_next_day string, for
        // example with the default 22:00 to 07:00 window.
        if (Utils.checkNextDay(
                mStartHour, mStartMinute,
                mEndHour, mEndMinute)
        ) {
            mEndTimeContentText.setText(
                    getString(
                            R.string.time_next_day,
                            endTime
                    ));
        } else {
            mEndTimeContentText.setText(endTime);
        }
    }

    /**
     * Checks if a schedule for the selected application can be created/edited.
     * Activates the add button if the minimum requirements for adding a new schedule are set by
     * the user. These are:
     * <ul>
     *     <li>The weekdays selected does not consist empty days.</li>
     * </ul>
     */
    private void checkCanCreateSchedule() {

        // A null list counts as zero days, which disables the add button.
        int weekDaysCount = 0;

        // If using the weekday picker, we need to make sure the new days selected does
        // not consist of no days.
        if (mSelectedDays != null) {
            weekDaysCount = mSelectedDays.size();
        }

        // For example, seven days with checkAllDay true for the window disable Snooze, while five
        // days leave it enabled unless Silent is on.
        boolean everyDay = weekDaysCount == 7;
        boolean canCreate = weekDaysCount > 0;

        // Only the day count decides this; the time frame never blocks saving.
        mAddButton.setEnabled(canCreate);

        // The text color mirrors the enabled state: accent when saving is allowed, gray otherwise.
        mAddButton.setTextColor(canCreate ?
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent) :
                ContextCompat.getColor(getApplicationContext(), R.color.colorTextGray));

        // Snooze is disabled while Silent is on, or when all seven days are selected and
        // checkAllDay holds for the time frame. Any other combination enables it.
        mSwitchSnooze.setEnabled(!mSwitchSilent.isChecked() && (!everyDay || !Utils.checkAllDay(
                mStartHour, mStartMinute, mEndHour, mEndMinute)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the info item; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the cancel icon, so leaving this way returns no schedule.
        if (item.getItemId() == android.R.id.home) {
            finish();

        } else if (item.getItemId() == R.id.info) {
            if (mMenuInfo == null) {
                mMenuInfo = findViewById(R.id.info);
            }
            // Each info click toggles the tooltip: a showing one is dismissed, otherwise a new one
            // is built and shown.
            if (mSimpleTooltip != null && mSimpleTooltip.isShowing()) {
                mSimpleTooltip.dismiss();

            } else {
                createSimpleTooltip();
                mSimpleTooltip.show();
            }
        }

        // Both handled items still fall through to the superclass implementation.
        return super.onOptionsItemSelected(item);
    }

}
