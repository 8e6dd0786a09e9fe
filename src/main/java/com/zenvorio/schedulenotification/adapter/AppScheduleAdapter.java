/*
 * Shows one row per saved App. Each row has the app's icon, looked up by package name in the
 * installed-app list given at construction, its name, a plural count of schedules and, when there
 * is any history, a plural count of cancelled notifications. Tapping a row opens
 * AddScheduleActivity with the App in the "app" extra. A row whose schedules are all blocked shows
 * the checkSubscription overlay and ignores taps.
 */
package com.zenvorio.schedulenotification.adapter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.room.App;
import com.zenvorio.schedulenotification.utils.Utils;

import java.util.List;

public class AppScheduleAdapter extends RecyclerView.Adapter<AppScheduleAdapter.ViewHolder> {
    private List<App> mAppList;
    private AppCompatActivity mContext;
    /**
     * Installed apps used only for icon lookup; unlike mAppList, it is fixed at construction.
     */
    private List<ResolveInfo> mApplicationInfoList;

    public AppScheduleAdapter(AppCompatActivity context, List<App> appList, List<ResolveInfo> applicationInfoList) {
        mContext = context;
        mAppList = appList;
        mApplicationInfoList = applicationInfoList;
    }

    /**
     * Only swaps the reference without a notify call, so visible rows change once the adapter is
     * notified or rebinds.
     */
    public void setAppSchedules(List<App> appList) {
        mAppList = appList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View globalView;
        private final ImageView image;
        private final TextView appName;
        private final TextView schedules;
        private final TextView notifications;
        private final FrameLayout checkSubscription;

        public ViewHolder(View v) {
            super(v);
            globalView = v;

            image = v.findViewById(R.id.appImage);
            appName = v.findViewById(R.id.appName);
            schedules = v.findViewById(R.id.schedulesText);
            notifications = v.findViewById(R.id.notificationsCancelledText);
            checkSubscription = v.findViewById(R.id.checkSubscription);
        }
        public View getGlobalView() {return globalView;}
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_schedule_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list or a position past its end is skipped, leaving the holder's earlier content.
        if (mAppList != null && position < mAppList.size()) {
            App app = mAppList.get(position);

            // Apps not found in the installed list show no icon.
            ResolveInfo applicationInfo = Utils.getAppByPackageName(mApplicationInfoList, app.getPackageName());
            if (applicationInfo != null) {
                holder.image.setImageDrawable(applicationInfo.loadIcon(mContext.getPackageManager()));
            } else {
                holder.image.setImageDrawable(null);
            }

            holder.appName.setText(app.getName());
            // The schedule count both picks the plural form and fills the number into the text.
            holder.schedules.setText(mContext.getResources().getQuantityString(R.plurals.schedules, app.getAppScheduleList().size(), app.getAppScheduleList().size()));
            // A null history is treated like an empty one and hides the line.
            if (app.getNotificationHistory() == null || app.getNotificationHistory().isEmpty()) {
                holder.notifications.setVisibility(View.GONE);
            } else {
                holder.notifications.setVisibility(View.VISIBLE);
                holder.notifications.setText(mContext.getResources().getQuantityString(R.plurals.cancelled_notifications, app.getNotificationHistory().size(), app.getNotificationHistory().size()));
            }

            holder.getGlobalView().setOnClickListener(view -> {
                Intent openAppScheduleIntent = new Intent(mContext, AddScheduleActivity.class);
                openAppScheduleIntent.putExtra("app", app);
                mContext.startActivity(openAppScheduleIntent);
            });

            // The app row is locked only when every one of its schedules is blocked
            int blockedApp = 0;
            // Counts blocked schedules. For example, 3 schedules with 2 blocked gives 2, which
            // differs from 3, so the row stays open. An App with no schedules gives 0 == 0 and is
            // locked as well.
            for (int i = 0; i < app.getAppScheduleList().size(); i++) {
                if (app.getAppScheduleList().get(i).isBlocked()) {
                    ++blockedApp;
                }
            }
            if (blockedApp == app.getAppScheduleList().size()) {
                holder.checkSubscription.setVisibility(View.VISIBLE);
                // This runs after setOnClickListener, which makes a view clickable again, so the
                // lock has to be applied after the listener is set.
                holder.globalView.setClickable(false);
            } else {
                holder.checkSubscription.setVisibility(View.GONE);
                holder.globalView.setClickable(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAppList != null ? mAppList.size() : 0;
    }
}
