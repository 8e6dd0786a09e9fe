/*
 * Lists ResolveInfo entries as rows of icon and label, both loaded through the activity's package
 * manager at bind time. Tapping a row opens AddScheduleActivity with the tapped ResolveInfo in the
 * "applicationInfo" extra. setAppList swaps the whole list and redraws every row.
 */
package com.zenvorio.schedulenotification.adapter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.activity.AddScheduleActivity;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private List<ResolveInfo> mAppList;
    private AppCompatActivity mContext;

    public AppListAdapter(AppCompatActivity context, List<ResolveInfo> appList) {
        mContext = context;
        mAppList = appList;
    }

    /**
     * Replaces the list reference and requests a full rebind, since no per-item change is known.
     */
    public void setAppList(List<ResolveInfo> appList) {
        mAppList = appList;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's icon and label views once per inflated view, so binding skips the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View globalView;
        private final ImageView imageView;
        private final TextView textView;

        public ViewHolder(View v) {
            super(v);
            globalView = v;

            imageView = v.findViewById(R.id.appImage);
            textView = v.findViewById(R.id.appName);
        }
        public View getGlobalView() {return globalView;}
        public ImageView getImageView() {return imageView;}
        public TextView getTextView() {return textView;}
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list or a position past its end leaves the holder with whatever it showed before.
        if (mAppList != null && position < mAppList.size()) {
            Drawable image = mAppList.get(position).loadIcon(mContext.getPackageManager());
            String name = mAppList.get(position).loadLabel(mContext.getPackageManager()).toString();

            holder.getImageView().setImageDrawable(image);
            holder.getTextView().setText(name);

            // The entry is read from mAppList by position only when the row is tapped, so it comes
            // from whichever list the adapter holds at that moment.
            holder.getGlobalView().setOnClickListener(view -> {
                Intent openAppScheduleIntent = new Intent(mContext, AddScheduleActivity.class);
                openAppScheduleIntent.putExtra("applicationInfo", mAppList.get(position));
                mContext.startActivity(openAppScheduleIntent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAppList != null ? mAppList.size() : 0;
    }
}
