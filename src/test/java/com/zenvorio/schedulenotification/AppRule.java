package com.zenvorio.schedulenotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.RoomDatabase;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.zenvorio.schedulenotification.activity.AppCompatCustomActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the phone does (Firebase's init provider) and, after each test, clears the
 * process-wide state that outlives a Robolectric test: the database, the cached preferences and
 * app lists, the local broadcast receivers and the premium flags.
 */
public class AppRule extends ExternalResource {
    public Application app;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    @Override
    protected void after() {
        try {
            Field instance = DisconnectAPI.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                Field dao = DisconnectAPI.class.getDeclaredField("mDao");
                dao.setAccessible(true);
                Field db = dao.get(instance.get(null)).getClass().getDeclaredField("__db");
                db.setAccessible(true);
                ((RoomDatabase) db.get(dao.get(instance.get(null)))).close();
            }
            instance.set(null, null);
            Field prefs = Utils.class.getDeclaredField("mPrefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
            Field connected = AppCompatCustomActivity.class.getDeclaredField("isConnected");
            connected.setAccessible(true);
            connected.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Utils.clearInstalledAppLists();
        AppCompatCustomActivity.isPremium = false;
        FirebaseApp.clearInstancesForTest();
    }

    /** Installs an app with a launcher activity, as the phone's package manager lists it. */
    public void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Utils.clearInstalledAppLists();
    }

    /** Grants this app's listener notification access, as the system settings store it. */
    public void grantListenerAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.notification.NotificationListener");
    }

    /** A schedule of the app for every day and all day, enabled, as CreateScheduleActivity makes one. */
    public static AppSchedule schedule(String packageName, String appName) {
        AppSchedule schedule = new AppSchedule();
        schedule.setPackageName(packageName);
        schedule.setAppName(appName);
        schedule.setWeekdays("1,2,3,4,5,6,7");
        schedule.setIndividualTimeFrame(0, 0, 23, 59);
        schedule.setTitleComparison(Utils.ANY);
        schedule.setContentComparison(Utils.ANY);
        schedule.setEnabled(true);
        return schedule;
    }

    /** Runs database work off the main thread, as the app does, and waits for it. */
    public static <T> T inBackground(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public DisconnectAPI db() {
        return DisconnectAPI.get(app);
    }

    /** Runs the main looper for a while, as background work goes on. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 20 s");
    }
}
