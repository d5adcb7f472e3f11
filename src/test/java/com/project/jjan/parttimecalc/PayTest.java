/*
 * Walks through the ad-removal purchase against the in-memory BillingClient, then checks that a
 * new main screen and the screens it opens hide their ad banner. The store is static and shared,
 * so emptyStore runs before and after each test. Each openPay call builds a fresh PayActivity from
 * the navigation item's intent, so the product query runs again after the catalogue changes. In
 * this test the stored ad-removal flag changes only after a restore.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.PayActivity;
import com.project.jjan.parttimecalc.adapter.CalendarPageAdapter;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying and restoring ad removal, and every screen dropping its banner afterwards. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

    @Before
    @After
    public void emptyStore() {
        // Clearing after the test as well keeps a product or an owned sku from reaching later
        // tests.
        BillingClient.resetTestStore();
    }

    @Test
    public void priceBuyAndRestoreThenEveryScreenHidesItsBanner() {
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        MainActivity main = startMain();
        // No purchase is stored yet, so the banner shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        PayActivity pay = openPay(main);
        // With an empty catalogue the query answers OK with no details, and the buy button shows
        // its text for that case.
        waitFor(() -> "\uc778\ud130\ub137 \uc5f0\uacb0 \uc624\ub958!".equals(buyButton(pay).getText().toString()));

        BillingClient.addTestProduct("ad_remove", "\u20a91,200");
        PayActivity listed = openPay(main);
        waitFor(() -> "\uad11\uace0 \uc81c\uac70 \uad6c\ub9e4 \u20a91,200".equals(buyButton(listed).getText().toString()));
        buyButton(listed).performClick();
        // launchBillingFlow reports USER_CANCELED to the listener, so buying leaves the flag
        // unset.
        assertFalse(PreferenceUtil.isAdRemove(listed));
        listed.findViewById(R.id.btnRestore).performClick();
        // Restoring with nothing owned shows a toast and changes nothing.
        assertEquals("\uad6c\ub9e4 \uae30\ub85d\uc774 \uc5c6\uc2b5\ub2c8\ub2e4!", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.isAdRemove(listed));

        BillingClient.setTestOwned("ad_remove");
        buyButton(listed).performClick();
        // An owned sku makes launchBillingFlow return ITEM_ALREADY_OWNED. The screen shows a toast
        // and still leaves the flag unset.
        assertEquals("\uc774\ubbf8 \uad6c\ub9e4\ud55c \ud56d\ubaa9\uc785\ub2c8\ub2e4!", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.isAdRemove(listed));
        listed.findViewById(R.id.btnRestore).performClick();
        // Restore finds the owned sku through queryPurchases, sets the flag and changes the button
        // text.
        assertTrue(PreferenceUtil.isAdRemove(listed));
        assertEquals("\uad6c\ub9e4 \uc644\ub8cc", buyButton(listed).getText().toString());

        MainActivity again = startMain();
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
        ViewPager pager = again.findViewById(R.id.viewPager);
        View page = ((CalendarPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        RecyclerView grid = page.findViewById(R.id.rvCalendar);
        // 42 cells, six weeks of seven days, mean the month grid is bound.
        waitFor(() -> grid.getChildCount() == 42);
        grid.getChildAt(10).findViewById(R.id.layoutDay).performClick();
        // A day cell and the add button open screens for a result, and the week button does a
        // plain start. Each target screen is built from its intent and checked for a hidden
        // banner.
        assertBannerGone(shadowOf(again).getNextStartedActivityForResult().intent);
        page.findViewById(R.id.fabAdd).performClick();
        assertBannerGone(shadowOf(again).getNextStartedActivityForResult().intent);
        page.findViewById(R.id.btnWeekAmt1).performClick();
        assertBannerGone(shadowOf(again).getNextStartedActivity());
    }

    private static PayActivity openPay(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the navigation callback directly instead of opening the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_ad_remove));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static Button buyButton(PayActivity pay) {
        return pay.findViewById(R.id.btnAdRemove);
    }

    @SuppressWarnings("unchecked")
    private static void assertBannerGone(Intent intent) {
        try {
            // The class comes from the intent's component name, so any screen an intent names can
            // be checked. An unknown class becomes an AssertionError, which fails the test.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
