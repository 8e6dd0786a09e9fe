/*
 * Shows the schedules of one installed app and lets the user add, edit and toggle them, keeping
 * the database in step. The app arrives either as a serialized App extra that already holds its
 * schedules, or as a ResolveInfo extra whose schedules are loaded in the background. New or edited
 * schedules come back through the activity-result launcher and are merged into the shared list
 * mAppSchedules. The list is then redrawn and persisted by deleting every stored schedule for the
 * package and inserting the whole list again. The save menu item only returns to the main screen,
 * and its enabled state follows whether there are schedules or changes.
 */
package com.zenvorio.schedulenotification.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.adapter.ScheduleAdapter;
import com.zenvorio.schedulenotification.notification.NotificationListener;
import com.zenvorio.schedulenotification.room.App;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class AddScheduleActivity extends AppCompatCustomActivity implements AppCompatCustomActivity.PurchaseResult {
    /**
     * Target app. It is resolved from the package of an App extra when one is given, else taken
     * from the applicationInfo extra; if neither yields a value the activity finishes.
     */
    private ResolveInfo mApplicationInfo;
    /**
     * Working list shared with the adapter and with the background tasks. The App extra or
     * LoadSchedulesTask replaces the list object itself rather than filling it.
     */
    private List<AppSchedule> mAppSchedules = new ArrayList<>();
    private ScheduleAdapter mAdapter;
    private MenuItem mFinalizeButton;
    private ProgressBar mProgressBar;
    /**
     * Set once any schedule is toggled or updated, so save stays enabled even after the list
     * becomes empty.
     */
    private boolean mHasChanges;
    private MenuItem mMenuGoPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBar);
        App app = (App) getIntent().getSerializableExtra("app");
        mApplicationInfo = getIntent().getParcelableExtra("applicationInfo");

        // An App extra wins over applicationInfo: its schedules are used as they are and no load
        // task runs.
        if (app != null) {
            mApplicationInfo = Utils.getAppByPackageName(Utils.getApplicationsInstalled(this), app.getPackageName());
            mAppSchedules = app.getAppScheduleList();
        } else if (mApplicationInfo != null) {
            new LoadSchedulesTask().execute();
        }

        if (mApplicationInfo != null) {
            findViewById(R.id.arrow).setVisibility(View.GONE);
            Drawable icon = mApplicationInfo.loadIcon(getPackageManager());
            String appName = mApplicationInfo.loadLabel(getPackageManager()).toString();
            ((ImageView) findViewById(R.id.appImage)).setImageDrawable(icon);
            ((TextView) findViewById(R.id.appName)).setText(appName);
            findViewById(R.id.addScheduleButton).setOnClickListener(view -> {
                // Adding is allowed when the app has no schedules yet or isPremium is set. For
                // example, with one schedule and no premium, the popup with the limit text appears
                // instead.
                if (mAppSchedules == null || mAppSchedules.size() <= 0 || isPremium) {
                    Intent intent = new Intent(getApplicationContext(), CreateScheduleActivity.class);
                    intent.putExtra("package_name", mApplicationInfo.activityInfo.packageName);
                    intent.putExtra("app_name", appName);
                    createScheduleActivityResultLauncher.launch(intent);
                } else {
                    showPremiumPopup(this, getString(R.string.limit_schedule));
                }
            });
            // When the load task is running, this first call shows the initial empty list; the
            // task calls showAppSchedules again once it is done.
            showAppSchedules();
            setPurchaseCallback(this);
            startInAppConnection();
        } else {
            finish();
        }
    }

    /**
     * Persists by full replacement rather than per-row updates, then refreshes the save button
     * state.
     */
    private void createSchedules() {
        new UpdateTask(this, mAppSchedules, mApplicationInfo.activityInfo.packageName).execute();
        checkEnableFinalize();
    }

    /**
     * Rebuilds MainActivity's parent stack, so leaving here lands on the main screen with showAds
     * set.
     */
    private static void goToMainActivity(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("showAds", true);
        TaskStackBuilder.create(context).addNextIntentWithParentStack(mainIntent).startActivities();
    }

    /**
     * The first call binds a new adapter to the list and the launcher. Later calls pass the
     * current list again, because the load task swaps in a new list object.
     */
    private void showAppSchedules() {
        try {
            if (mAdapter == null) {
                ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(mAdapter = new ScheduleAdapter(AddScheduleActivity.this, mAppSchedules, createScheduleActivityResultLauncher));
            } else {
                mAdapter.setAppSchedules(mAppSchedules);
                mAdapter.notifyDataSetChanged();
            }
            checkEnableFinalize();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Toggling writes only this schedule's enabled state and does not rewrite the whole package.
     */
    public void setHasChanges(AppSchedule appSchedule) {
        mHasChanges = true;
        new UpdateEnabledTask(this, appSchedule).execute();
    }

    /**
     * After the full rewrite, a snooze schedule also triggers a local broadcast with the package
     * name on NotificationListener's action.
     */
    public void setUpdateSchedules(AppSchedule schedule) {
        mHasChanges = true;
        createSchedules();
        if (schedule.isSnooze()) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            Intent intentInner = new Intent(NotificationListener.BROADCAST_RECEIVE_ACTION);
            intentInner.putExtra("package_name", schedule.packageName);
            localBroadcastManager.sendBroadcast(intentInner);
        }
    }

    /**
     * Registered in a field initializer so registration happens while the activity is created, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> createScheduleActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    AppSchedule appSchedule = (AppSchedule) result.getData().getSerializableExtra("app_schedule");
                    // An edit is matched by the id of initial_app_schedule and replaced at the
                    // same position. For example, [A, B] with B edited to B' becomes [A, B']; if
                    // no id matches, the result is dropped.
                    if (result.getData().getBooleanExtra("edit", false)) {
                        AppSchedule oldAppSchedule = (AppSchedule) result.getData().getSerializableExtra("initial_app_schedule");
                        int pos = -1;
                        for (int i = 0; i < mAppSchedules.size(); i++) {
                            if (mAppSchedules.get(i).getId().equals(oldAppSchedule.getId())) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            mAppSchedules.remove(pos);
                            mAppSchedules.add(pos, appSchedule);
                        }
                    } else {
                        // A new schedule is appended to the end of the list.
                        mAppSchedules.add(appSchedule);
                    }
                    showAppSchedules();
                    createSchedules();
                }
            }
    );

    @Override
    public void onPurchaseResult() {
        checkPremium();
    }

    private void checkPremium() {
        if (mMenuGoPremium != null) {
            mMenuGoPremium.setVisible(!isPremium);
        }
    }

    private void checkEnableFinalize() {
        if (mFinalizeButton != null) {
            // Any schedules or any change enables save at full icon opacity. Otherwise save is
            // disabled and the icon alpha is set to 100 of 255, so it looks greyed.
            if (mAppSchedules.size() > 0 || mHasChanges) {
                mFinalizeButton.setEnabled(true);
                mFinalizeButton.getIcon().setAlpha(255);
            } else {
                mFinalizeButton.setEnabled(false);
                mFinalizeButton.getIcon().setAlpha(100);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // These items exist only after menu inflation, which is why checkPremium and
        // checkEnableFinalize skip their work while the items are still null.
        mFinalizeButton = menu.findItem(R.id.save);
        mMenuGoPremium = menu.findItem(R.id.action_premium);
        if (isPremium) {
            mMenuGoPremium.setVisible(false);
        } else {
            mMenuGoPremium.setVisible(true);
        }
        checkEnableFinalize();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_premium) {
            showPremiumPopup(this, null);
        } else if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.save) {
            // Save only navigates, because each change was already written when it was made.
            goToMainActivity(getApplicationContext());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs the delete for the package in the background, then starts SaveTask from onPostExecute
     * on the main thread, so inserts always follow the delete. With an empty list no SaveTask runs
     * and the package is left with no stored schedules.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<AddScheduleActivity> activityReference;
        /**
         * Holds the activity's list object itself, not a copy.
         */
        private final List<AppSchedule> appSchedules;
        private final String packageName;

        // only retain a weak reference to the activity
        public UpdateTask(AddScheduleActivity context, List<AppSchedule> appSchedules, String packageName) {
            activityReference = new WeakReference<>(context);
            this.appSchedules = appSchedules;
            this.packageName = packageName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DisconnectAPI.get(activityReference.get()).deleteAllAppScheduleByPackageName(this.packageName);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            if (appSchedules.size() > 0) {
                new SaveTask(activityReference.get(), appSchedules).execute();
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Writes one schedule's enabled state in the background and has no follow-up on completion.
     */
    private static class UpdateEnabledTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<AddScheduleActivity> activityReference;
        private final AppSchedule appSchedule;

        // only retain a weak reference to the activity
        public UpdateEnabledTask(AddScheduleActivity context, AppSchedule appSchedule) {
            activityReference = new WeakReference<>(context);
            this.appSchedule = appSchedule;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DisconnectAPI.get(activityReference.get()).updateEnabledAppSchedule(this.appSchedule);
            return true;
        }
    }

    /**
     * Inserts the schedules one at a time; it is started only by UpdateTask after the package's
     * rows are cleared.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<AddScheduleActivity> activityReference;
        private final List<AppSchedule> appSchedules;

        // only retain a weak reference to the activity
        public SaveTask(AddScheduleActivity context, List<AppSchedule> appSchedules) {
            activityReference = new WeakReference<>(context);
            this.appSchedules = appSchedules;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null or empty list inserts nothing.
            if (appSchedules != null && appSchedules.size() > 0) {
                DisconnectAPI disconnectAPI = DisconnectAPI.get(this.activityReference.get());
                for (AppSchedule appSchedule : appSchedules) {
                    disconnectAPI.addAppSchedule(appSchedule);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Inner class rather than static, so it reads and writes the activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadSchedulesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The progress bar is shown on the main thread before the query starts and is hidden
            // again in onPostExecute.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Replaces mAppSchedules from the background thread. The adapter only picks up the new
            // list when onPostExecute calls showAppSchedules.
            mAppSchedules = DisconnectAPI.get(AddScheduleActivity.this).getAllAppScheduleByPackageName(mApplicationInfo.activityInfo.packageName);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            mProgressBar.setVisibility(View.GONE);
            showAppSchedules();
            super.onPostExecute(aBoolean);
        }
    }
}
