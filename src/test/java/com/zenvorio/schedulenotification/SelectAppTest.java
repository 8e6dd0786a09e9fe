/*
 * Exercises the app picker and the home screen's add button. The picker test installs three apps,
 * checks the visible order, and filters through the activity's search view. It then taps a row and
 * reads the started intent. The other two tests show the add button starting the picker when no
 * app is scheduled, and showing a dialog without starting anything when one schedule already
 * exists.
 */
package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.activity.AddScheduleActivity;
import com.zenvorio.schedulenotification.activity.MainActivity;
import com.zenvorio.schedulenotification.activity.SelectAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {
    @Rule
    public AppRule rule = new AppRule();

    /**
     * Reads the appName text of each row the RecyclerView has as a child view, in child order.
     * Rows that are not attached are not counted, so the result reflects only what is laid out.
     */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return labels;
    }

    /**
     * Passes once the laid-out labels equal the expected list exactly, including their order.
     */
    private static void showsExactly(RecyclerView list, List<String> expected) {
        AppRule.waitFor(() -> labels(list).equals(expected));
    }

    @Test
    public void listsLaunchableAppsByLabelSearchesAndOpensTheTappedApp() {
        rule.installApp("com.example.zebra", "zebra Notes");
        rule.installApp("com.example.mail", "Mail");
        rule.installApp("org.calendar", "Agenda");
        SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> list.getAdapter() != null);
        // Lowercase zebra Notes comes after Schedule Notification, so the order ignores case.
        // Schedule Notification appears even though this test never installed it.
        showsExactly(list, List.of("Agenda", "Mail", "Schedule Notification", "zebra Notes"));

        // mSearchView is a private field read by reflection. It may still be null right after
        // setup, so the test waits for it before using it.
        AppRule.waitFor(() -> ReflectionHelpers.getField(activity, "mSearchView") != null);
        SearchView search = ReflectionHelpers.getField(activity, "mSearchView");
        // CALENDAR matches no label, only the package org.calendar, so the filter also searches
        // package names and ignores case.
        search.setQuery("CALENDAR", false);
        showsExactly(list, List.of("Agenda"));
        // mAi matches Mail, by its label and by com.example.mail, and none of the other three
        // apps.
        search.setQuery("mAi", false);
        showsExactly(list, List.of("Mail"));
        // An empty query restores the full list in its original order.
        search.setQuery("", false);
        showsExactly(list, List.of("Agenda", "Mail", "Schedule Notification", "zebra Notes"));

        // Child 1 is Mail in the restored order, so the started intent must carry Mail's
        // ResolveInfo under the applicationInfo key.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.mail",
                ((ResolveInfo) opened.getParcelableExtra("applicationInfo")).activityInfo.packageName);
    }

    @Test
    public void freeTierWithOneScheduledAppGetsThePremiumPopupFromTheFab() {
        rule.grantListenerAccess();
        // The schedule is stored before the activity is built, so the home screen loads with one
        // scheduled app.
        AppRule.inBackground(() -> {
            rule.db().addAppSchedule(AppRule.schedule("com.example.chat", "Chat"));
            return null;
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The FAB is clicked only after mAppList is set, because the click's outcome depends on
        // the loaded apps.
        AppRule.waitFor(() -> ReflectionHelpers.getField(home, "mAppList") != null);

        home.findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null means no activity was started: the dialog shows and the picker stays closed.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fabOpensThePickerWhileNoAppIsScheduled() {
        rule.grantListenerAccess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitFor(() -> ReflectionHelpers.getField(home, "mAppList") != null);
        // With no schedule stored, the same click starts SelectAppActivity.
        home.findViewById(R.id.fab).performClick();
        assertEquals(SelectAppActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
