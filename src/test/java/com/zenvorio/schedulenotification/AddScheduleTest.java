/*
 * Robolectric tests of the screen that lists one app's schedules. Each test seeds the Room
 * database through AppRule off the main thread, opens AddScheduleActivity with the installed app's
 * info, and waits until the RecyclerView rows match what was stored. Adding and editing run end to
 * end: the test builds CreateScheduleActivity from the intent the list screen started for a
 * result, then feeds that activity's result back. AppRule resets the database and the premium flag
 * after every test, so each test starts from an empty store on the free tier.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.CreateScheduleActivity;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddScheduleTest {
    private static final String CHAT = "com.example.chat";

    @Rule
    public AppRule rule = new AppRule();

    /**
     * The app is installed first because the extra is looked up in Utils' installed-app list. The
     * final wait makes the rows on screen equal the seeded count, e.g. two rows for two schedules,
     * so callers can index children at once.
     */
    private AddScheduleActivity open(AppSchedule... stored) {
        rule.installApp(CHAT, "Chat");
        AppRule.inBackground(() -> {
            for (AppSchedule schedule : stored) rule.db().addAppSchedule(schedule);
            return null;
        });
        Intent intent = new Intent(rule.app, AddScheduleActivity.class)
                .putExtra("applicationInfo", Utils.getAppByPackageName(Utils.getApplicationsInstalled(rule.app), CHAT));
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getChildCount() == stored.length);
        return activity;
    }

    private List<AppSchedule> stored() {
        // Each call rereads the database through a background executor, so a waitFor condition
        // sees writes as they land.
        return AppRule.inBackground(() -> rule.db().getAllAppScheduleByPackageName(CHAT));
    }

    /** Fills CreateScheduleActivity as the user would, then hands its result back. */
    private void createThrough(AddScheduleActivity activity, Intent request, boolean whitelist) {
        // The same request intent builds the creating screen and delivers its result, so the
        // shadow matches that result to the request the list screen recorded. The switch is set
        // before the click so the returned schedule carries it.
        CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, request).setup().get();
        ((SwitchCompat) create.findViewById(R.id.switchWhitelist)).setChecked(whitelist);
        create.findViewById(R.id.addButton).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    }

    @Test
    public void addingStoresTheScheduleAndListsIt() {
        AddScheduleActivity activity = open();
        activity.findViewById(R.id.addScheduleButton).performClick();
        // The add button starts CreateScheduleActivity for a result, and the app's package and
        // label travel with it as extras.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CHAT, request.getStringExtra("package_name"));
        assertEquals("Chat", request.getStringExtra("app_name"));

        createThrough(activity, request, true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getChildCount() == 1 && stored().size() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.whitelistText).getVisibility());
        assertTrue(stored().get(0).isWhitelist());
        // The day picker starts with every day selected, so the stored days are 1 through 7.
        assertEquals("1,2,3,4,5,6,7", stored().get(0).getWeekdays());
    }

    @Test
    public void editingARowReplacesItInPlace() {
        AppSchedule first = AppRule.schedule(CHAT, "Chat");
        AppSchedule second = AppRule.schedule(CHAT, "Chat");
        second.setSilent(true);
        AddScheduleActivity activity = open(first, second);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Database order need not follow insertion order, so the row is found by id: 0 if the
        // first stored schedule is `first`, otherwise 1. This relies on the list rows following
        // the database order.
        int edited = stored().get(0).getId().equals(first.getId()) ? 0 : 1;

        list.getChildAt(edited).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("edit", false));
        createThrough(activity, request, true);

        // The count staying at two while a whitelisted schedule appears shows that the edit
        // replaced a row rather than adding one.
        AppRule.waitFor(() -> stored().size() == 2 && stored().stream().anyMatch(AppSchedule::isWhitelist));
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(edited).findViewById(R.id.whitelistText).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1 - edited).findViewById(R.id.whitelistText).getVisibility());
        // The edited schedule is stored under a different id, so `first`'s original id is gone.
        assertFalse(stored().stream().anyMatch(s -> s.getId().equals(first.getId())));
    }

    @Test
    public void deleteRemovesTheScheduleFromTheListAndTheDatabase() {
        AppSchedule kept = AppRule.schedule(CHAT, "Chat");
        AppSchedule deleted = AppRule.schedule(CHAT, "Chat");
        AddScheduleActivity activity = open(kept, deleted);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Same index lookup, this time for the row that holds `deleted`.
        int row = stored().get(0).getId().equals(deleted.getId()) ? 0 : 1;

        list.getChildAt(row).findViewById(R.id.deleteScheduleButton).performClick();
        AppRule.waitFor(() -> list.getChildCount() == 1 && stored().size() == 1);
        assertEquals(kept.getId(), stored().get(0).getId());
    }

    @Test
    public void theEnabledSwitchStoresThatSchedulesFlag() {
        AppSchedule schedule = AppRule.schedule(CHAT, "Chat");
        AddScheduleActivity activity = open(schedule);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SwitchCompat enabled = list.getChildAt(0).findViewById(R.id.switchEnabled);
        assertTrue(enabled.isChecked());

        enabled.performClick();
        // The switch listener stores the flag in the background, so the test polls until the
        // stored schedule reads as disabled.
        AppRule.waitFor(() -> !stored().get(0).isEnabled());
    }

    /** The phone's task manager starts a task stack; Robolectric does not record one started from
     * the application context, so this records it. */
    @Implements(TaskStackBuilder.class)
    public static class RecordingTaskStackBuilder {
        /**
         * Static so the shadow instances and the test share one list; it outlives a single test,
         * which is why it is cleared before use.
         */
        static final List<Intent> started = new ArrayList<>();
        @RealObject
        private TaskStackBuilder real;

        @Implementation
        protected void startActivities(Bundle options) {
            // Records the intents without starting them, so the test can read the home intent.
            started.addAll(Arrays.asList(real.getIntents()));
        }
    }

    @Test
    @Config(shadows = RecordingTaskStackBuilder.class)
    public void saveReturnsHomeWhereTheFreeTierGetsTheAdStandInsLoggedFailure() {
        AddScheduleActivity activity = open(AppRule.schedule(CHAT, "Chat"));
        RecordingTaskStackBuilder.started.clear();
        shadowOf(activity).clickMenuItem(R.id.save);
        // The first intent of the stack is the home screen, with showAds set to true.
        Intent home = RecordingTaskStackBuilder.started.get(0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showAds", false));

        // Opening that intent runs MainActivity with ads requested. The wait runs the looper until
        // a log line under the activity's tag starts with the expected prefix.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        AppRule.waitFor(() -> ShadowLog.getLogsForTag("activity.MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("No ad network")));
    }

    @Test
    public void withNeitherAppExtraTheScreenCloses() {
        // With no extras at all the screen has no app to show, and it finishes during setup.
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class,
                new Intent(rule.app, AddScheduleActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeTierAllowsOneSchedulePerApp() {
        // One stored schedule already reaches the free-tier limit, because AppRule clears
        // isPremium after each test.
        AddScheduleActivity activity = open(AppRule.schedule(CHAT, "Chat"));
        activity.findViewById(R.id.addScheduleButton).performClick();
        // No activity is started; instead a dialog appears whose message begins with the limit
        // text.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity.getString(R.string.limit_schedule)));
    }
}
