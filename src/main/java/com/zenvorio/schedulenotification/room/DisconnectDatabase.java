package com.zenvorio.schedulenotification.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's database: the schedules and the history of dismissed notifications.
 */
@Database(entities = {AppSchedule.class, NotificationHistory.class}, version = 1, exportSchema = false)
public abstract class DisconnectDatabase extends RoomDatabase {
    public abstract DisconnectDao disconnectDao();
}
