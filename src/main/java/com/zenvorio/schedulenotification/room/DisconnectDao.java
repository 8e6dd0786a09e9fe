/*
 * Declares Room's SQL for the AppSchedule and NotificationHistory tables. Writes insert, update,
 * delete or set the blocked flag. Reads return LiveData that Room refreshes on change, or plain
 * lists read once. The "Filtered" queries add enabled = 1 AND blocked = 0, and the whitelist
 * queries add whitelist = 1.
 */
package com.zenvorio.schedulenotification.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Queries over the AppSchedule and NotificationHistory tables; DisconnectDao_Impl runs them.
 */
@Dao
public interface DisconnectDao {
    @Insert
    void insertAppSchedule(AppSchedule appSchedule);

    @Insert
    void insertNotificationHistory(NotificationHistory notificationHistory);

    /**
     * Matches on the primary key id and writes every column of the given object, not only enabled.
     */
    @Update
    void updateEnabledAppSchedule(AppSchedule appSchedule);

    /**
     * For app_name "Alpha" and "Beta", Beta becomes blocked and Alpha stays as it was. In SQLite a
     * NULL app_name sorts first.
     */
    @Query("UPDATE AppSchedule SET blocked = 1 WHERE id NOT IN (SELECT id FROM AppSchedule ORDER BY app_name ASC LIMIT 1)")
    void blockAllButFirst();

    @Query("UPDATE AppSchedule SET blocked = 0")
    void unblockAll();

    @Query("DELETE FROM AppSchedule WHERE package_name = :packageName")
    void deleteAllAppSchedulesByPackageName(String packageName);

    @Query("SELECT * FROM AppSchedule ORDER BY package_name ASC")
    LiveData<List<AppSchedule>> getAllAppSchedules();

    /**
     * Room expands the array into the IN list, one bound value per element.
     */
    @Query("SELECT * FROM AppSchedule WHERE package_name IN (:packageNames) ORDER BY package_name ASC")
    List<AppSchedule> loadAllAppSchedulesByPackageNames(String[] packageNames);

    @Query("SELECT * FROM AppSchedule WHERE package_name = :packageName")
    List<AppSchedule> loadAllAppSchedulesByPackageName(String packageName);

    @Query("SELECT * FROM AppSchedule WHERE whitelist = 1")
    List<AppSchedule> loadAllWhitelist();

    @Query("SELECT * FROM AppSchedule WHERE whitelist = 1 AND package_name = :packageName")
    List<AppSchedule> loadAllWhitelistByPackageName(String packageName);

    @Query("SELECT * FROM AppSchedule WHERE package_name = :packageName AND enabled = 1 AND blocked = 0")
    List<AppSchedule> loadAllAppSchedulesByPackageNameFiltered(String packageName);

    @Query("SELECT * FROM AppSchedule WHERE whitelist = 1 AND enabled = 1 AND blocked = 0")
    List<AppSchedule> loadAllWhitelistFiltered();

    @Query("SELECT * FROM AppSchedule WHERE whitelist = 1 AND package_name = :packageName AND enabled = 1 AND blocked = 0")
    List<AppSchedule> loadAllWhitelistByPackageNameFiltered(String packageName);

    /**
     * The 50 newest entries, newest first.
     */
    @Query("SELECT * FROM NotificationHistory ORDER BY timestamp DESC LIMIT 50")
    LiveData<List<NotificationHistory>> getNotificationsHistory();

    /**
     * The cutoff is one day before now, in epoch seconds times 1000, so timestamp is compared as
     * epoch milliseconds.
     */
    @Query("SELECT * FROM NotificationHistory WHERE timestamp >= (1000 * strftime('%s', datetime('now', '-1 day'))) ORDER BY timestamp DESC")
    List<NotificationHistory> getNotificationsHistoryLastDay();
}
