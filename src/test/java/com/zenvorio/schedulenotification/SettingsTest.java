/*
 * Checks what clicking each settings preference does: the enforce-service switch, the permission
 * shortcut, logging with upload, the temporary block, and removing schedules of uninstalled apps.
 * Each test reaches preferences through one SettingsActivity, built on first use. Effects are
 * observed through Robolectric shadows, a local broadcast receiver, files on disk and the
 * database. The log upload is read back as a file under storage-bucket in the app's files folder.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;

import com.zenvorio.schedulenotification.activity.SettingsActivity;
import com.zenvorio.schedulenotification.notification.NotificationListener;
import com.zenvorio.schedulenotification.room.App;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public AppRule rule = new AppRule();

    private SettingsActivity activity;

    /**
     * Builds the activity on the first call only and reuses it afterwards. Two clicks on one key
     * within a test therefore toggle the same preference, and the activity field is ready for
     * checkPermission's shadow lookup.
     */
    private Preference preference(String key) {
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        }
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        return fragment.findPreference(key);
    }

    @Test
    public void enforceServiceStartsTheListenerInTheForegroundAndStopsIt() {
        List<Intent> broadcasts = new ArrayList<>();
        // The receiver must be registered before the first click, so the broadcast sent on the
        // second click is captured.
        LocalBroadcastManager.getInstance(rule.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(NotificationListener.BROADCAST_RECEIVE_ACTION));

        // The first click switches the setting on. The shadow records a service start for
        // NotificationListener with STARTFOREGROUND_ACTION, and the flag that Utils reads becomes
        // true.
        preference("enforce_service").performClick();
        Intent start = shadowOf(rule.app).getNextStartedService();
        assertEquals(NotificationListener.class.getName(), start.getComponent().getClassName());
        assertEquals(NotificationListener.STARTFOREGROUND_ACTION, start.getAction());
        assertTrue(Utils.isEnforceServiceEnabled(rule.app));

        // The second click switches it off. Exactly one broadcast with stopforeground set to true
        // is expected, and the flag returns to false.
        preference("enforce_service").performClick();
        AppRule.waitFor(() -> broadcasts.size() == 1);
        assertTrue(broadcasts.get(0).getBooleanExtra("stopforeground", false));
        assertFalse(Utils.isEnforceServiceEnabled(rule.app));
    }

    @Test
    public void checkPermissionOpensTheListenerSettings() {
        preference("check_permission").performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void logsGoToTheLogFileAndAreUploadedAndDeletedWhenSwitchedOff() throws Exception {
        // The uuid preference names the upload folder: install-1 leads to
        // storage-bucket/logs/install-1/logs.txt below.
        PreferenceManager.getDefaultSharedPreferences(rule.app).edit().putString("uuid", "install-1").commit();
        // Logging is switched on, so each Utils.logging call appends one line. The first line ends
        // with the tag, a space and the message: Test first line.
        preference("logs").performClick();
        Utils.logging(rule.app, "Test", "first line");
        Utils.logging(rule.app, "Test", "second line");
        File log = Utils.getLogFile(rule.app);
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("Test first line"));

        // Switching logging off removes the local file. After the wait, the uploaded copy must
        // still hold the same two lines.
        preference("logs").performClick();
        AppRule.waitFor(() -> !log.exists());
        File uploaded = new File(rule.app.getFilesDir(), "storage-bucket/logs/install-1/logs.txt");
        assertEquals(lines, Files.readAllLines(uploaded.toPath()));
        // With logging off, this call must neither write nor recreate the log file.
        Utils.logging(rule.app, "Test", "not written");
        assertFalse(log.exists());
    }

    @Test
    public void temporaryBlockIsStoredWhereUtilsReadsIt() {
        // The block starts off, and one click must turn on the value Utils.isTemporaryBlockEnabled
        // reads. This only works if the preference key and the key Utils reads are the same.
        assertFalse(Utils.isTemporaryBlockEnabled(rule.app));
        preference("temporary_block").performClick();
        assertTrue(Utils.isTemporaryBlockEnabled(rule.app));
    }

    @Test
    public void checkIfUninstalledAppsDeletesOnlyTheSchedulesOfRemovedApps() {
        // Only Chat is installed, so of the two stored schedules only the one for com.example.gone
        // should be deleted.
        rule.installApp("com.example.chat", "Chat");
        AppSchedule chat = AppRule.schedule("com.example.chat", "Chat");
        AppSchedule gone = AppRule.schedule("com.example.gone", "Gone");
        // checkIfUninstalledApps is given both apps and must drop only the schedules of the
        // package that is not installed.
        List<App> apps = List.of(new App("com.example.chat", "Chat", List.of(chat), List.of()),
                new App("com.example.gone", "Gone", List.of(gone), List.of()));
        // Both inserts and the check run inside one inBackground call, in this order, so the check
        // sees both schedules.
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(chat);
            rule.db().addAppSchedule(gone);
            Utils.checkIfUninstalledApps(rule.app, apps);
            return null;
        });
        assertEquals(1, AppRule.inBackground(() -> rule.db().getAllAppScheduleByPackageName("com.example.chat")).size());
        assertEquals(0, AppRule.inBackground(() -> rule.db().getAllAppScheduleByPackageName("com.example.gone")).size());
    }
}
