/*
 * Smoke-tests that each screen of the app can be built through Robolectric's full activity setup
 * with its key views in place, and that the notification listener service can be created. The
 * tests do not depend on each other. The AppRule field supplies the application context, installs
 * apps where a screen needs them, and offers a wait helper for results that arrive after setup
 * returns.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.CreateScheduleActivity;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.activity.NotificationHistoryActivity;
import com.zenvorio.schedulenotification.activity.SelectAppActivity;
import com.zenvorio.schedulenotification.activity.SettingsActivity;
import com.zenvorio.schedulenotification.notification.NotificationListener;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen opens with its layout, and the listener service is created.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit creates a new test instance for every test method, and so a new AppRule as well.
     */
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void mainActivityOpens() {
        // setup() runs create, start, post-create, resume and visible, so findViewById sees the
        // inflated layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.recyclerView));
        assertNotNull(activity.findViewById(R.id.fab));
    }

    @Test
    public void selectAppActivityOpens() {
        // The picker needs at least one installed app to list. Its adapter may be attached after
        // setup() returns, so the test waits for it rather than asserting at once.
        rule.installApp("com.example.chat", "Chat");
        SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void addScheduleActivityOpensForAnInstalledApp() {
        rule.installApp("com.example.chat", "Chat");
        // The test expects entry 0 of the installed list to be the Chat app installed above, and
        // the appName check below confirms it.
        Intent intent = new Intent(rule.app, AddScheduleActivity.class)
                .putExtra("applicationInfo", Utils.getApplicationsInstalled(rule.app).get(0));
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
        // The screen must still be open after setup with this intent.
        assertFalse(activity.isFinishing());
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.appName)).getText().toString());
    }

    @Test
    public void createScheduleActivityOpensWithTheAppExtras() {
        // Unlike AddScheduleActivity, this screen takes the app as two string extras, and the test
        // installs nothing for it.
        Intent intent = new Intent(rule.app, CreateScheduleActivity.class)
                .putExtra("package_name", "com.example.chat").putExtra("app_name", "Chat");
        CreateScheduleActivity activity = Robolectric.buildActivity(CreateScheduleActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // 22:00 is the start time the screen shows before the user picks one.
        assertEquals("22:00", ((TextView) activity.findViewById(R.id.startTimeContentText)).getText().toString());
    }

    @Test
    public void notificationHistoryActivityOpens() {
        NotificationHistoryActivity activity = Robolectric.buildActivity(NotificationHistoryActivity.class).setup().get();
        View empty = activity.findViewById(R.id.emptyTextView);
        // No notifications are stored, so the empty text is expected to become visible. The test
        // waits because that may happen after setup returns.
        AppRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsActivityOpens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is looked up in the R.id.settings container, where it is attached once
        // setup has run.
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertNotNull(fragment.findPreference("enforce_service"));
    }

    @Test
    public void listenerServiceIsCreated() {
        // create() only runs onCreate, so the service is not connected to the system as a listener
        // here.
        assertNotNull(Robolectric.buildService(NotificationListener.class).create().get());
    }
}
