/*
 * Drives the notification listener service under Robolectric and checks what becomes of each
 * posted notification: left active, dismissed and logged to history, reposted quietly, or snoozed.
 * setUp installs two apps, creates and connects the service, and extracts its SnoozingListener
 * shadow, which records snooze durations and keeps snoozed notifications. Each test first moves
 * the default time zone with setLocalTime so the wall clock reads a chosen time of day, then
 * stores schedules in the database. It then posts notifications with post, which waits for the
 * handling before the assertions read the active list, the history rows, the reposts in the shadow
 * NotificationManager or the shadow's snoozes. tearDown puts back the time zone the test started
 * with.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvorio.schedulenotification.notification.NotificationCancelReceiver;
import com.zenvorio.schedulenotification.notification.NotificationListener;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListenerTest.SnoozingListener.class)
public class ListenerTest {
    /**
     * Package names of the two apps installed in setUp; other packages in the tests are installed
     * or left uninstalled test by test.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAIL = "com.example.mail";

    /**
     * Supplies the application, the database and the background and waiting helpers that every
     * test here goes through.
     */
    @Rule
    public AppRule rule = new AppRule();

    /** The phone's notification manager: snoozing hides a notification and keeps it. */
    @Implements(NotificationListenerService.class)
    public static class SnoozingListener extends ShadowNotificationListenerService {
        /**
         * Last requested duration per key; a later snooze of the same key overwrites its value,
         * which the release test relies on when it waits for 100 ms.
         */
        final Map<String, Long> snoozes = new LinkedHashMap<>();
        /**
         * Only notifications that are in the active list at the moment of the snooze call are
         * added here.
         */
        final List<StatusBarNotification> snoozed = new ArrayList<>();

        @Implementation
        protected void snoozeNotification(String key, long durationMs) {
            snoozes.put(key, durationMs);
            // Copies the notification out of the active list before cancelling it, so
            // getSnoozedNotifications can still return it; cancelNotification then drops it from
            // the shadow's active list, which is what isActive reads.
            for (StatusBarNotification sbn : getActiveNotifications(null, 0)) {
                if (sbn.getKey().equals(key)) snoozed.add(sbn);
            }
            cancelNotification(key);
        }

        @Implementation
        protected StatusBarNotification[] getSnoozedNotifications() {
            return snoozed.toArray(new StatusBarNotification[0]);
        }
    }

    /**
     * Default zone at the start of the test, restored in tearDown because setLocalTime changes the
     * JVM-wide default.
     */
    private TimeZone mZone;
    private ServiceController<NotificationListener> mController;
    private NotificationListener mService;
    /**
     * The shadow behind mService; post adds to its active list and the snooze tests read its
     * snoozes map.
     */
    private SnoozingListener mSystem;
    /**
     * Next notification id, also used to derive the notification's when time; one test sets it to
     * 0.
     */
    private int mNextId = 1;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        rule.installApp(CHAT, "Chat");
        rule.installApp(MAIL, "Mail");
        // create() runs only onCreate, so onListenerConnected is called by hand as the system
        // would after binding.
        mController = Robolectric.buildService(NotificationListener.class).create();
        mService = mController.get();
        mService.onListenerConnected();
        mSystem = Shadow.extract(mService);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /** Sets the local clock to the given time of day, today; returns today's weekday. */
    private static int setLocalTime(int hour, int minute) {
        long now = System.currentTimeMillis();
        // (now / 60000) % 1440 is the UTC minute of the day, so minutes is the offset that makes
        // the local clock read hour:minute; e.g. at UTC 09:30 (570) a request for 12:00 (720)
        // gives +150.
        long minutes = (hour * 60L + minute) - (now / 60000L) % (24 * 60);
        // Folds the offset into (-12h, +12h] so it is a valid GMT offset; e.g. at UTC 23:00 (1380)
        // a request for 02:00 (120) gives -1260, plus 1440 is +180, and the local date moves to
        // the next day.
        if (minutes > 12 * 60) minutes -= 24 * 60;
        if (minutes <= -12 * 60) minutes += 24 * 60;
        // The offset is in whole minutes and the seconds are left as they are, so the local time
        // lands somewhere inside the requested minute; e.g. +150 becomes GMT+02:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        // Read after the zone change so the weekday is that of the shifted local date; Calendar
        // numbers Sunday 1 to Saturday 7.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    private static int day(int weekday) {
        // Wraps a weekday into Calendar's 1..7 range, so today + 1 or afterMidnight - 1 stay
        // valid: day(8) is 14 % 7 + 1 = 1 and day(0) is 6 + 1 = 7.
        return (weekday + 6) % 7 + 1;
    }

    private AppSchedule store(AppSchedule schedule) {
        // The insert goes through AppRule.inBackground like every database access in these tests;
        // the same object is returned so callers can change and store it again.
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(schedule);
            return null;
        });
        return schedule;
    }

    /**
     * Removes every CHAT schedule, so a test can replace a rule with a changed one without the old
     * one still matching.
     */
    private void clearChat() {
        AppRule.inBackground(() -> {
            rule.db().deleteAllAppScheduleByPackageName(CHAT);
            return null;
        });
    }

    private AppSchedule schedule(String packageName, String days, int startHour, int startMinute, int endHour, int endMinute) {
        // The package name doubles as the app name; days is a comma-separated list of Calendar
        // weekday numbers, and the end of the frame may lie before its start to wrap past
        // midnight.
        AppSchedule schedule = AppRule.schedule(packageName, packageName);
        schedule.setWeekdays(days);
        schedule.setIndividualTimeFrame(startHour, startMinute, endHour, endMinute);
        return schedule;
    }

    private StatusBarNotification notification(String packageName, String title, String text, Notification.Action... actions) {
        Notification notification = new Notification.Builder(rule.app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(1000L * mNextId)
                .setActions(actions)
                .build();
        // Each call takes a new id, so every notification here has its own key.
        int id = mNextId++;
        // Built with the test process's uid and user, no tag and the current time as post time;
        // the key compared by isActive and the shadow is formed from these fields.
        return new StatusBarNotification(packageName, packageName, id, null, Process.myUid(), 0, notification,
                UserHandle.getUserHandleForUid(Process.myUid()), null, System.currentTimeMillis());
    }

    /** Posts as the system does and waits until the listener has handled it. */
    private StatusBarNotification post(StatusBarNotification sbn) {
        // Added to the shadow's active list first, so the listener can find and cancel it by key
        // during onNotificationPosted, as after a real post.
        mSystem.addActiveNotification(sbn);
        mService.onNotificationPosted(sbn);
        // AsyncTask.execute queues on the serial executor, so the latch task runs only after any
        // task queued there before it; the await fails the test after 10 seconds.
        CountDownLatch handled = new CountDownLatch(1);
        AsyncTask.execute(handled::countDown);
        try {
            assertTrue(handled.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppRule.waitFor(() -> true);
        return sbn;
    }

    private boolean isActive(StatusBarNotification sbn) {
        // Reads the shadow's active list through the service, so a notification counts as gone
        // once it has been cancelled or snoozed.
        return Arrays.stream(mService.getActiveNotifications()).anyMatch(n -> n.getKey().equals(sbn.getKey()));
    }

    private int historyRows() {
        // The tests compare this count with the number of notifications dismissed so far.
        return AppRule.inBackground(() -> rule.db().getNotificationsHistoryLastDay()).size();
    }

    private Notification repostOf(StatusBarNotification sbn) {
        // A silenced notification is looked up under the hash of package, underscore and original
        // id; e.g. CHAT id 1 under the hashCode of "com.example.chat_1". Null means no repost.
        int id = (sbn.getPackageName() + "_" + sbn.getId()).hashCode();
        return shadowOf(rule.app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * 12:00 lies inside 10:00-14:00 on today's weekday: the notification is cancelled with one
     * history row and no repost, and posting the very same notification again leaves the count at
     * one.
     */
    @Test
    public void aMatchingNotificationIsCancelledAndStoredOnce() {
        int today = setLocalTime(12, 0);
        store(schedule(CHAT, String.valueOf(today), 10, 0, 14, 0));
        StatusBarNotification sbn = post(notification(CHAT, "Sale", "50% off"));

        assertFalse(isActive(sbn));
        assertEquals(1, historyRows());
        assertNull(repostOf(sbn));
        post(sbn);
        assertEquals(1, historyRows());
    }

    /**
     * With mNextId at 0 the notification gets id 0 and when time 0, and it must still be
     * dismissed.
     */
    @Test
    public void notificationIdZeroIsFilteredLikeAnyOther() {
        int today = setLocalTime(12, 0);
        store(schedule(CHAT, String.valueOf(today), 10, 0, 14, 0));
        mNextId = 0;
        assertFalse(isActive(post(notification(CHAT, "Sale", "50% off"))));
    }

    /**
     * Four rules that each miss at 12:00 in a different way; the local rule shadows the rule
     * field, hence this.rule for the install.
     */
    @Test
    public void outsideTheWindowOnAnotherDayOrWithAnotherTextTheNotificationStays() {
        int today = setLocalTime(12, 0);
        store(schedule(CHAT, String.valueOf(today), 13, 0, 14, 0));
        store(schedule(MAIL, String.valueOf(day(today + 1)), 10, 0, 14, 0));
        AppSchedule rule = schedule("com.example.other", String.valueOf(today), 10, 0, 14, 0);
        this.rule.installApp("com.example.other", "Other");
        rule.setNotificationTitle("sale");
        rule.setTitleComparison(Utils.EQUALS);
        rule.setNotificationContent("MEETING");
        rule.setContentComparison(Utils.CONTAINS);
        store(rule);

        // CHAT's window opens at 13:00 and MAIL's rule is for tomorrow, so both stay; "Sale now"
        // does not equal "sale" and "No agenda" lacks "MEETING", so those stay; "  SALE " with
        // "The Meeting is at 5" passes both, so equals ignores case and surrounding spaces and
        // contains ignores case.
        assertTrue(isActive(post(notification(CHAT, "Sale", "50% off"))));
        assertTrue(isActive(post(notification(MAIL, "Sale", "50% off"))));
        assertTrue(isActive(post(notification("com.example.other", "Sale now", "The meeting is at 5"))));
        assertTrue(isActive(post(notification("com.example.other", "SALE", "No agenda"))));
        assertFalse(isActive(post(notification("com.example.other", "  SALE ", "The Meeting is at 5"))));
        // Only that last notification reaches the history.
        assertEquals(1, historyRows());
    }

    /**
     * With null comparisons the title is compared as a whole, ignoring case and surrounding
     * spaces, and the content by containment: "Sale now" stays, "  SALE " is dismissed.
     */
    @Test
    public void aRuleWithNoComparisonSetMatchesTheWholeTitleAndPartOfTheContent() {
        int today = setLocalTime(12, 0);
        AppSchedule rule = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        rule.setNotificationTitle("sale");
        rule.setTitleComparison(null);
        rule.setNotificationContent("meeting");
        rule.setContentComparison(null);
        store(rule);

        assertTrue(isActive(post(notification(CHAT, "Sale now", "The meeting is at 5"))));
        assertFalse(isActive(post(notification(CHAT, "  SALE ", "The Meeting is at 5"))));
        assertEquals(1, historyRows());
    }

    @Test
    public void aWindowThatWrapsMidnightHoldsOnBothSides() {
        int today = setLocalTime(23, 0);
        store(schedule(CHAT, String.valueOf(today), 22, 0, 6, 0));
        assertFalse(isActive(post(notification(CHAT, "Late", "night"))));

        int afterMidnight = setLocalTime(2, 0);
        clearChat();
        // At 02:00 the window that holds began the day before, so the rule is stored for
        // day(afterMidnight - 1); at 07:00 the 06:00 end has passed and the notification stays.
        store(schedule(CHAT, String.valueOf(day(afterMidnight - 1)), 22, 0, 6, 0));
        assertFalse(isActive(post(notification(CHAT, "Early", "morning"))));
        setLocalTime(7, 0);
        assertTrue(isActive(post(notification(CHAT, "Breakfast", "time"))));
    }

    /**
     * A schedule that is disabled or blocked is ignored even though the time and weekday fit.
     */
    @Test
    public void disabledOrBlockedSchedulesDoNothing() {
        int today = setLocalTime(12, 0);
        AppSchedule disabled = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        disabled.setEnabled(false);
        store(disabled);
        AppSchedule blocked = schedule(MAIL, String.valueOf(today), 10, 0, 14, 0);
        blocked.setBlocked(true);
        store(blocked);
        assertTrue(isActive(post(notification(CHAT, "Sale", "50% off"))));
        assertTrue(isActive(post(notification(MAIL, "Sale", "50% off"))));
    }

    @Test
    public void silentRepostsQuietlyWithTheActionsThatGoThroughTheCancelReceiver() throws Exception {
        int today = setLocalTime(12, 0);
        AppSchedule silent = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        silent.setSilent(true);
        store(silent);
        PendingIntent reply = PendingIntent.getBroadcast(rule.app, 7, new Intent("com.example.chat.REPLY"),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Action action = new Notification.Action.Builder(
                Icon.createWithResource(rule.app, android.R.drawable.ic_menu_send), "Reply", reply).build();
        StatusBarNotification sbn = post(notification(CHAT, "Anna", "Lunch?", action));

        assertFalse(isActive(sbn));
        // The repost carries title, text and actions onto the "Disconnect" channel, whose low
        // importance means it makes no sound.
        Notification repost = repostOf(sbn);
        assertNotNull(repost);
        assertEquals("Disconnect", repost.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                rule.app.getSystemService(NotificationManager.class).getNotificationChannel("Disconnect").getImportance());
        assertEquals("Anna", repost.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lunch?", repost.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Reply", repost.actions[0].title.toString());

        // The action in the repost does not fire the app's intent directly: its PendingIntent
        // targets NotificationCancelReceiver, which removes the repost and then sends the original
        // REPLY broadcast.
        Intent tap = shadowOf(repost.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationCancelReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationCancelReceiver().onReceive(rule.app, tap);
        AppRule.waitFor(() -> true);
        assertNull(repostOf(sbn));
        assertTrue(shadowOf(rule.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.example.chat.REPLY".equals(i.getAction())));
    }

    /**
     * The large icon is an Icon made with createWithAdaptiveBitmap; the repost comes out with no
     * large icon, while the dismissal and history row still happen.
     */
    @Test
    public void aSilencedNotificationWhoseLargeIconIsNoBitmapIsRepostedWithoutIt() {
        int today = setLocalTime(12, 0);
        AppSchedule silent = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        silent.setSilent(true);
        store(silent);
        StatusBarNotification plain = notification(CHAT, "Anna", "A photo");
        // recoverBuilder copies the plain notification so only the large icon differs; the new
        // StatusBarNotification reuses plain's id, and plain itself is never posted.
        Notification withIcon = Notification.Builder.recoverBuilder(rule.app, plain.getNotification())
                .setLargeIcon(Icon.createWithAdaptiveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).build();
        StatusBarNotification sbn = post(new StatusBarNotification(CHAT, CHAT, plain.getId(), null, Process.myUid(), 0,
                withIcon, plain.getUser(), null, System.currentTimeMillis()));

        assertFalse(isActive(sbn));
        assertNotNull(repostOf(sbn));
        assertNull(repostOf(sbn).getLargeIcon());
        assertEquals(1, historyRows());
    }

    @Test
    public void snoozeLastsUntilAMinutePastTheWindowsEnd() {
        int today = setLocalTime(12, 0);
        AppSchedule snooze = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        snooze.setSnooze(true);
        store(snooze);
        // end is read before posting and keeps the current seconds; set to 14:01 it is one minute
        // past the window's end, about 2h01m from 12:00, and the 2000 ms tolerance covers the time
        // between this reading and the listener's.
        Calendar end = Calendar.getInstance();
        StatusBarNotification sbn = post(notification(CHAT, "Sale", "50% off"));
        end.set(Calendar.HOUR_OF_DAY, 14);
        end.set(Calendar.MINUTE, 1);

        assertFalse(isActive(sbn));
        assertEquals(end.getTimeInMillis() - System.currentTimeMillis(), mSystem.snoozes.get(sbn.getKey()), 2000);
        assertEquals(1, historyRows());
    }

    @Test
    public void anAllDaySnoozeLastsUntilTheEndOfTheNextChosenDayForEveryWeekday() {
        int today = setLocalTime(12, 0);
        // 00:00-23:59, and 10:00-10:00, which wraps past midnight; the last number is how many
        // days ahead the other chosen day may lie.
        for (int[] frame : new int[][]{{0, 0, 23, 59, 7}, {10, 0, 10, 0, 6}}) {
            for (int ahead = 1; ahead <= frame[4]; ahead++) {
                clearChat();
                AppSchedule allDay = schedule(CHAT, today + "," + day(today + ahead), frame[0], frame[1], frame[2], frame[3]);
                allDay.setSnooze(true);
                store(allDay);
                Calendar end = Calendar.getInstance();
                end.set(Calendar.HOUR_OF_DAY, frame[2]);
                // Minute 59 + 1 rolls over through Calendar's lenient fields, so the first frame
                // ends at 00:00 after the chosen day; e.g. ahead 1 gives 00:00 two days from
                // today, the end of tomorrow's 23:59. The second frame ends at 10:01, ahead days
                // on.
                end.set(Calendar.MINUTE, frame[3] + 1);
                // ahead % 7 is 0 when ahead is 7, since day(today + 7) is today itself and the
                // expected end is then that of today's window.
                end.add(Calendar.DAY_OF_YEAR, ahead % 7);
                StatusBarNotification sbn = post(notification(CHAT, "Sale", "day " + ahead));
                assertEquals(frame[2] + ":" + frame[3] + ", days ahead: " + ahead,
                        end.getTimeInMillis() - System.currentTimeMillis(), mSystem.snoozes.get(sbn.getKey()), 2000);
            }
        }
    }

    @Test
    public void aSnoozeInAWindowThatWrapsMidnightEndsAtThatWindowsEndNeverInThePast() {
        int today = setLocalTime(23, 0);
        AppSchedule night = schedule(CHAT, String.valueOf(today), 22, 0, 6, 0);
        night.setSnooze(true);
        store(night);
        // At 23:00 the 22:00-06:00 window ends tomorrow at 06:00, so the snooze runs 7h01m, up to
        // 06:01.
        assertEquals((7 * 60 + 1) * 60000L, mSystem.snoozes.get(post(notification(CHAT, "Late", "night")).getKey()), 2000);

        int afterMidnight = setLocalTime(2, 0);
        clearChat();
        night.setWeekdays(String.valueOf(day(afterMidnight - 1)));
        store(night);
        // At 02:00 the window from the previous day ends at 06:00 the same morning: 4h01m.
        assertEquals((4 * 60 + 1) * 60000L, mSystem.snoozes.get(post(notification(CHAT, "Early", "morning")).getKey()), 2000);

        today = setLocalTime(12, 0);
        clearChat();
        AppSchedule wholeDay = schedule(CHAT, String.valueOf(today), 10, 0, 10, 0);
        wholeDay.setSnooze(true);
        store(wholeDay);
        // 10:00-10:00 wraps a whole day; at 12:00 it ends tomorrow at 10:00, so 22h01m rather than
        // a time already past today.
        assertEquals((22 * 60 + 1) * 60000L, mSystem.snoozes.get(post(notification(CHAT, "Noon", "sale")).getKey()), 2000);
    }

    @Test
    public void aWhitelistEntryOfThePackageLetsItThroughOrSilencesIt() {
        int today = setLocalTime(12, 0);
        store(schedule(CHAT, String.valueOf(today), 10, 0, 14, 0));
        // A block and a whitelist entry for the same package and window: a title containing "Boss"
        // in any case passes, anything else is dismissed.
        AppSchedule boss = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        boss.setWhitelist(true);
        boss.setNotificationTitle("Boss");
        boss.setTitleComparison(Utils.CONTAINS);
        store(boss);
        assertTrue(isActive(post(notification(CHAT, "From the boss", "call me"))));
        assertFalse(isActive(post(notification(CHAT, "From a friend", "call me"))));

        // clearChat removes both rules; the whitelist entry alone, now silent, turns a matching
        // notification into a quiet repost instead of letting it through.
        clearChat();
        boss.setSilent(true);
        store(boss);
        StatusBarNotification silenced = post(notification(CHAT, "From the boss", "again"));
        assertFalse(isActive(silenced));
        assertNotNull(repostOf(silenced));
    }

    /**
     * CHAT has no schedule, yet MAIL's whitelist entry with a matching title dismisses the CHAT
     * notification, and its silent flag brings no repost.
     */
    @Test
    public void aWhitelistEntryOfAnotherPackageDismissesWithoutARepost() {
        int today = setLocalTime(12, 0);
        AppSchedule boss = schedule(MAIL, String.valueOf(today), 10, 0, 14, 0);
        boss.setWhitelist(true);
        boss.setSilent(true);
        boss.setNotificationTitle("Boss");
        boss.setTitleComparison(Utils.CONTAINS);
        store(boss);
        StatusBarNotification sbn = post(notification(CHAT, "From the boss", "call me"));
        assertFalse(isActive(sbn));
        assertNull(repostOf(sbn));
    }

    /**
     * The bank app has no schedule; MAIL's whitelist entry with snooze matches its "Urgent" title
     * and snoozes it. The next CHAT notification must be handled by CHAT's silent rule alone,
     * reposted rather than snoozed.
     */
    @Test
    public void anotherPackagesWhitelistMatchDoesNotCarryOverToTheNextNotification() {
        int today = setLocalTime(12, 0);
        rule.installApp("com.example.bank", "Bank");
        AppSchedule urgent = schedule(MAIL, String.valueOf(today), 10, 0, 14, 0);
        urgent.setWhitelist(true);
        urgent.setSnooze(true);
        urgent.setNotificationTitle("urgent");
        urgent.setTitleComparison(Utils.CONTAINS);
        store(urgent);
        AppSchedule silent = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        silent.setSilent(true);
        store(silent);

        StatusBarNotification payment = post(notification("com.example.bank", "Urgent: payment failed", "retry"));
        assertNotNull(mSystem.snoozes.get(payment.getKey()));
        StatusBarNotification digest = post(notification(CHAT, "Noon digest", "3 new"));
        assertFalse(isActive(digest));
        assertNotNull(repostOf(digest));
    }

    /**
     * The CHAT rule matches nothing by itself (tomorrow, 13:00-14:00, title "never"), but with
     * temporary_block on, every CHAT notification is dismissed; MAIL, with no schedule, is left
     * alone.
     */
    @Test
    public void temporaryBlockDismissesEveryNotificationOfAScheduledPackage() {
        int today = setLocalTime(12, 0);
        AppSchedule other = schedule(CHAT, String.valueOf(day(today + 1)), 13, 0, 14, 0);
        other.setNotificationTitle("never");
        store(other);
        PreferenceManager.getDefaultSharedPreferences(rule.app).edit().putBoolean("temporary_block", true).commit();
        assertFalse(isActive(post(notification(CHAT, "Sale", "50% off"))));
        assertTrue(isActive(post(notification(MAIL, "Sale", "50% off"))));
    }

    /**
     * After a notification was snoozed, a local broadcast naming the package makes the listener
     * snooze its key again for 100 ms, which overwrites the value in snoozes.
     */
    @Test
    public void aSavedSnoozeScheduleReleasesThePackagesSnoozedNotifications() {
        int today = setLocalTime(12, 0);
        AppSchedule snooze = schedule(CHAT, String.valueOf(today), 10, 0, 14, 0);
        snooze.setSnooze(true);
        store(snooze);
        StatusBarNotification sbn = post(notification(CHAT, "Sale", "50% off"));

        LocalBroadcastManager.getInstance(rule.app).sendBroadcast(
                new Intent(NotificationListener.BROADCAST_RECEIVE_ACTION).putExtra("package_name", CHAT));
        AppRule.waitFor(() -> mSystem.snoozes.get(sbn.getKey()) == 100L);
    }

    @Test
    public void foregroundModeStartsFromTheActionOrTheSettingAndStopsOnTheBroadcast() {
        // startCommand with the controller's default intent does not go to the foreground, so the
        // id stays 0; STARTFOREGROUND_ACTION does, and posts notification 549.
        mController.startCommand(0, 1);
        assertEquals(0, shadowOf(mService).getLastForegroundNotificationId());
        mService.onStartCommand(new Intent(NotificationListener.STARTFOREGROUND_ACTION), 0, 2);
        assertEquals(549, shadowOf(mService).getLastForegroundNotificationId());
        assertNotNull(shadowOf(rule.app.getSystemService(NotificationManager.class)).getNotification(549));

        // The stopforeground extra on the same local broadcast action ends foreground mode.
        LocalBroadcastManager.getInstance(rule.app).sendBroadcast(
                new Intent(NotificationListener.BROADCAST_RECEIVE_ACTION).putExtra("stopforeground", true));
        AppRule.waitFor(() -> shadowOf(mService).isForegroundStopped());

        // With enforce_service set, a newly created listener goes to the foreground as soon as it
        // is connected.
        PreferenceManager.getDefaultSharedPreferences(rule.app).edit().putBoolean("enforce_service", true).commit();
        NotificationListener connected = Robolectric.buildService(NotificationListener.class).create().get();
        connected.onListenerConnected();
        assertEquals(549, shadowOf(connected).getLastForegroundNotificationId());
    }

    /** The non-fatal events Crashlytics has stored for sending. */
    private String crashlyticsEvents() {
        // Walks the whole files directory and joins every file whose name starts with "event"; a
        // read error yields an empty string, so the caller's check finds no event.
        try (Stream<Path> files = Files.walk(rule.app.getFilesDir().toPath())) {
            StringBuilder events = new StringBuilder();
            for (Path file : files.filter(f -> f.getFileName().toString().startsWith("event")).toList()) {
                events.append(Files.readString(file));
            }
            return events.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * An Intent put where EXTRA_MESSAGES holds Bundles makes the handling throw
     * ClassCastException: the notification stays active, the exception is stored as an event, and
     * the next notification is still dismissed.
     */
    @Test
    public void anErrorInTheHandlingIsReportedAndTheServiceGoesOn() {
        int today = setLocalTime(12, 0);
        store(schedule(CHAT, String.valueOf(today), 10, 0, 14, 0));
        StatusBarNotification broken = notification(CHAT, "Broken", "messages");
        broken.getNotification().extras.putParcelableArray(Notification.EXTRA_MESSAGES, new Intent[]{new Intent()});
        assertTrue(isActive(post(broken)));
        AppRule.waitFor(() -> crashlyticsEvents().contains("java.lang.ClassCastException"));
        assertFalse(isActive(post(notification(CHAT, "Sale", "50% off"))));
    }

    /**
     * With premium on and a notification handled, the daily check stamps last_check; with no
     * billing to answer it, premium stays set and MAIL's schedule still appears in the filtered
     * query after a second of idling.
     */
    @Test
    public void theDailySubscriptionCheckRevokesNothingWithoutBilling() {
        int today = setLocalTime(12, 0);
        Utils.setPremium(rule.app, true);
        store(schedule(MAIL, String.valueOf(today), 10, 0, 14, 0));
        store(schedule(CHAT, String.valueOf(today), 10, 0, 14, 0));
        assertFalse(isActive(post(notification(CHAT, "Sale", "50% off"))));
        AppRule.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(rule.app).getLong("last_check", 0) > 0);
        AppRule.idleFor(1000);
        assertTrue(Utils.isPremium(rule.app));
        assertTrue(AppRule.inBackground(() -> rule.db().getAllAppScheduleByPackageNameFiltered(MAIL)).size() == 1);
    }
}
