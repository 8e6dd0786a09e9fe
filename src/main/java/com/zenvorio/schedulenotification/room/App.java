/*
 * Holds one app's package name, display name, schedules and dismissed-notification history for the
 * home screen. The fields are final and hold the given lists as passed, without copies, so callers
 * that change those lists change this object. It is Serializable so it can be put into intents and
 * bundles.
 */
package com.zenvorio.schedulenotification.room;

import java.io.Serializable;
import java.util.List;

/**
 * An app with its schedules and the notifications dismissed for it, as the home screen lists it.
 */
public class App implements Serializable {
    private final String packageName;
    private final String name;
    private final List<AppSchedule> appScheduleList;
    private final List<NotificationHistory> notificationHistory;

    public App(String packageName, String name, List<AppSchedule> appScheduleList, List<NotificationHistory> notificationHistory) {
        this.packageName = packageName;
        this.name = name;
        this.appScheduleList = appScheduleList;
        this.notificationHistory = notificationHistory;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public List<AppSchedule> getAppScheduleList() {
        return appScheduleList;
    }

    public List<NotificationHistory> getNotificationHistory() {
        return notificationHistory;
    }
}
