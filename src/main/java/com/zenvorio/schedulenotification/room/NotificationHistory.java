/*
 * Room entity for one stored notification. The constructor gives each instance a random UUID
 * string as its primary key and stamps it with the current clock time, so two rows built from
 * identical text still get different keys.
 */
package com.zenvorio.schedulenotification.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * A dismissed notification. The timestamp is in milliseconds since the epoch.
 */
@Entity
public class NotificationHistory implements Serializable {
    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "package_name")
    public String packageName;

    @ColumnInfo(name = "notification_title")
    public String notificationTitle;

    @ColumnInfo(name = "notification_content")
    public String notificationContent;

    public long timestamp;

    public NotificationHistory(String packageName, String notificationTitle, String notificationContent) {
        // The key exists before any insert, so nothing waits on the database to assign one.
        this.id = UUID.randomUUID().toString();
        this.packageName = packageName;
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        // The field is public and can be changed after construction, e.g. subtracting 180,000 ms
        // makes a row read as three minutes old.
        this.timestamp = System.currentTimeMillis();
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
