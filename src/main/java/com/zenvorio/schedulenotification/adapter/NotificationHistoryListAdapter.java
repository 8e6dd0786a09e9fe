/*
 * Shows cancelled notifications as rows of app icon and label, title, content and a relative time.
 * Each row's app is resolved by package name against the installed-app list fetched through Utils,
 * with the raw package name as the fallback. setNotificationHistoryList swaps the list and redraws
 * every row.
 */
package com.zenvorio.schedulenotification.adapter;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.room.NotificationHistory;
import com.zenvorio.schedulenotification.utils.Utils;

import java.util.Date;
import java.util.List;

public class NotificationHistoryListAdapter extends RecyclerView.Adapter<NotificationHistoryListAdapter.ViewHolder> {
    private List<NotificationHistory> mNotificationHistoryList;
    /**
     * Used for resources, the package manager and the installed-app lookup.
     */
    private AppCompatActivity mContext;

    public NotificationHistoryListAdapter(AppCompatActivity context, List<NotificationHistory> notificationHistoryList) {
        mContext = context;
        mNotificationHistoryList = notificationHistoryList;
    }

    public void setNotificationHistoryList(List<NotificationHistory> notificationHistoryList) {
        mNotificationHistoryList = notificationHistoryList;
        notifyDataSetChanged();
    }

    /**
     * Holds the five views of a notification_list row, found once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View globalView;
        private final ImageView imageView;
        private final TextView appNameView;
        private final TextView titleView;
        private final TextView contentView;
        private final TextView timestampView;

        public ViewHolder(View v) {
            super(v);
            globalView = v;

            imageView = v.findViewById(R.id.appImage);
            appNameView = v.findViewById(R.id.appName);
            titleView = v.findViewById(R.id.titleText);
            contentView = v.findViewById(R.id.contentText);
            timestampView = v.findViewById(R.id.timestamp);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list or a position past its end leaves the holder unchanged.
        if (mNotificationHistoryList != null && position < mNotificationHistoryList.size()) {
            NotificationHistory notificationHistory = mNotificationHistoryList.get(position);

            // The installed-app list is fetched again for each bound row; when the package isn't
            // found, the row shows no icon and the package name.
            ResolveInfo applicationInfo = Utils.getAppByPackageName(Utils.getApplicationsInstalled(mContext), notificationHistory.packageName);
            // Icon and label both come from the package manager, so the label is the app's display
            // name rather than its package.
            if (applicationInfo != null) {
                Drawable image = applicationInfo.loadIcon(mContext.getPackageManager());
                String name = applicationInfo.loadLabel(mContext.getPackageManager()).toString();

                holder.imageView.setImageDrawable(image);
                holder.appNameView.setText(name);
            } else {
                holder.imageView.setImageDrawable(null);
                holder.appNameView.setText(notificationHistory.packageName);
            }

            // Title and content are set as plain text, just as they are stored.
            holder.titleView.setText(notificationHistory.getNotificationTitle());
            holder.contentView.setText(notificationHistory.getNotificationContent());

            // The stored timestamp is compared with the current time in milliseconds, at minute
            // resolution and in abbreviated form. For example, a notification cancelled 150,000 ms
            // ago counts as 2 whole minutes. The text is fixed at bind time and does not advance
            // until the row is bound again.
            CharSequence time = DateUtils.getRelativeTimeSpanString(
                    notificationHistory.getTimestamp(),
                    new Date().getTime(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE
            );
            holder.timestampView.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mNotificationHistoryList != null ? mNotificationHistoryList.size() : 0;
    }
}
