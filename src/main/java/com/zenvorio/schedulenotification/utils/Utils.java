/*
 * Static helpers for a notification-scheduling app. They cover cached default SharedPreferences
 * flags, time and weekday formatting of schedules stored as comma-separated day numbers, overnight
 * and all-day checks on time frames, and text extraction from notification extras. A cached,
 * label-sorted list of launcher apps feeds a package-name map. checkIfUninstalledApps uses that
 * map to delete the schedules of packages that no longer appear, and clearInstalledAppLists
 * empties both caches so the next call queries the package manager again. logging always writes to
 * logcat, and also appends to a file in the cache directory while the "logs" preference is on.
 */
package com.zenvorio.schedulenotification.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.room.App;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.room.NotificationHistory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * Tag strings saved as a schedule's comparison mode; getAppScheduleComparisonPosition and
     * getAppScheduleComparisonTag convert between these tags and the positions below.
     */
    public static final String CONTAINS = "contains";
    public static final String EQUALS = "equals";
    public static final String ANY = "any";

    /**
     * Positions 0, 1 and 2 map to equals, contains and any, in that order.
     */
    public static final int EQUALS_POSITION = 0;
    public static final int CONTAINS_POSITION = 1;
    public static final int ANY_POSITION = 2;
    /**
     * Left-pads hours and minutes below ten to two digits in formatTime.
     */
    private static final String ZERO = "0";
    private static final String VERTICAL_DOTS = ":";

    /**
     * Filled on the first getPreferences call from that call's context and reused afterwards,
     * whatever context later callers pass.
     */
    private static SharedPreferences mPrefs;

    private static SharedPreferences getPreferences(Context context) {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPrefs;
    }

    public static boolean isPremium(Context context) {
        return getPreferences(context).getBoolean("premium", false);
    }

    public static void setPremium(Context context, boolean isPremium) {
        getPreferences(context).edit().putBoolean("premium", isPremium).apply();
    }

    public static boolean isPremiumInApp(Context context) {
        return getPreferences(context).getBoolean("premium_in_app", false);
    }

    public static void setPremiumInApp(Context context, boolean isPremiumInApp) {
        getPreferences(context).edit().putBoolean("premium_in_app", isPremiumInApp).apply();
    }

    public static boolean isLoggingEnabled(Context context) {
        return getPreferences(context).getBoolean("logs", false);
    }

    public static boolean isEnforceServiceEnabled(Context context) {
        return getPreferences(context).getBoolean("enforce_service", false);
    }

    public static boolean isTemporaryBlockEnabled(Context context) {
        return getPreferences(context).getBoolean("temporary_block", false);
    }

    /**
     * Returns true at most once per 24 hours and stores the current time when it does, so asking
     * alone uses up the check. With no stored value lastCheck is 0, so the first call returns
     * true.
     */
    public static boolean shouldCheckSubscription(Context context) {
        long now = System.currentTimeMillis();
        long lastCheck = getPreferences(context).getLong("last_check", 0L);

        long oneDay = 24L * 60 * 60 * 1000;
        if (now - lastCheck > oneDay) {
            getPreferences(context).edit().putLong("last_check", System.currentTimeMillis()).apply();
            return true;
        }
        return false;
    }

    /**
     * Builds a zero-padded "HH:mm" string, e.g. (9, 5) gives "09:05" and (14, 30) gives "14:30".
     */
    public static String formatTime(int hour, int minute) {
        String h = hour < 10 ? ZERO + hour : hour + "";
        String m = minute < 10 ? ZERO + minute : minute + "";
        return h + VERTICAL_DOTS + m;
    }

    public static String getTimeFrame(int startHour, int startMinute, int endHour, int endMinute) {
        return formatTime(startHour, startMinute) + " - " + formatTime(endHour, endMinute);
    }


    /**
     * Turns "1,3,7" into [1, 3, 7]; null gives an empty list, and a piece that does not parse as
     * an integer is skipped after printing its stack trace.
     */
    public static List<Integer> parseSelectedDays(String daysSelected){
        List<Integer> result = new ArrayList<>();
        if (daysSelected != null) {
            String[] arrayDays = daysSelected.split(",");
            for (String day :
                    arrayDays) {
                try {
                    result.add(Integer.parseInt(day));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Tests for the digit characters in the raw string rather than parsing it, so keys 1 to 7 are
     * true wherever that digit appears. For example "1,3" marks 1 and 3, and null marks none.
     */
    public static HashMap<Integer, Boolean> mapSelectedDays(String daysSelected) {
        HashMap<Integer, Boolean> result = new HashMap<>();
        result.put(1, daysSelected != null && daysSelected.contains("1"));
        result.put(2, daysSelected != null && daysSelected.contains("2"));
        result.put(3, daysSelected != null && daysSelected.contains("3"));
        result.put(4, daysSelected != null && daysSelected.contains("4"));
        result.put(5, daysSelected != null && daysSelected.contains("5"));
        result.put(6, daysSelected != null && daysSelected.contains("6"));
        result.put(7, daysSelected != null && daysSelected.contains("7"));
        return result;
    }

    /**
     * When readable, each number is used as a Calendar.DAY_OF_WEEK value (1 is Sunday, 7 is
     * Saturday) and shown as its short name in the default locale. Otherwise the numbers
     * themselves are joined with commas. The separator stays empty until after the first day, so
     * [2, 4] gives "Mon,Wed" in an English locale or "2,4".
     */
    public static String getWeekDayString(List<Integer> selectedDays, boolean readable) {
        String separator = "";
        StringBuilder stringBuilder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        if (selectedDays != null) {
            for (Integer day : selectedDays) {
                stringBuilder.append(separator);
                if (readable) {
                    calendar.set(Calendar.DAY_OF_WEEK, day);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE", Locale.getDefault());
                    String dayString = simpleDateFormat.format(calendar.getTime());
                    stringBuilder.append(dayString);
                } else {
                    stringBuilder.append(day);
                }
                separator = ",";
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Parses the stored comma list the same way as parseSelectedDays and returns an empty string
     * for null.
     */
    public static String getWeekDayStringTranslated(String daysOfWeek, Context context) {
        List<Integer> selectedDays = new ArrayList<>();
        if(daysOfWeek != null) {
            String[] arrayDays = daysOfWeek.split(",");
            for (String day :
                    arrayDays) {
                try {
                    selectedDays.add(Integer.parseInt(day));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return getWeekDayStringTranslated(selectedDays, context);
        }
        return "";
    }

    /**
     * Checks the number of entries: exactly seven gives the every-day text, and exactly Sunday (1)
     * plus Saturday (7) gives the weekends text. Anything else falls back to short day names.
     */
    public static String getWeekDayStringTranslated(List<Integer> selectedDays, Context context) {
        if (selectedDays.size() == 7) {
            return context.getString(R.string.every_day);
        } else if (selectedDays.size() == 2 && selectedDays.contains(7) && selectedDays.contains(1)) {
            return context.getString(R.string.weekends);
        }
        return getWeekDayString(selectedDays, true);
    }

    public static boolean checkNextDay(AppSchedule appSchedule) {
        return checkNextDay(appSchedule.startHour, appSchedule.startMinute, appSchedule.endHour, appSchedule.endMinute);
    }

    /**
     * True when the end is at or before the start, so the frame wraps past midnight. For example,
     * 22:00–06:00 is true, 08:00–17:00 is false, and 10:30–10:30 is true. 10:30–10:45 reaches the
     * last line with equal hours and returns false.
     */
    public static boolean checkNextDay(int startHour, int startMinute, int endHour, int endMinute) {
        if (endHour > startHour) {
            return false;
        }
        if (endHour == startHour && endMinute <= startMinute) {
            return true;
        }

        return endHour != startHour;
    }

    /**
     * Wraps the raw times in a temporary AppSchedule so the object overload can do the work.
     */
    public static boolean checkAllDay(int startHour, int startMinute, int endHour, int endMinute) {
        AppSchedule appSchedule = new AppSchedule();
        appSchedule.setIndividualTimeFrame(startHour, startMinute, endHour, endMinute);
        return checkAllDay(appSchedule);
    }

    /**
     * Puts start and end on today's date using only hour and minute, and moves the end to tomorrow
     * for wrapping frames before taking the difference in whole minutes. For example, 22:00–21:59
     * wraps and gives 1439 minutes, which is true. 22:00–21:58 gives 1438, which is false.
     * 10:30–10:30 gives 1440, which is true.
     */
    public static boolean checkAllDay(AppSchedule appSchedule) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, appSchedule.startHour);
        calendar.set(Calendar.MINUTE, appSchedule.startMinute);
        calendarEnd.set(Calendar.HOUR_OF_DAY, appSchedule.endHour);
        calendarEnd.set(Calendar.MINUTE, appSchedule.endMinute);
        boolean nextDay = checkNextDay(appSchedule);
        if (nextDay) {
            calendarEnd.add(Calendar.DATE, 1);
        }
        long diffInMinutes = (calendarEnd.getTimeInMillis() - calendar.getTimeInMillis()) / (60 * 1000);
        // a frame spanning at least 1439 minutes covers the whole day
        // last condition is for the same time frame 0 to 23:59
        return diffInMinutes >= 1439 || (appSchedule.startHour == 0 && appSchedule.startMinute == 0 && appSchedule.endHour == 23
                && appSchedule.endMinute == 59);

    }

    /**
     * Joins EXTRA_TEXT, big text, sub text and summary, each followed by a space. A piece is
     * skipped when it already occurs as a substring of what has been collected, so a big text
     * equal to the text is not repeated. The result ends in a space when anything was added and is
     * empty when nothing was.
     */
    public static String getAllMessageTexts(Bundle extras) {
        StringBuilder resultMessage = new StringBuilder();
        Object text = extras.get(Notification.EXTRA_TEXT);
        Object bigText = extras.get(Notification.EXTRA_BIG_TEXT);
        Object possibleTextLine = extras.get(Notification.EXTRA_SUB_TEXT);
        Object summary = extras.get(Notification.EXTRA_SUMMARY_TEXT);

        if (text != null) {
            resultMessage.append(text.toString()).append(" ");
        }

        if (bigText != null && !resultMessage.toString().contains(bigText.toString())) {
            resultMessage.append(bigText.toString()).append(" ");
        }

        if (possibleTextLine != null && !resultMessage.toString().contains(possibleTextLine.toString())) {
            resultMessage.append(possibleTextLine.toString()).append(" ");
        }

        if (summary != null && !resultMessage.toString().contains(summary.toString())) {
            resultMessage.append(summary.toString()).append(" ");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Messages are read on API 24 and above. Each entry is cast to a Bundle, and its
            // "text" value goes through the same substring check as the other pieces.
            Parcelable[] array = (Parcelable[]) extras.get(Notification.EXTRA_MESSAGES);
            if (array != null) {
                for (Parcelable parcelable :
                        array) {
                    Bundle bundle = (Bundle) parcelable;
                    if (bundle.get("text") != null && !resultMessage.toString().contains(bundle.get("text").toString())){
                        resultMessage.append(bundle.get("text").toString()).append(" ");
                    }
                }
            }
        }
        return resultMessage.toString();
    }

    /**
     * Cache of launcher activities sorted case-insensitively by label. The first call queries the
     * package manager, and later calls return the same list until clearInstalledAppLists sets it
     * to null.
     */
    private static List<ResolveInfo> applicationInfoList;
    public static List<ResolveInfo> getApplicationsInstalled(final Context context) {
        if (applicationInfoList != null) {
            return applicationInfoList;
        }
        PackageManager pm = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        applicationInfoList = pm.queryIntentActivities(launcherIntent, PackageManager.GET_META_DATA);
        // The comparator loads both labels again on every comparison.
        Collections.sort(applicationInfoList, (p1, p2) -> p1.loadLabel(context.getPackageManager()).toString()
                .compareToIgnoreCase(p2.loadLabel(context.getPackageManager()).toString()));

        if (applicationInfoList == null) {
            applicationInfoList = new ArrayList<>();
        }

        return applicationInfoList;
    }

    /**
     * Maps each launcher activity's package name to true, so a package with several launcher
     * activities appears once. The map is cached before it is filled, so after an exception the
     * entries added so far stay cached and are returned.
     */
    private static Map<String, Boolean> packagesInfoInstalled;
    public static Map<String, Boolean> getPackagesInfoInstalled(final Context context) {
        if (packagesInfoInstalled != null) {
            return packagesInfoInstalled;
        }
        packagesInfoInstalled = new HashMap<>();

        try {
            for (ResolveInfo app : getApplicationsInstalled(context)) {
                packagesInfoInstalled.put(app.activityInfo.packageName, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return packagesInfoInstalled;
    }

    /**
     * Makes the next getApplicationsInstalled and getPackagesInfoInstalled calls rebuild their
     * data from the package manager.
     */
    public static void clearInstalledAppLists() {
        applicationInfoList = null;
        packagesInfoInstalled = null;
    }

    /**
     * Returns the first entry whose activity package matches, or null when the list is null, empty
     * or has no match.
     */
    public static ResolveInfo getAppByPackageName(List<ResolveInfo> installedApps, String packageName) {
        ResolveInfo app = null;
        if (installedApps != null && installedApps.size() > 0) {
            for (ResolveInfo appInfo : installedApps) {
                if (appInfo.activityInfo.packageName.equals(packageName)) {
                    app = appInfo;
                    break;
                }
            }
        }
        return app;
    }

    /**
     * Groups schedules by package name, keeping their input order within each package. Each group
     * becomes one App named from its first schedule and given that package's history entries. The
     * HashMap yields groups in no fixed order, so the final case-insensitive sort by name sets the
     * returned order.
     */
    public static List<App> createAppList(List<AppSchedule> sortedAppList, List<NotificationHistory> notificationHistories) {
        List<App> result = new ArrayList<>();

        Map<String, List<AppSchedule>> listAppSchedule = new HashMap<>();
        for (AppSchedule appSchedule : sortedAppList) {
            if (listAppSchedule.get(appSchedule.getPackageName()) == null) {
                List<AppSchedule> packageSchedules = new ArrayList<>();
                packageSchedules.add(appSchedule);
                listAppSchedule.put(appSchedule.getPackageName(), packageSchedules);
            } else {
                listAppSchedule.get(appSchedule.getPackageName()).add(appSchedule);
            }
        }

        for (List<AppSchedule> appScheduleList :
                listAppSchedule.values()) {
            if (appScheduleList != null && appScheduleList.size() > 0) {
                AppSchedule firstAppSchedule = appScheduleList.get(0);
                result.add(new App(firstAppSchedule.packageName,
                        firstAppSchedule.appName, appScheduleList, filterNotificationsByPackageName(firstAppSchedule.packageName, notificationHistories)));
            }
        }

        Collections.sort(result, (left, right) -> left.getName().compareToIgnoreCase(right.getName()));
        return result;
    }

    /**
     * Deletes every schedule of an app whose package is missing from the launcher package map. An
     * app without a launcher activity is therefore treated as uninstalled. An app removed after
     * the cache was filled still counts as installed until clearInstalledAppLists runs.
     */
    public static void checkIfUninstalledApps(Context context, List<App> appList) {
        Map<String, Boolean> installedApps = getPackagesInfoInstalled(context);

        DisconnectAPI disconnectAPI = DisconnectAPI.get(context);

        for (App app:
                appList) {
            if (!installedApps.containsKey(app.getPackageName())) {
                disconnectAPI.deleteAllAppScheduleByPackageName(app.getPackageName());
            }
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        // From API 24 the mode flag is required; older versions use the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Keeps the entries whose package name equals the given one; a null list gives an empty list,
     * and entries with a null package name are skipped.
     */
    private static List<NotificationHistory> filterNotificationsByPackageName(String packageName, List<NotificationHistory> notificationHistoryList) {
        List<NotificationHistory> result = new ArrayList<>();
        if (notificationHistoryList != null) {
            for (NotificationHistory notificationHistory :
                    notificationHistoryList) {
                if (notificationHistory.packageName != null && notificationHistory.packageName.equals(packageName)) {
                    result.add(notificationHistory);
                }
            }
        }
        return result;
    }

    public static void logging(Context context, String tag, String content) {
        Log.i(tag, content);
        if (Utils.isLoggingEnabled(context)) {
            // Each file line is the date and time in day/month/year hour:minute form, then the tag
            // and the content separated by spaces. The file is opened in append mode and closed
            // per call, and any write failure only prints a stack trace.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            String dateWithHour = simpleDateFormat.format(new Date());
            String message = dateWithHour + " " + tag + " " + content;
            try {
                File file = getLogFile(context);
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.write(message + "\n");
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses a "Disconnect" folder inside the app cache directory and creates it on first use. The
     * result of mkdirs is not checked.
     */
    private static File getDirectory(Context context) {
        File directory = context.getCacheDir();
        File file = new File(directory, "Disconnect");

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Returns the path to logs.txt without creating it, since FileWriter in append mode creates
     * the file. null comes back only if building the path throws.
     */
    public static File getLogFile(Context context) {
        try {
            return new File(getDirectory(context), "logs.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null type maps to the any position. A string matching none of the three tags falls back to
     * the equals position.
     */
    public static int getAppScheduleComparisonPosition(String comparisonType) {
        if (comparisonType == null) {
            return Utils.ANY_POSITION;
        }
        if (comparisonType.equals(Utils.EQUALS)) return Utils.EQUALS_POSITION;
        if (comparisonType.equals(Utils.CONTAINS)) return Utils.CONTAINS_POSITION;
        if (comparisonType.equals(Utils.ANY)) return Utils.ANY_POSITION;
        return Utils.EQUALS_POSITION;
    }

    /**
     * Empty or null text always maps to ANY. With text, position 0 gives EQUALS, 1 gives CONTAINS,
     * and any other position gives ANY.
     */
    public static String getAppScheduleComparisonTag(String text, int position) {
        if (text != null && !text.isEmpty()) {
            if (position == Utils.EQUALS_POSITION) {
                return Utils.EQUALS;
            }
            if (position == Utils.CONTAINS_POSITION) {
                return Utils.CONTAINS;
            }
        }
        return Utils.ANY;
    }

    public static boolean isSamsungDevice() {
        // Compares the manufacturer string case-insensitively and returns false when it is null.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }
}
