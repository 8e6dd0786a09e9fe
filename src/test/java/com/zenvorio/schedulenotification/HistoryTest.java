/*
 * Robolectric tests of the dismissed-notification history screen. Rows are inserted through
 * AppRule's database off the main thread and NotificationHistoryActivity is opened. The tests wait
 * for the RecyclerView to fill, then read each row's app label, icon, title, content and relative
 * time.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.activity.NotificationHistoryActivity;
import com.zenvorio.schedulenotification.room.NotificationHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public AppRule rule = new AppRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredRowsNewestFirstWithTheirApp() {
        rule.installApp("com.example.chat", "Chat");
        NotificationHistory older = new NotificationHistory("com.example.chat", "Hello", "first message");
        // Moving this row back 180,000 ms makes it the older of the two, so it sorts second and
        // its time reads "3 min. ago".
        older.timestamp -= 3 * 60 * 1000L;
        NotificationHistory newer = new NotificationHistory("com.example.chat", "Sale", "50% off");
        AppRule.inBackground(() -> {
            rule.db().addNotificationHistory(older);
            rule.db().addNotificationHistory(newer);
            return null;
        });
        NotificationHistoryActivity activity = Robolectric.buildActivity(NotificationHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0);
        assertEquals("Chat", text(first, R.id.appName));
        // An installed app resolves to its label and a launcher icon.
        assertNotNull(((ImageView) first.findViewById(R.id.appImage)).getDrawable());
        assertEquals("Sale", text(first, R.id.titleText));
        assertEquals("50% off", text(first, R.id.contentText));
        assertEquals("Hello", text(list.getChildAt(1), R.id.titleText));
        assertEquals("3 min. ago", text(list.getChildAt(1), R.id.timestamp));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void aRowOfAnUninstalledAppShowsItsPackageNotThePreviousRowsApp() {
        rule.installApp("com.example.chat", "Chat");
        NotificationHistory chat = new NotificationHistory("com.example.chat", "Hello", "first message");
        // Moving this row back one minute keeps it behind the row inserted later, which takes
        // position 0.
        chat.timestamp -= 60 * 1000L;
        AppRule.inBackground(() -> {
            rule.db().addNotificationHistory(chat);
            return null;
        });
        NotificationHistoryActivity activity = Robolectric.buildActivity(NotificationHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getChildCount() == 1);

        // This insert happens after the screen is open, so the list must update from the database
        // without reopening.
        AppRule.inBackground(() -> {
            rule.db().addNotificationHistory(new NotificationHistory("com.example.gone", "Sale", "50% off"));
            return null;
        });
        AppRule.waitFor(() -> list.getChildCount() == 2);
        View gone = list.getChildAt(0);
        assertEquals("Sale", text(gone, R.id.titleText));
        // The package is not installed, so the row shows the raw package name and no icon, rather
        // than the Chat label or icon that position 0 held before.
        assertEquals("com.example.gone", text(gone, R.id.appName));
        assertNull(((ImageView) gone.findViewById(R.id.appImage)).getDrawable());
        // The older row keeps its own app label after moving down one position.
        assertEquals("Chat", text(list.getChildAt(1), R.id.appName));
    }
}
