/*
 * Opens the main screen's navigation drawer once for each of its four items and checks the intent
 * each item starts. After each choice the drawer must be closed. The notices screen is then built
 * from the last intent and left through its up arrow.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.project.jjan.parttimecalc.activity.EtcActivity;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.PayActivity;
import com.project.jjan.parttimecalc.activity.TutorialActivity;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The drawer's four items, and leaving the notices they open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    @Test
    public void eachDrawerItemStartsItsScreenAndClosesDrawer() {
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);

        int[] items = {R.id.nav_tutorial, R.id.nav_ad_remove, R.id.nav_other_app, R.id.nav_etc_announce};
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // The drawer opens without animation so that it is fully open at once. Only the close
            // animation is stepped below.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            nav.getMenu().performIdentifierAction(items[i], 0);
            // Each step advances 16 ms of looper time and one scroll frame, for at most 100
            // frames, until the close animation ends.
            for (int f = 0; f < 100 && drawer.isDrawerOpen(GravityCompat.START); f++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.computeScroll(); // the frame a device draws, which default graphics skips
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // getNextStartedActivity takes the intents in start order, so each pass reads only the
            // intent its own item started.
            started[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(TutorialActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(PayActivity.class.getName(), started[1].getComponent().getClassName());
        // The third item opens a store collection link in a viewer rather than one of the app's
        // own screens.
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertTrue(started[2].getData().toString().startsWith("https://play.google.com/store/apps/collection/"));
        assertEquals(EtcActivity.class.getName(), started[3].getComponent().getClassName());

        EtcActivity etc = Robolectric.buildActivity(EtcActivity.class, started[3]).setup().get();
        assertFalse(etc.isFinishing());
        // The up arrow arrives as android.R.id.home, which EtcActivity handles by finishing.
        shadowOf(etc).clickMenuItem(android.R.id.home);
        assertTrue(etc.isFinishing());
    }
}
