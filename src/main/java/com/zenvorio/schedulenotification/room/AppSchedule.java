/*
 * The Room entity behind the AppSchedule table. Each public field is a column: fields with
 * @ColumnInfo take that column name and the rest keep their field name. The getters and setters
 * only wrap the fields. The DAO's filters and ordering use package_name, app_name, whitelist,
 * enabled and blocked.
 */
package com.zenvorio.schedulenotification.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * One schedule of an app: a title and content rule, the weekdays ("2,3,4" in Calendar numbering)
 * and a time frame, and what to do with a match. It travels between screens in intents.
 */
@Entity
public class AppSchedule implements Serializable {
    // Assigned on creation, so a new schedule can be inserted as it is.
    @PrimaryKey
    @NonNull
    public String id = UUID.randomUUID().toString();

    @ColumnInfo(name = "package_name")
    public String packageName;

    @ColumnInfo(name = "app_name")
    public String appName;

    @ColumnInfo(name = "notification_title")
    public String notificationTitle;

    @ColumnInfo(name = "notification_content")
    public String notificationContent;

    /**
     * Stored as the text it is given; this class neither parses nor checks it.
     */
    public String weekdays;

    @ColumnInfo(name = "start_hour")
    public int startHour;

    @ColumnInfo(name = "start_minute")
    public int startMinute;

    @ColumnInfo(name = "end_hour")
    public int endHour;

    @ColumnInfo(name = "end_minute")
    public int endMinute;

    /**
     * This field and content_comparison keep their underscore names as column names, as the CREATE
     * TABLE statement shows.
     */
    public String title_comparison;

    public String content_comparison;

    public boolean silent;

    /**
     * Read by the DAO's whitelist queries.
     */
    public boolean whitelist;

    public boolean snooze;

    public boolean enabled;

    /**
     * Set for all schedules but one by blockAllButFirst and cleared by unblockAll. "Filtered"
     * reads skip any blocked or disabled schedule.
     */
    public boolean blocked;

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    /**
     * Sets all four bounds together, with no check of range or of start before end. Unset bounds
     * stay 0, since the columns are NOT NULL integers.
     */
    public void setIndividualTimeFrame(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public String getTitleComparison() {
        return title_comparison;
    }

    public void setTitleComparison(String titleComparison) {
        this.title_comparison = titleComparison;
    }

    public String getContentComparison() {
        return content_comparison;
    }

    public void setContentComparison(String contentComparison) {
        this.content_comparison = contentComparison;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isWhitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean whitelist) {
        this.whitelist = whitelist;
    }

    public boolean isSnooze() {
        return snooze;
    }

    public void setSnooze(boolean snooze) {
        this.snooze = snooze;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
