/*
 * Home screen that lists the apps with notification schedules and guides the user through the
 * system permissions the scheduling depends on. Room data arrives through LiveData on
 * DisconnectAPI. Each change of the schedules starts a ShowDisconnects task, which merges them
 * with the last day's notification history into mAppList and then calls showApps. Whether
 * notification listener access is granted decides the screen: onResume and the settings result
 * callback switch between showSchedules and hideSchedules, and the battery-optimization and
 * Samsung banners are re-evaluated after that. The premium state from the parent activity gates
 * the add button, the premium menu item and the interstitial ad.
 */
package com.zenvorio.schedulenotification.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.adapter.AppScheduleAdapter;
import com.zenvorio.schedulenotification.room.App;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.room.NotificationHistory;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.List;
import java.util.UUID;

@SuppressLint ("NotifyDataSetChanged")
public class MainActivity extends AppCompatCustomActivity implements AppCompatCustomActivity.PurchaseResult {

    // Merged schedule rows from the latest ShowDisconnects run, null until the first run finishes;
    // the add button and showSchedules read it to decide the limit and the empty state.
    private List<App> mAppList;
    private FloatingActionButton mFab;
    private AppScheduleAdapter mAdapter;
    private AppCompatButton mEnableServiceButton;
    // Intent action of the system screen where the user grants notification listener access; it is
    // opened through the result launcher so the return can be handled.
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    // Secure settings key whose value lists the enabled listener components as flattened component
    // names separated by colons, parsed by isNotificationServiceEnabled.
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private LinearLayout mSamsungDevices;
    private TextView mEmptyTextView;
    private RecyclerView mRecyclerView;
    private LinearLayout mEnableServiceLayout;
    private AppCompatButton mSamsungSettings;
    private AppCompatButton mOptimizationButton;
    private LinearLayout mBatteryOptimizationMessage;
    private MenuItem mMenuGoPremium;
    private RelativeLayout mProgressBar;
    // Holds the last loaded interstitial; it is set when loading succeeds and cleared when loading
    // fails.
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mProgressBar = findViewById(R.id.progressBar);
        mEmptyTextView = findViewById(R.id.emptyTextView);
        mRecyclerView = findViewById(R.id.recyclerView);

        mBatteryOptimizationMessage = findViewById(R.id.batteryOptimizationMessage);

        mSamsungDevices = findViewById(R.id.samsungNotifications);
        mSamsungSettings = findViewById(R.id.samsungSettings);
        mOptimizationButton = findViewById(R.id.optimizationButton);
        mEnableServiceLayout = findViewById(R.id.enableServiceLayout);
        mEnableServiceButton = findViewById(R.id.enableServiceButton);
        // Goes through activityResultLauncher rather than startActivity, so the layout is
        // refreshed when the user comes back from the listener settings.
        mEnableServiceButton.setOnClickListener(v -> openNotificationListenerSettings(activityResultLauncher));
        mFab = findViewById(R.id.fab);
        mFab.setOnClickListener(view -> {
            // Disables the button for 500 ms so a double tap cannot open two screens or two
            // popups.
            mFab.setEnabled(false);
            mFab.postDelayed(() -> mFab.setEnabled(true), 500);
            // Non-premium users may keep only one scheduled app. With one entry in mAppList a tap
            // shows the premium popup. With none, or before the first load when mAppList is null,
            // it opens the app picker.
            if (mAppList != null && mAppList.size() > 0 && !isPremium){
                showPremiumPopup(this, getString(R.string.limit_app));
            }else {
                startActivity(new Intent(getApplicationContext(), SelectAppActivity.class));
            }
        });

        // The observer receives the current schedules when it subscribes and again after every
        // change, starting a fresh task each time; with this activity as owner, delivery stops
        // once the activity is destroyed.
        DisconnectAPI.get(this).
                    getAllAppSchedules().observe(this, appSchedules -> new ShowDisconnects(appSchedules).execute());

        // The callback is set before startInAppConnection runs, so onPurchaseResult is already in
        // place when the connection starts.
        setPurchaseCallback(this);
        startInAppConnection();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uuid = preferences.getString("uuid", null);
        // A random identifier is written only when none is stored yet, so it stays the same across
        // launches until the app's preferences are cleared.
        if (uuid == null){
            preferences.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }

        //region Getting remote config from Firebase
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // With a minimum fetch interval of 3600 seconds, fetchAndActivate reuses cached values if
        // the last fetch was less than an hour ago; the XML defaults apply until a fetched set has
        // been activated.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
        //endregion

        Intent intent = getIntent();
        // Only a launch intent carrying showAds=true leads to an ad, and never for premium users;
        // a missing extra counts as false.
        if (intent != null && intent.getBooleanExtra("showAds", false) && !isPremium){
            showAds();
        }

    }

    // Shows the built list or the empty state. The list and the empty text appear only with
    // listener access, because without it the enable-service layout owns the screen. Always ends
    // by re-evaluating the banners.
    private void showApps(List<App> appList){
        if (appList != null && appList.size() > 0){
            mEmptyTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(isNotificationServiceEnabled() ? View.VISIBLE : View.GONE);
            try {
                List<ResolveInfo> applicationInfoList = Utils.getApplicationsInstalled(this);
                // The adapter is built once with the schedule rows and the installed applications;
                // later loads hand it only the new rows and redraw every item.
                if (mAdapter == null){
                    mAdapter = new AppScheduleAdapter(this, appList, applicationInfoList);
                    mRecyclerView.setAdapter(mAdapter);
                }else {
                    mAdapter.setAppSchedules(appList);
                    mAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any failure while listing applications or binding the adapter is printed and
                // reported to Crashlytics, leaving the visibility set above in place.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else {
            if (isNotificationServiceEnabled()){
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setVisibility(View.GONE);
        }

        checkBatteryOptimization();
    }

    // Shows the battery banner when listener access is granted but the app is still subject to
    // battery optimization. Its button asks the system to exempt this package, named by a package:
    // URI. The Samsung banner is considered only once the battery banner is gone, and it is left
    // as it was while the battery banner is visible.
    private void checkBatteryOptimization() {
        if (isNotificationServiceEnabled() && !isIgnoringBatteryOptimizations()){
            mBatteryOptimizationMessage.setVisibility(View.VISIBLE);
            mOptimizationButton.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            });
        }else {
            mBatteryOptimizationMessage.setVisibility(View.GONE);
            if (isNotificationServiceEnabled()){
                checkSamsungDevice();
            }
        }
    }

    // The Samsung banner appears on Samsung devices until the pressed_samsung_button flag is set.
    // The flag is set as soon as the settings dialog is built, so one tap on the banner or on the
    // menu item hides the banner for good, whatever the user answers.
    private void checkSamsungDevice() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (Utils.isSamsungDevice() && !preferences.getBoolean("pressed_samsung_button", false)){
            mSamsungDevices.setVisibility(View.VISIBLE);
            mSamsungSettings.setOnClickListener(v -> {
                try {
                    buildNotificationSettingsAlertDialog().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }else {
            mSamsungDevices.setVisibility(View.GONE);
        }
    }

    /**
     * This class builds the app list from the schedules and the last day's notification history.
     */
    @SuppressLint ("StaticFieldLeak")
    private class ShowDisconnects extends AsyncTask<Void,Void,Void>{
        // Snapshot of the schedules delivered by the LiveData emission that started this task.
        private final List<AppSchedule> appSchedules;

        public ShowDisconnects(List<AppSchedule> appSchedules) {
            this.appSchedules = appSchedules;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids){
            // Runs on a worker thread because it queries the history store directly; the merged
            // result is written into mAppList for onPostExecute to read on the main thread.
            List<NotificationHistory> notificationsHistoryLastDay = DisconnectAPI.get(MainActivity.this).getNotificationsHistoryLastDay();
            mAppList = Utils.createAppList(appSchedules, notificationsHistoryLastDay);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Back on the main thread, the spinner is hidden before showApps redraws the list and
            // the banners.
            mProgressBar.setVisibility(View.GONE);
            showApps(mAppList);

            super.onPostExecute(unused);
        }
    }

    // A missing PowerManager counts as not exempt, so the battery banner is shown rather than
    // hidden.
    private boolean isIgnoringBatteryOptimizations() {
        PowerManager systemService = (PowerManager) getSystemService(POWER_SERVICE);
        if (systemService != null) {
            return systemService.isIgnoringBatteryOptimizations(getPackageName());
        } else {
            return false;
        }
    }

    // Called once listener access is confirmed. The list and the empty text follow mAppList,
    // which is null before the first load and then also shows the empty text.
    private void showSchedules(){
        mFab.setVisibility(View.VISIBLE);
        mEnableServiceLayout.setVisibility(View.GONE);
        if (mAppList != null && mAppList.size() > 0){
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    // Hides the add button, the list and the empty text, and lets the enable-service layout take
    // the screen whenever listener access is missing.
    private void hideSchedules(){
        mFab.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(View.GONE);
        mEnableServiceLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Is Notification Service Enabled.
     * Verifies if the notification listener service is enabled.
     * @return True if enabled, false otherwise.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // Example: for a value of a/a.Svc:b/b.Svc, each part is unflattened and its package is
        // compared with this app's. The match uses the package only, so any component of this app
        // counts. An empty or missing value returns false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Prompt shown on each resume without listener access: Yes opens the listener settings through
    // the result launcher, and No keeps the enable-service layout on screen.
    private AlertDialog buildNotificationServiceAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                (dialog, id) -> openNotificationListenerSettings(activityResultLauncher));
        alertDialogBuilder.setNegativeButton(R.string.no,
                (dialog, id) -> hideSchedules());
        return alertDialogBuilder.create();
    }

    private AlertDialog buildNotificationSettingsAlertDialog() {
        // The flag is written when the dialog is built, before the user answers; that write is
        // what stops checkSamsungDevice from showing the banner again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pressed_samsung_button",true).apply();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.samsung_users_title);
        alertDialogBuilder.setMessage(R.string.samsung_users_description);
        // Both buttons also hide the banner at once, because checkSamsungDevice runs again only on
        // the next refresh.
        alertDialogBuilder.setPositiveButton(R.string.notification_settings, (dialog, id) -> {
            dialog.dismiss();
            openNotificationSettings();
            mSamsungDevices.setVisibility(View.GONE);
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> {
            dialog.dismiss();
            mSamsungDevices.setVisibility(View.GONE);
        });
        return alertDialogBuilder.create();
    }

    private void openNotificationListenerSettings(ActivityResultLauncher<Intent> activityResultLauncher) {
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activityResultLauncher.launch(intent);
    }

    private void openNotificationSettings(){
        // Opens the top level of the system settings rather than a page for this app.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    // Registered as a field initializer so the registration happens before the activity starts, as
    // the Activity Result API requires. The result code is ignored: only the current listener
    // access decides the layout.
    final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (isNotificationServiceEnabled()) {
                    showSchedules();
                }
                else{
                    hideSchedules();
                }
            });

    // Initializes the ads SDK and loads one interstitial, showing it as soon as it loads; a failed
    // load is only logged.
    private void showAds(){
        MobileAds.initialize(this, initializationStatus -> {});
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MainActivity.this);
                        Log.i(getLocalClassName(),"onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(getLocalClassName(),loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    //region Purchase result
    @Override
    public void onPurchaseResult() {
        checkPremium();
    }
    //endregion

    private void checkPremium(){
        // The menu item exists only after onCreateOptionsMenu, so a call from onResume or a
        // purchase result before that is skipped; onCreateOptionsMenu applies the premium state
        // itself.
        if (mMenuGoPremium != null){
            mMenuGoPremium.setVisible(!isPremium);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        mMenuGoPremium = menu.findItem(R.id.action_premium);

        if (isPremium){
            mMenuGoPremium.setVisible(false);
        }else {
            mMenuGoPremium.setVisible(true);
        }

        // The Samsung entry opens the same dialog as the banner and is visible only where
        // Utils.isSamsungDevice reports a Samsung device.
        MenuItem samsungUsers = menu.findItem(R.id.samsung_users);
        if (Utils.isSamsungDevice()){
            samsungUsers.setVisible(true);
        }else {
            samsungUsers.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_premium){
            showPremiumPopup(this, null);
        } else if (item.getItemId() == R.id.dismissed) {
            startActivity(new Intent(getApplicationContext(), NotificationHistoryActivity.class));
        } else if (item.getItemId() == R.id.samsung_users) {
            try {
                buildNotificationSettingsAlertDialog().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        }

        // Every branch still falls through to the superclass, which receives items not matched
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Re-checks on every return to the screen, for example after leaving the system settings,
        // because access and premium state can change while the activity is paused.
        super.onResume();

        checkPremium();

        // With access, the schedules and banners are refreshed; without it, the enable-service
        // layout is shown and the explanation dialog appears again on each resume.
        if (isNotificationServiceEnabled()){
            showSchedules();
            checkBatteryOptimization();
        }
        else {
            hideSchedules();
            try {
                buildNotificationServiceAlertDialog().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
