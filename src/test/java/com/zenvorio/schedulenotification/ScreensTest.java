package com.zenvorio.schedulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RobolectricTestRunner;

import com.zenvorio.schedulenotification.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void mainActivityOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enableServiceLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.fab) != null);
    }
}
