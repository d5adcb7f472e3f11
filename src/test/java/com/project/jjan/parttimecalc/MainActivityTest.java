/*
 * Launches the main screen and checks what a first start shows: two tabs labelled from string
 * resources, a portrait lock, and a calendar page titled with the current month. It then checks
 * that the tutorial depends on the stored flag. The first launch starts TutorialActivity, and once
 * PreferenceUtil.setTutorial(true) has run, a second launch starts nothing.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.TutorialActivity;
import com.project.jjan.parttimecalc.adapter.CalendarPageAdapter;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What a user sees when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTabsAndThisMonthAndOpensTutorialOnlyOnFirstLaunch() throws PackageManager.NameNotFoundException {
        MainActivity activity = startMain();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // Reads the orientation declared for this activity through the package manager, not the
        // state of the live window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        assertEquals(activity.getString(R.string.calendar), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.part_time_group), tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        CalendarPageAdapter adapter = (CalendarPageAdapter) pager.getAdapter();
        // The adapter returns the fragment at the pager's current position, and that fragment's
        // view holds the month title.
        TextView title = adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.tvMonth);
        assertEquals(new SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(new Date()), title.getText().toString());

        // Robolectric records the intents this activity starts. The tutorial must already have
        // been started during setup, so the tutorial flag has to be unset at this point.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        PreferenceUtil.setTutorial(activity, true);
        MainActivity again = startMain();
        // Only the second activity's recorded intents are read, so the tutorial intent from the
        // first launch has no effect on this check.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
