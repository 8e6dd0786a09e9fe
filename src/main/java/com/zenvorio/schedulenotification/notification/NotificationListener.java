/*
 * Filters notifications posted by other apps against schedules stored through DisconnectAPI. When
 * one matches, it snoozes the notification until the schedule ends, cancels it, or cancels it and
 * reposts a silent copy on this service's own channel. Each posted notification is handled as a
 * background task. shouldDismissNotification stores the matching AppSchedule in mFoundAppSchedule
 * and sets mFromWhitelist; dismissNotification then reads both to pick snooze, cancel or repost,
 * records history and starts a subscription check. Local broadcasts can unsnooze one package's
 * notifications or drop the foreground state. A billing query revokes premium when no subscription
 * is found.
 */
package com.zenvorio.schedulenotification.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.room.NotificationHistory;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NotificationListener extends NotificationListenerService {

    /**
     * Action an incoming start intent must carry for onStartCommand to promote the service to the
     * foreground and return START_STICKY.
     */
    public static String STARTFOREGROUND_ACTION = "startforeground";
    /**
     * Action the local broadcast receiver listens for; its extras choose between unsnoozing a
     * package and stopping the foreground state.
     */
    public static String BROADCAST_RECEIVE_ACTION = "receive_action";
    public static String STOPFOREGROUND_ACTION = "stopforeground";
    /**
     * Key, package and post time of the notification handled just before the current one, used by
     * isSameNotification to skip duplicate history rows.
     */
    private String mPreviousNotificationKey;
    private String mPreviousNotificationPackage;
    private long mPreviousNotificationWhen;
    /**
     * Schedule matched by shouldDismissNotification for the current notification.
     * dismissNotification reads it to choose snooze or silent repost, and it is reset to null once
     * each notification is done.
     */
    private AppSchedule mFoundAppSchedule;
    /**
     * Id of the last silent copy this service posted, so that copy is not filtered again when the
     * listener sees it arrive.
     */
    private Integer mLastNotificationCreatedId;
    /**
     * Set when the match came from another package's whitelist entry; it stops
     * shouldRecreateNotification from reposting a copy, so the notification is only cancelled.
     */
    private boolean mFromWhitelist;
    /**
     * Main-thread handler used to delay billing reconnection attempts; created lazily in
     * initializeBilling.
     */
    private Handler mHandler;

    private BillingClient mBillingClient;
    /**
     * Counts billing reconnection retries. It starts at zero and is only ever incremented, so at
     * most five retries are scheduled over the service's lifetime.
     */
    private int mInAppConnectionAttempts = 0;

    @Override
    public void onCreate() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver; onDestroy unregisters the same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceBroadcastReceiver, new IntentFilter(BROADCAST_RECEIVE_ACTION));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mServiceBroadcastReceiver);
    }

    /**
     * A package_name extra takes priority. With one present, the stopforeground flag in the same
     * intent is ignored.
     */
    private final BroadcastReceiver mServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("package_name") != null) {
                String packageName = intent.getStringExtra("package_name");
                Utils.logging(getApplicationContext(),getClass().getName(), "onReceive " + packageName);
                clearSnoozedNotifications(packageName);
            } else if (intent.getBooleanExtra("stopforeground", false)) {
                Utils.logging(getApplicationContext(),getClass().getName(), "Received stopforeground action");
                // Passing true also removes the foreground notification that
                // startDisconnectAsForeground posted with id 549.
                stopForeground(true);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the superclass binder, which the system needs in order to connect this listener.
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Utils.logging(getApplicationContext(),getClass().getName(), "onListenerConnected");
        // Foreground mode is entered on connection only when the user has turned on the enforce
        // setting.
        if (Utils.isEnforceServiceEnabled(getApplicationContext()))
            startDisconnectAsForeground();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent, or a null intent after a restart, falls through to the default start
        // behaviour.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(STARTFOREGROUND_ACTION)) {
            Utils.logging(getApplicationContext(),getClass().getName(), "Received Start Foreground Intent");
            startDisconnectAsForeground();
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A notification whose extras bundle is null is ignored entirely and does not update the
        // previous-notification fields.
        final Bundle extras = sbn.getNotification().extras;

        if(extras != null) {
            // The database lookups and notification calls run off the main thread.
            // AsyncTask.execute uses the serial executor, so notifications are processed one at a
            // time in the order they were posted, and the shared fields are not touched by two
            // tasks at once.
            AsyncTask.execute(() -> {
                try {
                    Object notificationTitle = extras.get(Notification.EXTRA_TITLE);
                    String notificationTitleString = "";

                    if (notificationTitle != null) {
                        notificationTitleString = notificationTitle.toString();
                    }

                    // Text is gathered by Utils.getAllMessageTexts from the extras, not just
                    // EXTRA_TEXT, so content rules can match any message in the notification.
                    String notificationContent = Utils.getAllMessageTexts(extras);

                    String message = "id: "+sbn.getId() + " key: " + sbn.getKey() +  " when: "+sbn.getNotification().when +  " title: " + notificationTitleString + " onNotificationPosted package: " +
                            sbn.getPackageName();
                    Utils.logging(getApplicationContext(),getClass().getName(), message);

                    if (shouldDismissNotification(sbn, notificationTitleString, notificationContent)) {
                        dismissNotification(sbn, notificationTitleString, notificationContent);
                    }

                    // These are updated only after dismissNotification has run, so
                    // isSameNotification compares against the previously posted notification, not
                    // the current one. Clearing mFoundAppSchedule and mFromWhitelist keeps this
                    // notification's match from carrying over to the next.
                    mPreviousNotificationKey = sbn.getKey();
                    mPreviousNotificationPackage = sbn.getPackageName();
                    mPreviousNotificationWhen = sbn.getNotification().when;
                    mFoundAppSchedule = null;
                    mFromWhitelist = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });

        }
    }

    /**
     * True when the previous notification had the same post time and either the same key or the
     * same package. A notification posted again with an unchanged timestamp therefore counts as a
     * repeat.
     */
    private boolean isSameNotification(String key, String packageName, long when) {
        if (mPreviousNotificationKey == null || mPreviousNotificationPackage == null)
            return false;
        else
            return (mPreviousNotificationKey.equals(key) && mPreviousNotificationWhen == when) || mPreviousNotificationPackage.equals(packageName) && mPreviousNotificationWhen == when;
    }

    /**
     * Checks are made in a fixed order and the first hit wins. Temporary block applies to any
     * package that has a schedule. Next come this package's whitelist entries (dismiss only if the
     * entry is silent), then whitelist entries of all packages, and last this package's schedules.
     * The match is left in mFoundAppSchedule.
     */
    private boolean shouldDismissNotification(StatusBarNotification sbn, String title, String content) {
        // Only notifications from packages in the installed-packages map are filtered. The
        // notification this service last reposted has id mLastNotificationCreatedId and is
        // skipped, so it is never filtered a second time. Before the first repost it is null.
        if (sbn != null
                && sbn.getPackageName() != null
                && Utils.getPackagesInfoInstalled(getApplicationContext()) != null
                && Utils.getPackagesInfoInstalled(getApplicationContext()).containsKey(sbn.getPackageName())
                && !Integer.valueOf(sbn.getId()).equals(mLastNotificationCreatedId)) {

            Utils.logging(getApplicationContext(), getClass().getName(), "start dismissing notification");
            DisconnectAPI db = DisconnectAPI.get(getApplicationContext());
            List<AppSchedule> allAppScheduleList = db.getAllAppScheduleByPackageNameFiltered(sbn.getPackageName());

            // While temporary block is on, every package with at least one schedule is dismissed
            // without checking title, content or time, and mFoundAppSchedule stays null. Such
            // notifications are therefore cancelled outright, never snoozed or reposted.
            if (allAppScheduleList != null && allAppScheduleList.size() > 0 && Utils.isTemporaryBlockEnabled(getApplicationContext())) {
                Utils.logging(getApplicationContext(), getClass().getName(), sbn.getPackageName() + " temporary block");
                return true;
            }

            List<AppSchedule> allWhiteListPackages = db.getAllWhitelistByPackageNameFiltered(sbn.getPackageName());
            if (allWhiteListPackages != null && allWhiteListPackages.size() > 0) {
                for (AppSchedule appSchedule : allWhiteListPackages) {
                    if (containsTitleAndContent(appSchedule, title, content) && isInTimeFrame(appSchedule)) {
                        mFoundAppSchedule = appSchedule;
                        // A matching whitelist entry lets the notification through unless the
                        // entry is marked silent. In that case it is dismissed and later reposted
                        // quietly.
                        return appSchedule.isSilent();
                    }
                }
            }

            // Second pass over every package's whitelist entries. This package's own entries are
            // checked again here, but they already returned above if they matched.
            allWhiteListPackages = db.getAllWhitelistFiltered();
            if (allWhiteListPackages != null && allWhiteListPackages.size() > 0) {
                for (AppSchedule appSchedule : allWhiteListPackages) {
                    if (containsTitleAndContent(appSchedule, title, content) && isInTimeFrame(appSchedule)) {
                        mFoundAppSchedule = appSchedule;

                        if (sbn.getPackageName().equals(appSchedule.getPackageName())) {
                            return appSchedule.isSilent();
                        } else {
                            // An entry from a different package matched this notification's text
                            // and time. The notification is dismissed, and the flag prevents a
                            // silent repost.
                            mFromWhitelist = true;
                            return true;
                        }
                    }
                }
            }

            // Ordinary schedules for this package are checked last, so a whitelist match always
            // takes precedence over them.
            if (allAppScheduleList != null && allAppScheduleList.size() > 0) {
                for (AppSchedule appSchedule : allAppScheduleList) {
                    if (containsTitleAndContent(appSchedule, title, content) && isInTimeFrame(appSchedule)) {
                        mFoundAppSchedule = appSchedule;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A check passes automatically when the notification text or the rule text is null or empty,
     * or when the comparison is ANY. Title defaults to an exact case-insensitive match when its
     * comparison is null; content defaults to a substring match. Only the notification side is
     * trimmed. For example, title "  Alice " equals rule "alice", and content "Meeting at 5"
     * contains rule "meeting".
     */
    private boolean containsTitleAndContent(AppSchedule appSchedule, String title, String content) {
        boolean checkTitle = true, checkContent = true;

        if (title != null && !title.isEmpty()
                && appSchedule.getNotificationTitle() != null
                && !appSchedule.getNotificationTitle().isEmpty()
                && !Utils.ANY.equals(appSchedule.getTitleComparison())) {

            if (appSchedule.getTitleComparison() == null || appSchedule.getTitleComparison().equals(Utils.EQUALS)) {
                checkTitle = title.trim().equalsIgnoreCase(appSchedule.getNotificationTitle());
            } else {
                checkTitle = title.trim().toLowerCase().contains(appSchedule.getNotificationTitle().toLowerCase());
            }
        }

        if (content != null && !content.isEmpty()
                && appSchedule.getNotificationContent() != null
                && !appSchedule.getNotificationContent().isEmpty()
                && !Utils.ANY.equals(appSchedule.getContentComparison())) {

            if (appSchedule.getContentComparison() == null || appSchedule.getContentComparison().equals(Utils.CONTAINS)) {
                checkContent = content.trim().toLowerCase().contains(appSchedule.getNotificationContent().toLowerCase());
            } else {
                checkContent = content.trim().equalsIgnoreCase(appSchedule.getNotificationContent());
            }
        }

        Utils.logging(getApplicationContext(), getClass().getName(), "checkTitle: " + checkTitle + " checkContent: " + checkContent);

        if (!checkTitle || !checkContent)
            return false;

        return true;
    }

    /**
     * Decides whether the current moment falls inside the schedule's window on one of its selected
     * weekdays. Only hour and minute are set, so seconds and milliseconds keep the current time's
     * values in every comparison.
     */
    private boolean isInTimeFrame(AppSchedule appSchedule) {
        boolean result = false;
        // Day numbers are compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
        List<Integer> selectedDays = Utils.parseSelectedDays(appSchedule.getWeekdays());

        Calendar yesterdayCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        startCal.set(Calendar.HOUR_OF_DAY, appSchedule.startHour);
        startCal.set(Calendar.MINUTE, appSchedule.startMinute);

        endCal.set(Calendar.HOUR_OF_DAY, appSchedule.endHour);
        endCal.set(Calendar.MINUTE, appSchedule.endMinute);

        // The window crosses midnight. Two cases are tried: a window that began yesterday and ends
        // today, and one that begins today and ends tomorrow. For 22:00 to 06:00 at Tuesday 02:00
        // with Monday selected, the window runs Monday 22:00 to Tuesday 06:00 and matches. With
        // only Tuesday selected, the window runs Tuesday 22:00 to Wednesday 06:00 and does not
        // match.
        if (Utils.checkNextDay(appSchedule.startHour, appSchedule.startMinute, appSchedule.endHour, appSchedule.endMinute)) {
            boolean addedDate = false;
            if (selectedDays.contains(yesterdayCal.get(Calendar.DAY_OF_WEEK))) {
                startCal.add(Calendar.DAY_OF_YEAR, -1);
                result = startCal.compareTo(todayCal) <= 0 && todayCal.compareTo(endCal) <= 0;
                addedDate = true;
            }

            // Moves start back to today so that the second check uses today's start, not
            // yesterday's.
            if (addedDate)
                startCal.add(Calendar.DAY_OF_YEAR, 1);

            if (selectedDays.contains(todayCal.get(Calendar.DAY_OF_WEEK)) && !result) {
                endCal.add(Calendar.DAY_OF_YEAR, 1);
                result = startCal.compareTo(todayCal) <= 0 && todayCal.compareTo(endCal) <= 0;
            }
        } else {
            if (selectedDays.contains(todayCal.get(Calendar.DAY_OF_WEEK))) {
                result = startCal.compareTo(todayCal) <= 0 && todayCal.compareTo(endCal) <= 0;
            }
        }

        Utils.logging(getApplicationContext(), getClass().getName(), "isInTimeFrame: " + result);
        return result;
    }

    /**
     * Returns a snooze duration in milliseconds measured from now, not an absolute time. It
     * targets one minute after the schedule's end, starting from today's end hour and minute.
     */
    private long findSnoozeEndTime(AppSchedule appSchedule) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(Calendar.HOUR_OF_DAY, appSchedule.endHour);
        dateTime.set(Calendar.MINUTE, appSchedule.endMinute);
        dateTime.add(Calendar.MINUTE, 1);

        HashMap<Integer, Boolean> selectedDaysMap = Utils.mapSelectedDays(appSchedule.getWeekdays());

        if (Utils.checkNextDay(appSchedule.startHour, appSchedule.startMinute, appSchedule.endHour, appSchedule.endMinute)) {
            if (Utils.checkAllDay(appSchedule)) {
                // All-Day Schedule
                Calendar currentCal = Calendar.getInstance();
                int currentDayOfWeek = currentCal.get(Calendar.DAY_OF_WEEK);
                int nextVisibleDay = -1;

                // nextDay runs through the following seven weekdays, starting with tomorrow and
                // ending with today. On Tuesday (3), i=1 gives Wednesday (4) and i=7 gives Tuesday
                // (3). If only Monday (2) is selected, i=6 gives 2, and 2+7-3 adds six days.
                for (int i = 1; i <= 7; i++) {
                    int nextDay = (currentDayOfWeek + i - 1) % 7 + 1;
                    if (selectedDaysMap.containsKey(nextDay) && Boolean.TRUE.equals(selectedDaysMap.get(nextDay))) {
                        nextVisibleDay = nextDay;
                        if (nextVisibleDay >= currentDayOfWeek)
                            dateTime.add(Calendar.DAY_OF_YEAR, nextVisibleDay - currentDayOfWeek);
                        else
                            dateTime.add(Calendar.DAY_OF_YEAR, nextVisibleDay + 7 - currentDayOfWeek);
                        break;
                    }
                }

                // No selected day found, or its end has passed already: fall back to the next day
                if (nextVisibleDay == -1 || dateTime.before(Calendar.getInstance()))
                    dateTime.add(Calendar.DAY_OF_YEAR, 1);
            } else if (dateTime.before(Calendar.getInstance())) {
                // A window that wraps past midnight ends on the following date, unless today's
                // end is still ahead (posted after midnight).
                dateTime.add(Calendar.DAY_OF_YEAR, 1);

            }
        } else {
            // 00:00 to 23:59 counts as all day. The end plus one minute is midnight tomorrow, and
            // the loop then moves it forward to follow the next selected weekday found from
            // tomorrow on. A non-all-day window that does not wrap snoozes until one minute past
            // today's end.
            if (appSchedule.startHour == 0 && appSchedule.startMinute == 0 && appSchedule.endHour == 23 && appSchedule.endMinute == 59) {
                // All-Day Schedule
                Calendar currentCal = Calendar.getInstance();
                int currentDayOfWeek = currentCal.get(Calendar.DAY_OF_WEEK);
                int nextVisibleDay = -1;

                for (int i = 1; i <= 7; i++) {
                    int nextDay = (currentDayOfWeek + i - 1) % 7 + 1;
                    if (selectedDaysMap.containsKey(nextDay) && Boolean.TRUE.equals(selectedDaysMap.get(nextDay))) {
                        nextVisibleDay = nextDay;
                        if (nextVisibleDay >= currentDayOfWeek)
                            dateTime.add(Calendar.DAY_OF_YEAR, nextVisibleDay - currentDayOfWeek);
                        else
                            dateTime.add(Calendar.DAY_OF_YEAR, nextVisibleDay + 7 - currentDayOfWeek);
                        break;
                    }
                }
            }
        }

        return dateTime.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Snoozing each of the package's snoozed notifications again for only 100 milliseconds makes
     * the system restore them almost at once. The snoozed-list call and snoozeNotification need
     * API 26, so older devices do nothing.
     */
    private void clearSnoozedNotifications(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StatusBarNotification[] statusBarNotifications = getSnoozedNotifications();
            for (StatusBarNotification sbn : statusBarNotifications) {
                try {
                    if (sbn != null && sbn.getPackageName() != null && sbn.getPackageName().equals(packageName)) {
                        Utils.logging(getApplicationContext(), getClass().getName(), "unsnooze " +sbn.getKey());
                        snoozeNotification(sbn.getKey(), 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sound, vibration and their default flags are stripped from the posted Notification object
     * before it is snoozed or cancelled. Snoozing needs API 26 and a matched schedule marked as
     * snooze; in every other case the notification is cancelled and possibly reposted silently.
     */
    private void dismissNotification(StatusBarNotification sbn, String title, String content) {
        sbn.getNotification().sound = null;
        sbn.getNotification().vibrate = null;
        sbn.getNotification().defaults &= ~Notification.DEFAULT_SOUND;
        sbn.getNotification().defaults &= ~Notification.DEFAULT_VIBRATE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mFoundAppSchedule != null && mFoundAppSchedule.isSnooze()) {
            Utils.logging(getApplicationContext(), getClass().getName(), sbn.getPackageName() + " notification snoozed");
            long endTime = findSnoozeEndTime(mFoundAppSchedule);
            snoozeNotification(sbn.getKey(), endTime);
        } else {
            // Cancelling by key removes the original before any silent copy is posted under this
            // service's own id.
            cancelNotification(sbn.getKey());
            if (shouldRecreateNotification(sbn)) {
                Utils.logging(getApplicationContext(), getClass().getName(), sbn.getPackageName() + " notification silenced");
                recreateNotification(sbn, title, content, false);
            } else {
                Utils.logging(getApplicationContext(), getClass().getName(), sbn.getPackageName() + " notification dismissed");
            }
        }

        // History is written unless this notification repeats the previous one, so updates to the
        // same notification are not logged twice.
        if (!isSameNotification(sbn.getKey(), sbn.getPackageName(), sbn.getNotification().when))
            DisconnectAPI.get(getApplicationContext()).addNotificationHistory(new NotificationHistory(sbn.getPackageName(), title, content));

        // A subscription check runs after every dismissal, but it only contacts billing when
        // checkSubscription's conditions hold.
        checkSubscription();
    }

    /**
     * A silent copy is posted only for a silent, non-whitelist match. For one specific package, a
     * notification with a null tag is not reposted. mFromWhitelist is cleared whenever the answer
     * is no.
     */
    private boolean shouldRecreateNotification(StatusBarNotification sbn) {
        if (mFoundAppSchedule != null && mFoundAppSchedule.isSilent() && !mFromWhitelist) {

            if (sbn.getPackageName() == null || !sbn.getPackageName().equals("com.whatsapp") || sbn.getTag() != null)
                return true;
        }

        mFromWhitelist = false;
        return false;
    }

    private void recreateNotification(StatusBarNotification sbn, String title, String content, boolean minimal) {
        // The copy's id is derived from the source package and id. For example,
        // "com.example_42".hashCode() gives the same id each time that notification is reposted,
        // so a later copy replaces the earlier one. The value is stored before posting so
        // shouldDismissNotification can skip the copy when it arrives.
        mLastNotificationCreatedId = (sbn.getPackageName() + "_" + sbn.getId()).hashCode();
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Low priority and null sound with zero vibration keep the copy quiet even where the
        // channel settings do not apply, such as before API 26.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Disconnect")
                .setContentTitle(title)
                .setContentText(content)
                .setColor(sbn.getNotification().color)
                .setAllowSystemGeneratedContextualActions(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setGroup(title)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_disconnect)
                .setSound(null)
                .setVibrate(new long[]{0L})
                .setSilent(true);

        // The full copy carries over the original's icon, intents, extras, category and custom
        // views. The minimal form, used after a SecurityException, keeps only title, text, colour
        // and this app's icon.
        if (!minimal) {
            builder.setSmallIcon(IconCompat.createFromIcon(sbn.getNotification().getSmallIcon()))
                    .setContentIntent(sbn.getNotification().contentIntent)
                    .setDeleteIntent(sbn.getNotification().deleteIntent)
                    .setFullScreenIntent(sbn.getNotification().fullScreenIntent, false)
                    .setExtras(sbn.getNotification().extras)
                    .setCategory(sbn.getNotification().category)
                    .setCustomBigContentView(sbn.getNotification().bigContentView)
                    .setCustomContentView(sbn.getNotification().contentView)
                    .setCustomHeadsUpContentView(sbn.getNotification().headsUpContentView);
        }

        if (!minimal && sbn.getNotification().getLargeIcon() != null) {
            Bitmap largeIcon = null;
            // The large icon is read from the extras, which may hold either a Bitmap or an Icon.
            // An Icon that does not load as a BitmapDrawable leaves the large icon null.
            Object object = sbn.getNotification().extras.get(Notification.EXTRA_LARGE_ICON);
            if (object instanceof Bitmap) {
                largeIcon = (Bitmap) object;
            } else if (object instanceof Icon) {
                Drawable drawable = ((Icon) object).loadDrawable(getApplicationContext());
                if (drawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            builder.setLargeIcon(largeIcon);
        }

        if (!minimal && sbn.getNotification().actions != null && sbn.getNotification().actions.length > 0) {
            for (int i = 0; i < sbn.getNotification().actions.length; i++) {
                Notification.Action availableAction = sbn.getNotification().actions[i];
                NotificationCompat.Action compatAction = NotificationCompat.getAction(sbn.getNotification(), i);
                // Each action is wrapped so that NotificationCancelReceiver gets the original
                // action's PendingIntent and the copy's id instead of firing the action directly.
                Intent intent = new Intent(this, NotificationCancelReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("actionIntent", availableAction.actionIntent);
                bundle.putInt("notificationId", mLastNotificationCreatedId);
                intent.putExtras(bundle);

                // A random request code keeps each action's PendingIntent distinct. Otherwise
                // matching intents would share one PendingIntent and overwrite each other's
                // extras. It is mutable on API 31 and up so that remote input can add the typed
                // reply.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), new Random().nextInt(), intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(availableAction.getIcon() != null ? IconCompat.createFromIcon(availableAction.getIcon()) : null, availableAction.title,
                        pendingIntent);
                actionBuilder.addExtras(availableAction.getExtras());
                actionBuilder.setAllowGeneratedReplies(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && availableAction.getAllowGeneratedReplies());
                actionBuilder.setSemanticAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? availableAction.getSemanticAction() : 0);
                actionBuilder.setShowsUserInterface(false);
                actionBuilder.setContextual(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && availableAction.isContextual());

                // Remote inputs are copied from the compat view of the same action, so reply
                // fields still work on the copy.
                if (compatAction.getRemoteInputs() != null) {
                    for (RemoteInput remoteInput : compatAction.getRemoteInputs()) {
                        actionBuilder.addRemoteInput(remoteInput);
                    }
                }

                builder.addAction(actionBuilder.build());
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every repost. Creating an existing channel again does not
            // change its sound or importance settings, so the quiet settings only apply the first
            // time.
            NotificationChannel channel = new NotificationChannel("Disconnect", "Disconnect", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0L});
            channel.enableVibration(false);
            channel.enableLights(false);

            manager.createNotificationChannel(channel);
        }

        try {
            manager.notify(mLastNotificationCreatedId, builder.build());
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (!minimal)
                recreateNotification(sbn, title, content, true);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the notification and then starts the foreground with the same id, 549, so both calls
     * share one visible notification. That notification opens MainActivity when tapped.
     */
    private void startDisconnectAsForeground() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, "DisconnectService")
                .setContentTitle(getText(R.string.foreground_title))
                .setContentText(getText(R.string.foreground_message))
                .setSmallIcon(R.drawable.ic_disconnect)
                .setContentIntent(pendingIntent)
                .setTicker(getText(R.string.foreground_title))
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel creation is skipped below API 26, where the builder ignores the channel id.
            notificationManager.createNotificationChannel(new NotificationChannel("DisconnectService", "DisconnectService",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        if (notificationManager != null) {
            notificationManager.notify(549, notification);
        }

        startForeground(549, notification);
        Utils.logging(getApplicationContext(), getClass().getName(), "startForeground");
    }

    /**
     * Uses a separate channel and the fixed id 550, so a newer message replaces an older one.
     * Tapping it opens MainActivity with its parent stack. It is currently used only by
     * revokePremium.
     */
    private void showNotification(String title, String content) {
        Intent intent = new Intent(this, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification notification = new NotificationCompat.Builder(this, "DisconnectNotification")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_disconnect)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroup(title)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_disconnect)
                .setContentIntent(pendingIntent)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("DisconnectNotification", "DisconnectNotification", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        if (manager != null) {
            try {
                manager.notify(550, notification);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Billing is only queried for users who are marked premium but did not buy in-app premium, and
     * only when Utils.shouldCheckSubscription allows a check now.
     */
    private void checkSubscription() {
        if (!Utils.isPremiumInApp(getApplicationContext()) && Utils.isPremium(getApplicationContext()) && Utils.shouldCheckSubscription(getApplicationContext())) {
            startInAppConnection();
        }
    }


    private void initializeBilling() {
        if (mBillingClient == null) {
            // The purchase listener does nothing, because this service only queries existing
            // subscriptions and never starts a purchase.
            mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> { }).build();
        }

        if (mHandler == null) {
            // Called from a background thread without a Looper, so bind to the main one
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void startInAppConnection() {
        initializeBilling();
        // On a successful setup, subscriptions are queried right away. Other setup results are
        // ignored and no retry happens.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnect schedules a reconnect five seconds later on the main thread,
                // until five retries have been used.
                mHandler.postDelayed(() -> {
                        if (mInAppConnectionAttempts < 5) {
                            // Restart the connection
                            startInAppConnection();
                            mInAppConnectionAttempts++;
                        }
                }, 5000);
            }
        });
    }

    private void queryPurchases() {
            // Only the SUBS product type is queried, so one-time in-app purchases do not count
            // here.
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build() , (result, list) -> {
            // An empty subscription list, with no in-app premium either, is taken to mean the
            // subscription has lapsed.
            if (list.isEmpty() && !Utils.isPremiumInApp(getApplicationContext())) {
                revokePremium();
            }
        });

    }

    /**
     * Clears the premium flag, asks the database to block all but the first item, and then tells
     * the user through the subscription notification.
     */
    private void revokePremium() {
        Utils.setPremium(getApplicationContext(), false);
        DisconnectAPI.get(this).blockAllButFirst();
        showNotification(getString(R.string.no_subscription_title), getString(R.string.no_subscription_content));
    }
}
