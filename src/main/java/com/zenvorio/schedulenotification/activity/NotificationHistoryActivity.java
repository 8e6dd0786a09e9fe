/*
 * Shows the stored notification history as a list, or an empty-state text when there is none.
 * DisconnectAPI's history LiveData drives the screen: each emission starts a
 * ShowNotificationHistory task. The task's background step only returns the delivered list, and
 * its post step hides the spinner and calls showNotifications. The adapter is created for the
 * first non-empty list and afterwards only given new data.
 */
package com.zenvorio.schedulenotification.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.adapter.NotificationHistoryListAdapter;
import com.zenvorio.schedulenotification.room.DisconnectAPI;
import com.zenvorio.schedulenotification.room.NotificationHistory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

@SuppressLint ("NotifyDataSetChanged")
public class NotificationHistoryActivity extends AppCompatCustomActivity {

    private TextView mEmptyTextView;
    private RecyclerView mRecyclerView;
    private NotificationHistoryListAdapter mAdapter;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);

        // Shows the up arrow; onOptionsItemSelected closes the screen when it is tapped.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBar);
        mEmptyTextView = findViewById(R.id.emptyTextView);
        mRecyclerView = findViewById(R.id.recyclerView);

        // Every change to the history store delivers a new list and starts a new task with it.
        DisconnectAPI.get(this).getNotificationsHistory()
                .observe(this, notificationHistoryList -> new ShowNotificationHistory(notificationHistoryList).execute());

    }

    @SuppressLint ("StaticFieldLeak")
    private class ShowNotificationHistory extends AsyncTask<Void,Void, List<NotificationHistory>>{

        private final List<NotificationHistory> mNotificationHistoryList;

        public ShowNotificationHistory(List<NotificationHistory> notificationHistoryList) {
            this.mNotificationHistoryList = notificationHistoryList;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<NotificationHistory> doInBackground(Void... voids) {
            // The list was already loaded by the LiveData query, so the background step only
            // passes it on to onPostExecute.
            return mNotificationHistoryList;
        }

        @Override
        protected void onPostExecute(List<NotificationHistory> notificationHistoryList) {
            mProgressBar.setVisibility(View.GONE);
            showNotifications(notificationHistoryList);

            super.onPostExecute(notificationHistoryList);
        }
    }

    private void showNotifications(List<NotificationHistory> notificationHistoryList){
        // A null or empty list switches to the empty text; any other list shows the recycler view.
        if (notificationHistoryList != null && notificationHistoryList.size() > 0){
            mEmptyTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            try {
                // The first list builds and attaches the adapter, and later lists replace its
                // data; any failure is printed and reported to Crashlytics.
                if (mAdapter == null){
                    mAdapter = new NotificationHistoryListAdapter(NotificationHistoryActivity.this, notificationHistoryList);
                    mRecyclerView.setAdapter(mAdapter);
                }else {
                    mAdapter.setNotificationHistoryList(notificationHistoryList);
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
