/*
 * Handles a broadcast that clears a notification and then fires the PendingIntent it carries. The
 * notification ID and intent come from the extras; when the intent extra is absent, nothing is
 * cancelled or sent.
 */
package com.zenvorio.schedulenotification.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCancelReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent pendingIntent = intent.getParcelableExtra("actionIntent");
        int pendingId = intent.getIntExtra("notificationId", 0);

        if (pendingIntent != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(pendingId);
                // Forwards the received intent as fill-in data, with the notification ID as the
                // result code; a canceled PendingIntent is only logged.
                pendingIntent.send(context, pendingId, intent);
            }catch (PendingIntent.CanceledException e){
                e.printStackTrace();
            }
        }
    }

}
