/*
 * Lists one app's schedules inside AddScheduleActivity. Each row describes the title and body
 * rules, weekdays, time frame, whitelist/silent/snooze badges and an enabled switch. Changes go
 * back to the activity: toggling the switch mutates the AppSchedule and calls setHasChanges, and
 * deleting removes the row from the held list and calls setUpdateSchedules. Tapping a row launches
 * CreateScheduleActivity in edit mode through the launcher passed in, and the result goes to the
 * callback that launcher was registered with. Blocked schedules show the checkSubscription overlay
 * and ignore taps.
 */
package com.zenvorio.schedulenotification.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.CreateScheduleActivity;
import com.zenvorio.schedulenotification.room.AppSchedule;
import com.zenvorio.schedulenotification.utils.Utils;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    /**
     * Mutated by the delete button; it is the list object the caller passed in, so removals show
     * up there too.
     */
    private List<AppSchedule> mAppSchedules;
    private AddScheduleActivity mContext;
    /**
     * Owned by the activity; every edit launch goes through it so the result reaches the callback
     * it was registered with.
     */
    private ActivityResultLauncher<Intent> mCreateScheduleActivityResultLauncher;

    public ScheduleAdapter(AddScheduleActivity context, List<AppSchedule> appSchedules, ActivityResultLauncher<Intent> createScheduleActivityResultLauncher) {
        mContext = context;
        mAppSchedules = appSchedules;
        mCreateScheduleActivityResultLauncher = createScheduleActivityResultLauncher;
    }

    /**
     * Only swaps the reference without notifying the adapter.
     */
    public void setAppSchedules(List<AppSchedule> appSchedules) {
        mAppSchedules = appSchedules;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View globalView;
        private final TextView title;
        private final TextView content;
        private final TextView weekDays;
        private final TextView timeFrame;
        private final AppCompatImageButton delete;
        private final TextView whitelist;
        private final TextView silent;
        private final TextView snooze;
        private final SwitchCompat enabled;
        private final FrameLayout checkSubscription;

        public ViewHolder(View v) {
            super(v);
            globalView = v;

            title = v.findViewById(R.id.notificationTitleText);
            content = v.findViewById(R.id.notificationBodyText);
            weekDays = v.findViewById(R.id.weekDaysText);
            timeFrame = v.findViewById(R.id.timeFrameText);
            delete = v.findViewById(R.id.deleteScheduleButton);
            whitelist = v.findViewById(R.id.whitelistText);
            silent = v.findViewById(R.id.silentText);
            snooze = v.findViewById(R.id.snoozeText);
            enabled = v.findViewById(R.id.switchEnabled);
            checkSubscription = v.findViewById(R.id.checkSubscription);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mAppSchedules != null && position < mAppSchedules.size()) {
            AppSchedule appSchedule = mAppSchedules.get(position);

            // A null or empty title means any title: the format gets the colon string and the
            // "any" string instead of a comparison word and the title text.
            if (appSchedule.getNotificationTitle() != null && appSchedule.getNotificationTitle().length() > 0) {
                String text;
                // A null comparison or one equal to Utils.EQUALS reads as equals; any other value
                // reads as contains.
                if (appSchedule.getTitleComparison() != null && !appSchedule.getTitleComparison().equals(Utils.EQUALS)) {
                    text = " " + mContext.getString(R.string.contains);
                } else {
                    text = " " + mContext.getString(R.string.equals);
                }
                Utils.setHtmlText(holder.title, mContext.getString(R.string.notification_title_format, text, appSchedule.getNotificationTitle()));
            } else {
                Utils.setHtmlText(holder.title, mContext.getString(R.string.notification_title_format, mContext.getString(R.string.colon), mContext.getString(R.string.any)));
            }

            // Applies the same rules as the title to the notification body and its own comparison
            // field.
            if (appSchedule.getNotificationContent() != null && appSchedule.getNotificationContent().length() > 0) {
                String text;
                if(appSchedule.getContentComparison() != null && !appSchedule.getContentComparison().equals(Utils.EQUALS)) {
                    text = " " + mContext.getString(R.string.contains);
                } else {
                    text = " " + mContext.getString(R.string.equals);
                }
                Utils.setHtmlText(holder.content, mContext.getString(R.string.notification_body_format, text, appSchedule.getNotificationContent()));
            } else {
                Utils.setHtmlText(holder.content, mContext.getString(R.string.notification_body_format, mContext.getString(R.string.colon), mContext.getString(R.string.any)));
            }

            holder.weekDays.setText(Utils.getWeekDayStringTranslated(appSchedule.weekdays, mContext));
            holder.timeFrame.setText(Utils.getTimeFrame(appSchedule.startHour, appSchedule.startMinute, appSchedule.endHour, appSchedule.endMinute));

            holder.delete.setOnClickListener(view -> {
                // Look up the current index, as earlier removals shift the rows below
                int removedPosition = mAppSchedules.indexOf(appSchedule);
                if (removedPosition >= 0) {
                    mAppSchedules.remove(removedPosition);
                    notifyItemRemoved(removedPosition);
                }
                // The activity is told about the schedule even when it was not found in the list.
                mContext.setUpdateSchedules(appSchedule);
            });

            holder.globalView.setOnClickListener(view -> {
                Intent showCreateScheduleIntent = new Intent(mContext.getApplicationContext(), CreateScheduleActivity.class);
                showCreateScheduleIntent.putExtra("app_schedule", appSchedule);
                // The schedule travels as the "app_schedule" extra, with "edit" set to true.
                showCreateScheduleIntent.putExtra("edit", true);
                mCreateScheduleActivityResultLauncher.launch(showCreateScheduleIntent);
            });

            // Each badge is set both ways, so a recycled row never keeps a badge from its previous
            // schedule.
            holder.whitelist.setVisibility(appSchedule.isWhitelist() ? View.VISIBLE : View.GONE);
            holder.silent.setVisibility(appSchedule.isSilent() ? View.VISIBLE : View.GONE);
            holder.snooze.setVisibility(appSchedule.isSnooze() ? View.VISIBLE : View.GONE);

            // Drop the listener of a recycled row so setChecked doesn't change its previous schedule
            holder.enabled.setOnCheckedChangeListener(null);
            holder.enabled.setChecked(appSchedule.isEnabled());
            holder.enabled.setOnCheckedChangeListener((compoundButton, isActive) -> {
                // The change is applied to the bound object itself, and the activity is told which
                // schedule changed.
                appSchedule.setEnabled(isActive);
                mContext.setHasChanges(appSchedule);
            });

            // Runs after setOnClickListener, which makes the view clickable, so disabling clicks
            // for a blocked schedule has to come after it. The delete button and switch keep their
            // own listeners.
            if (appSchedule.isBlocked()) {
                holder.checkSubscription.setVisibility(View.VISIBLE);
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
        return mAppSchedules != null ? mAppSchedules.size() : 0;
    }
}
