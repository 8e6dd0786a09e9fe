/*
 * Robolectric tests of the screen that builds or edits one schedule. Each test opens
 * CreateScheduleActivity with either a package and app name for a new schedule, or a stored
 * AppSchedule plus the edit flag. It then drives the spinners, day toggles, time pickers and
 * switches as a user would, presses the add button, and reads the schedule returned in the result
 * intent. Some changes take effect only once the main looper runs, so waits stand between such a
 * change and its assertion.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.zenvorio.schedulenotification.activity.CreateScheduleActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CreateScheduleTest {
    @Rule
    public AppRule rule = new AppRule();

    private CreateScheduleActivity open(Intent intent) {
        CreateScheduleActivity activity = Robolectric.buildActivity(CreateScheduleActivity.class, intent).setup().get();
        // A condition that already holds makes waitFor idle the main looper once and return, which
        // flushes the work the activity posted during setup.
        AppRule.waitFor(() -> true);
        return activity;
    }

    private CreateScheduleActivity openNew() {
        return open(new Intent(rule.app, CreateScheduleActivity.class)
                .putExtra("package_name", "com.example.chat").putExtra("app_name", "Chat"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickTime(Activity activity, int selector, int hour, int minute) {
        activity.findViewById(selector).performClick();
        // The picker is taken as the latest dialog. updateTime followed by the positive button
        // acts like choosing a time and confirming it, which writes the time into the selector's
        // text, e.g. 17 and 30 give "17:30".
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the picker's day toggle that shows the given Calendar day. */
    private static void tapDay(Activity activity, int day) {
        LinearLayout picker = activity.findViewById(R.id.weekdays);
        // getShortWeekdays is indexed by Calendar day numbers, 1 for Sunday to 7 for Saturday,
        // with index 0 empty. It uses the default locale, so a toggle matches only if the picker
        // labels its days in that same locale.
        String name = new java.text.DateFormatSymbols().getShortWeekdays()[day];
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (((TextView) picker.getChildAt(i)).getText().toString().equals(name)) {
                picker.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no toggle has that label, e.g. for day 0.
        throw new AssertionError("no toggle for day " + day);
    }

    private static AppSchedule result(CreateScheduleActivity activity) {
        activity.findViewById(R.id.addButton).performClick();
        // Pressing add must report RESULT_OK. The schedule is then read back from its Serializable
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (AppSchedule) shadowOf(activity).getResultIntent().getSerializableExtra("app_schedule");
    }

    @Test
    public void theSpinnersEnableTheTextFieldsOnlyOffAny() {
        CreateScheduleActivity activity = openNew();
        Spinner title = activity.findViewById(R.id.titleSpinner);
        // A new schedule opens with the title comparison at ANY, which keeps the title field
        // disabled.
        assertEquals(Utils.ANY_POSITION, title.getSelectedItemPosition());
        assertFalse(activity.findViewById(R.id.scheduleNotificationTitleEditText).isEnabled());

        title.setSelection(Utils.CONTAINS_POSITION);
        // Spinner selection callbacks arrive through the looper, hence the wait after each
        // setSelection.
        AppRule.waitFor(() -> activity.findViewById(R.id.scheduleNotificationTitleEditText).isEnabled());
        title.setSelection(Utils.ANY_POSITION);
        AppRule.waitFor(() -> !activity.findViewById(R.id.scheduleNotificationTitleEditText).isEnabled());
    }

    @Test
    public void aScheduleComesBackWithTheChosenValues() {
        CreateScheduleActivity activity = openNew();
        ((Spinner) activity.findViewById(R.id.titleSpinner)).setSelection(Utils.EQUALS_POSITION);
        ((TextInputEditText) activity.findViewById(R.id.scheduleNotificationTitleEditText)).setText("Sale");
        ((Spinner) activity.findViewById(R.id.bodySpinner)).setSelection(Utils.CONTAINS_POSITION);
        ((TextInputEditText) activity.findViewById(R.id.scheduleNotificationBodyEditText)).setText("meeting");
        // Every day starts selected, so tapping Saturday (7) and Sunday (1) turns them off and
        // leaves "2,3,4,5,6".
        tapDay(activity, 7);
        tapDay(activity, 1);
        pickTime(activity, R.id.startTimeSelector, 9, 0);
        pickTime(activity, R.id.endTimeSelector, 17, 30);
        assertEquals("17:30", text(activity, R.id.endTimeContentText));
        ((SwitchCompat) activity.findViewById(R.id.switchWhitelist)).setChecked(true);

        AppSchedule schedule = result(activity);
        assertEquals("com.example.chat", schedule.getPackageName());
        assertEquals("Sale", schedule.getNotificationTitle());
        assertEquals("meeting", schedule.getNotificationContent());
        assertEquals(Utils.EQUALS, schedule.getTitleComparison());
        assertEquals(Utils.CONTAINS, schedule.getContentComparison());
        assertEquals("2,3,4,5,6", schedule.getWeekdays());
        assertEquals(9, schedule.startHour);
        assertEquals(0, schedule.startMinute);
        assertEquals(17, schedule.endHour);
        assertEquals(30, schedule.endMinute);
        assertTrue(schedule.isWhitelist());
        assertFalse(schedule.isSilent());
        assertTrue(schedule.isEnabled());
        // A new schedule returns edit as false; the default of true means a missing extra fails
        // the check.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("edit", true));
    }

    @Test
    public void anEndBeforeTheStartShowsTheNextDayLabel() {
        CreateScheduleActivity activity = openNew();
        assertEquals("22:00", text(activity, R.id.startTimeContentText));
        // The defaults are 22:00 to 07:00. Because the end is earlier than the start, the end
        // label wraps "07:00" in the next-day string.
        assertEquals(activity.getString(R.string.time_next_day, "07:00"), text(activity, R.id.endTimeContentText));
    }

    @Test
    public void withNoDayChosenTheAddButtonIsDisabled() {
        CreateScheduleActivity activity = openNew();
        // Tapping each of days 1 to 7 once clears the default full week. With no day left the add
        // button is disabled, and selecting Tuesday (3) again enables it.
        for (int day = 1; day <= 7; day++) tapDay(activity, day);
        assertFalse(activity.findViewById(R.id.addButton).isEnabled());
        tapDay(activity, 3);
        assertTrue(activity.findViewById(R.id.addButton).isEnabled());
    }

    @Test
    public void silentDisablesSnoozeAndADeniedPermissionTurnsItOff() {
        CreateScheduleActivity activity = openNew();
        SwitchCompat silent = activity.findViewById(R.id.switchSilent);
        SwitchCompat snooze = activity.findViewById(R.id.switchSnooze);

        silent.setChecked(true);
        // Checking silent asks for POST_NOTIFICATIONS. The test answers with a denial by calling
        // onRequestPermissionsResult itself, and that unchecks silent and leaves snooze enabled.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(silent.isChecked());
        assertTrue(snooze.isEnabled());

        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the app holds the permission, checking silent disables snooze and shows the silent
        // description.
        silent.setChecked(true);
        assertFalse(snooze.isEnabled());
        assertEquals(activity.getString(R.string.silent_description), text(activity, R.id.silentDescription));
        // Later day and time changes must not re-enable snooze. Deselecting Tuesday still leaves
        // six days, so the add button stays enabled.
        tapDay(activity, 3);
        pickTime(activity, R.id.startTimeSelector, 9, 0);
        assertFalse(snooze.isEnabled());
        assertTrue(result(activity).isSilent());
    }

    @Test
    public void aStoredSilentScheduleOpensWithSnoozeDisabled() {
        AppSchedule stored = AppRule.schedule("com.example.chat", "Chat");
        stored.setSilent(true);
        CreateScheduleActivity activity = open(new Intent(rule.app, CreateScheduleActivity.class)
                .putExtra("app_schedule", stored).putExtra("edit", true));
        SwitchCompat snooze = activity.findViewById(R.id.switchSnooze);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchSilent)).isChecked());
        // A stored silent schedule opens with snooze disabled. Setting the switch on in code still
        // returns isSnooze false, so the result drops snooze while silent is on.
        assertFalse(snooze.isEnabled());
        snooze.setChecked(true);
        assertFalse(result(activity).isSnooze());
    }

    @Test
    public void editingPrefillsEveryFieldAndTheButtonReadsSave() {
        AppSchedule stored = AppRule.schedule("com.example.chat", "Chat");
        stored.setNotificationTitle("Sale");
        stored.setTitleComparison(Utils.EQUALS);
        stored.setNotificationContent("meeting");
        stored.setContentComparison(Utils.CONTAINS);
        // Days 1 and 7, Sunday and Saturday, make the screen show the weekends string instead of
        // listing days.
        stored.setWeekdays("1,7");
        // 9:05 to 17:30; the start label zero-pads the hour to "09:05".
        stored.setIndividualTimeFrame(9, 5, 17, 30);
        stored.setSnooze(true);
        stored.setWhitelist(true);
        CreateScheduleActivity activity = open(new Intent(rule.app, CreateScheduleActivity.class)
                .putExtra("app_schedule", stored).putExtra("edit", true));

        assertEquals(activity.getString(R.string.save), text(activity, R.id.addButton));
        assertEquals("Sale", text(activity, R.id.scheduleNotificationTitleEditText));
        assertEquals("meeting", text(activity, R.id.scheduleNotificationBodyEditText));
        assertEquals(Utils.EQUALS_POSITION, ((Spinner) activity.findViewById(R.id.titleSpinner)).getSelectedItemPosition());
        assertEquals(Utils.CONTAINS_POSITION, ((Spinner) activity.findViewById(R.id.bodySpinner)).getSelectedItemPosition());
        assertEquals(activity.getString(R.string.weekends), text(activity, R.id.weekDaysText));
        assertEquals("09:05", text(activity, R.id.startTimeContentText));
        assertEquals("17:30", text(activity, R.id.endTimeContentText));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchWhitelist)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchSnooze)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switchSilent)).isChecked());

        AppSchedule edited = result(activity);
        assertEquals("Sale", edited.getNotificationTitle());
        assertEquals("1,7", edited.getWeekdays());
        assertTrue(edited.isSnooze());
        // An edit returns edit as true, along with the schedule it started from under
        // initial_app_schedule, whose id matches the stored one.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("edit", false));
        assertEquals(stored.getId(), ((AppSchedule) shadowOf(activity).getResultIntent()
                .getSerializableExtra("initial_app_schedule")).getId());
    }

    @Test
    public void theInfoItemTogglesTheTooltip() {
        CreateScheduleActivity activity = openNew();
        assertNotNull(activity.findViewById(R.id.info));
        shadowOf(activity).clickMenuItem(R.id.info);
        // The tooltip lives in a private field and is read by reflection. The same info item shows
        // it on the first click and dismisses it on the second.
        SimpleTooltip tooltip = ReflectionHelpers.getField(activity, "mSimpleTooltip");
        assertTrue(tooltip.isShowing());
        shadowOf(activity).clickMenuItem(R.id.info);
        assertFalse(tooltip.isShowing());
    }
}
