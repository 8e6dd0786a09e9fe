/*
 * Robolectric tests of the home screen. It lists each app that has schedules, with its schedule
 * count and recent cancelled notifications, and shows banners for missing listener access, battery
 * optimisation and a manufacturer-specific setting. Tests set the database and system state
 * through AppRule and shadows, open MainActivity, and wait until its private mAppList is loaded
 * and the RecyclerView has the expected row count. Taps are sent as real touch events so that a
 * row that is not clickable stays inert.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.activity.NotificationHistoryActivity;
import com.zenvorio.schedulenotification.activity.SettingsActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.NotificationHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public AppRule rule = new AppRule();

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView listOf(MainActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // mAppList is read by reflection. Waiting for it to be non-null as well as for the count
        // stops a zero-row check from passing before loading finishes.
        AppRule.waitFor(() -> ReflectionHelpers.getField(activity, "mAppList") != null && list.getChildCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Menu menuOf(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // The activity's onCreateOptionsMenu is called on a fresh RoboMenu, so the visibility it
        // gives each item can be inspected.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // performClick would fire even on a view that is not clickable. A down event followed by
        // an up 10 ms later goes through the view's own touch handling instead, and the looper
        // then runs once to deliver the click posted on release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRule.waitFor(() -> true);
    }

    @Test
    public void listsEachAppWithItsSchedulesAndTheLastDaysCancelledNotifications() {
        rule.grantListenerAccess();
        AppRule.inBackground(() -> {
            // Chat gets two schedules and Mail one; the test expects Chat first, even though
            // Mail's schedule is stored first.
            rule.db().addAppSchedule(AppRule.schedule("com.example.mail", "Mail"));
            rule.db().addAppSchedule(AppRule.schedule("com.example.chat", "Chat"));
            rule.db().addAppSchedule(AppRule.schedule("com.example.chat", "Chat"));
            rule.db().addNotificationHistory(new NotificationHistory("com.example.chat", "Hi", "there"));
            NotificationHistory old = new NotificationHistory("com.example.mail", "Old", "news");
            // Moving Mail's history back two days (172,800,000 ms) puts it outside the last day,
            // so Mail shows no cancelled count while Chat counts its one fresh row.
            old.timestamp -= 2 * 24 * 60 * 60 * 1000L;
            rule.db().addNotificationHistory(old);
            return null;
        });
        MainActivity activity = openHome();
        RecyclerView list = listOf(activity, 2);

        View chat = list.getChildAt(0);
        assertEquals("Chat", text(chat, R.id.appName));
        // The labels switch between singular and plural: "2 schedules" but "1 schedule".
        assertEquals("2 schedules", text(chat, R.id.schedulesText));
        assertEquals("1 cancelled", text(chat, R.id.notificationsCancelledText));
        View mail = list.getChildAt(1);
        assertEquals("Mail", text(mail, R.id.appName));
        assertEquals("1 schedule", text(mail, R.id.schedulesText));
        assertEquals(View.GONE, mail.findViewById(R.id.notificationsCancelledText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTextView).getVisibility());

        tap(chat);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anAppWithAllSchedulesBlockedShowsTheLockAndDoesNotOpen() {
        rule.grantListenerAccess();
        AppSchedule blocked = AppRule.schedule("com.example.chat", "Chat");
        // With its only schedule blocked, the app's row shows the lock icon and a tap starts
        // nothing.
        blocked.setBlocked(true);
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(blocked);
            return null;
        });
        MainActivity activity = openHome();
        View row = listOf(activity, 1).getChildAt(0);

        assertEquals(View.VISIBLE, row.findViewById(R.id.checkSubscription).getVisibility());
        tap(row);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoSchedulesShowsTheEmptyText() {
        rule.grantListenerAccess();
        MainActivity activity = openHome();
        listOf(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void removingTheLastScheduleLeavesOnlyTheEmptyTextAfterAResume() {
        rule.grantListenerAccess();
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(AppRule.schedule("com.example.chat", "Chat"));
            return null;
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        listOf(home.get(), 1);

        AppRule.inBackground(() -> {
            // The schedule is deleted while the screen is open, and the wait shows mAppList
            // following the database without a restart.
            rule.db().deleteAllAppScheduleByPackageName("com.example.chat");
            return null;
        });
        AppRule.waitFor(() -> ((List<?>) ReflectionHelpers.getField(home.get(), "mAppList")).isEmpty());
        // The empty text and the hidden list are checked only after a pause and resume of the same
        // activity.
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void withoutListenerAccessAsksForItAndRechecksOnReturn() {
        // No listener access is granted, so the list and the add button are hidden, and the enable
        // layout and an explanation dialog are shown.
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(AppRule.schedule("com.example.chat", "Chat"));
            return null;
        });
        MainActivity activity = openHome();
        AppRule.waitFor(() -> ReflectionHelpers.getField(activity, "mAppList") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enableServiceLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.notification_listener_service_explanation),
                shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.enableServiceButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());

        // Access is granted before the settings result arrives, so the recheck on return finds it
        // and restores the list and the button.
        rule.grantListenerAccess();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.enableServiceLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void showsTheBatteryBannerWhileOptimisationIsNotIgnored() {
        rule.grantListenerAccess();
        MainActivity activity = openHome();
        listOf(activity, 0);
        // The shadow PowerManager starts without the exemption, so the banner shows and its button
        // requests ignoring optimisation for this package's URI.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batteryOptimizationMessage).getVisibility());
        activity.findViewById(R.id.optimizationButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());

        // After the exemption is set, a new activity is opened to read the new state. The default
        // manufacturer keeps the manufacturer banner and its menu item hidden.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        activity = openHome();
        listOf(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.batteryOptimizationMessage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.samsungNotifications).getVisibility());
        assertFalse(menuOf(activity).findItem(R.id.samsung_users).isVisible());
    }

    @Test
    public void showsTheSamsungBannerAndMenuItemOnlyOnSamsung() {
        // MANUFACTURER is replaced by reflection before the activity is created. Battery
        // optimisation is ignored so that the battery banner stays hidden.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        rule.grantListenerAccess();
        shadowOf(rule.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(rule.app.getPackageName(), true);
        MainActivity activity = openHome();
        listOf(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.samsungNotifications).getVisibility());
        assertTrue(menuOf(activity).findItem(R.id.samsung_users).isVisible());

        activity.findViewById(R.id.samsungSettings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.samsung_users_description), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void menuItemsOpenWhatTheyName() {
        MainActivity activity = openHome();
        shadowOf(activity).clickMenuItem(R.id.dismissed);
        assertEquals(NotificationHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_premium);
        // The premium dialog is the AndroidX AlertDialog, which is not an android.app.AlertDialog,
        // so it is fetched through ShadowDialog and cast to that type.
        androidx.appcompat.app.AlertDialog premium = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        assertNotNull(premium.findViewById(android.R.id.message));
    }
}
