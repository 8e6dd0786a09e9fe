/*
 * A process-wide facade over the Room DAO. The first get builds the database "disconnect.db" and
 * keeps one instance, and every later call goes through that instance's DAO. Each method passes
 * straight through to one DAO query or write; the LiveData reads update when their table changes,
 * while the list reads return the rows at the time of the call.
 */
package com.zenvorio.schedulenotification.room;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import java.util.List;

/**
 * The one entry to the database for every screen and the listener. "Filtered" reads return only
 * enabled, unblocked schedules. Reads and writes block, so they run off the main thread.
 */
public class DisconnectAPI {
    /**
     * Written only inside the synchronized get, so two threads cannot build two databases.
     */
    private static DisconnectAPI sInstance;
    private final DisconnectDao mDao;

    /**
     * The application context is used, so the singleton holds no activity.
     */
    private DisconnectAPI(Context context) {
        mDao = Room.databaseBuilder(context.getApplicationContext(), DisconnectDatabase.class, "disconnect.db")
                .build().disconnectDao();
    }

    /**
     * One database for the process, opened with the first caller's application context.
     */
    public static synchronized DisconnectAPI get(Context context) {
        // Later callers' contexts are ignored once the instance exists.
        if (sInstance == null) {
            sInstance = new DisconnectAPI(context);
        }
        return sInstance;
    }

    public LiveData<List<AppSchedule>> getAllAppSchedules() {
        return mDao.getAllAppSchedules();
    }

    public List<AppSchedule> getAllAppScheduleByPackageName(String packageName) {
        return mDao.loadAllAppSchedulesByPackageName(packageName);
    }

    public List<AppSchedule> getAllAppScheduleByPackageNameFiltered(String packageName) {
        return mDao.loadAllAppSchedulesByPackageNameFiltered(packageName);
    }

    public List<AppSchedule> getAllWhitelistByPackageNameFiltered(String packageName) {
        return mDao.loadAllWhitelistByPackageNameFiltered(packageName);
    }

    public List<AppSchedule> getAllWhitelistFiltered() {
        return mDao.loadAllWhitelistFiltered();
    }

    public void addAppSchedule(AppSchedule appSchedule) {
        mDao.insertAppSchedule(appSchedule);
    }

    public void updateEnabledAppSchedule(AppSchedule appSchedule) {
        mDao.updateEnabledAppSchedule(appSchedule);
    }

    public void deleteAllAppScheduleByPackageName(String packageName) {
        mDao.deleteAllAppSchedulesByPackageName(packageName);
    }

    /**
     * Leaves only the schedule whose app_name sorts first unblocked.
     */
    public void blockAllButFirst() {
        mDao.blockAllButFirst();
    }

    public void unblockAll() {
        mDao.unblockAll();
    }

    public void addNotificationHistory(NotificationHistory notificationHistory) {
        mDao.insertNotificationHistory(notificationHistory);
    }

    public LiveData<List<NotificationHistory>> getNotificationsHistory() {
        return mDao.getNotificationsHistory();
    }

    public List<NotificationHistory> getNotificationsHistoryLastDay() {
        return mDao.getNotificationsHistoryLastDay();
    }
}
