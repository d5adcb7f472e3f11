/*
 * Hosts the main screen: a toolbar with a navigation drawer, a banner ad shown unless the stored
 * ad-removal flag is set, and two tabs that switch between a calendar fragment and a part-time
 * group fragment. Both fragments stay added for the activity's lifetime, and tab changes only show
 * or hide them. The day-view and input screens are started for a result, and a position field
 * remembers which calendar day or group row started the launch. When the result comes back, the
 * returned diary data is pushed into both fragments so they stay in step. Public forwarding
 * methods give outside code access to the fragment instances held here.
 */
package com.project.jjan.parttimecalc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.project.jjan.parttimecalc.Constant;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.fragment.CalendarPageFragment;
import com.project.jjan.parttimecalc.fragment.PartTimeGroupFragment;
import com.project.jjan.parttimecalc.util.FunctionUtil;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Context mContext = this;

    private DrawerLayout drawer;
    private TabLayout mTabLayout;

    private CalendarPageFragment mCalendarPageFragment;
    private PartTimeGroupFragment mPartTimeGroupFragment;

    /**
     * Calendar cell position of the day opened in the day view, or -1 when none is pending.
     * runDayViewActivity sets it, and the day-view result reads it and resets it.
     */
    private int mSelectedDayPosition = -1;
    /**
     * Group row position of the diary opened for input, or -1 when none is pending.
     * runInputActivityFromGroup sets it, and the input result reads it and resets it.
     */
    private int mSelectedGroupPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The stored ad-removal flag decides between loading a banner and collapsing its view.
        if (!PreferenceUtil.isAdRemove(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        initNavigationDrawer();
        initView();
        // The tab listener is attached before setViewValue adds the tabs, so the first tab's
        // automatic selection already runs switchFragment(0).
        initListener();
        setViewValue();

        // The tutorial opens on top at each start until TutorialActivity stores its completion
        // flag.
        if (!PreferenceUtil.isTutorial(mContext)) {
            runTutorialActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // While the group list is in remove mode, Back only leaves that mode and the activity
        // stays open.
        if (getPartTimeGroupFragment().isRemoveMode()) {
            getPartTimeGroupFragment().setRemoveMode(false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The day-view code comes from runDayViewActivity, the input code from either
        // runInputActivity method.
        switch (requestCode) {
            case Constant.REQUEST_ACTIVITY_DAYVIEW : {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {
                            String dateString = bundle.getString("dateString");
                            ArrayList<Diary> diaryDatas = bundle.getParcelableArrayList("diaryDatas");

                            // The day position saved at launch tells the calendar which cell to
                            // update with the returned day's diaries. The group view then re-reads
                            // so it reflects the same data.
                            getCalendarPageFragment().refreshDayAmt(dateString, diaryDatas, mSelectedDayPosition);
                            getPartTimeGroupFragment().setViewValue();

                            // Cleared so a later result cannot reuse a stale cell position.
                            mSelectedDayPosition = -1;
                        }
                    }
                }
                break;
            }
            case Constant.REQUEST_ACTIVITY_INPUT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {

                            // Bundle.getBoolean returns false for a missing key, so a result
                            // without this flag takes the single-diary branch.
                            boolean isRefresh = bundle.getBoolean("isCalendar");

                            if (isRefresh) {
                                ArrayList<Diary> diaryDatas = bundle.getParcelableArrayList("diaryDatas");

                                // The whole calendar page is rebuilt from the returned list, then
                                // the group view refreshes.
                                getCalendarPageFragment().refreshPage(diaryDatas);
                                getPartTimeGroupFragment().setViewValue();
                            } else {
                                Diary diaryData = bundle.getParcelable("diary");

                                // Only the edited diary comes back, and it is placed at the row
                                // saved by runInputActivityFromGroup. The calendar then re-reads
                                // its view.
                                getPartTimeGroupFragment().setDiaryData(diaryData, mSelectedGroupPosition);
                                getCalendarPageFragment().setViewValue();
                            }

                            // Reset after either branch, before the confirmation toast.
                            mSelectedGroupPosition = -1;
                            FunctionUtil.showToast(mContext,
                                    "\uc785\ub825\ud55c \ub0b4\uc6a9\uc774 \uc77c\uad04 \uc800\uc7a5 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
                        }
                    }
                }
                break;
            }
        }
    }

    private void initAdmob() {
        // Starts the ads SDK with an empty completion callback, so the banner request below is
        // sent right away rather than after initialization finishes.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void hideAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        // GONE rather than INVISIBLE, so the banner takes no layout space.
        mAdView.setVisibility(View.GONE);
    }

    private void initNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle ties the toolbar's drawer icon to the drawer. Adding it as a drawer listener
        // keeps the icon in step when the drawer is swiped open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.closed);
        drawer.addDrawerListener(toggle);
        // Sets the icon to match the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);

        // Both fragments are added once to the same container. The group fragment starts hidden,
        // so the calendar shows first. Tab switches only show or hide them, which keeps each
        // fragment's state. A recreated activity already has both back from its saved state.
        if (getCalendarPageFragment().isAdded()) return;
        FragmentTransaction ft = getFragmentTransaction();
        ft.add(R.id.frameLayout, getCalendarPageFragment(), "calendar");
        ft.add(R.id.frameLayout, getPartTimeGroupFragment(), "group");

        ft.hide(getPartTimeGroupFragment());
        ft.commit();
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setViewValue() {
        // Adding the first tab selects it, which fires the listener from initListener and shows
        // the calendar. The second tab is added unselected.
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.calendar)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.part_time_group)));
    }

    /**
     * Position 0 is the calendar tab and 1 the group tab, matching the order setViewValue adds
     * them. Any other position commits an empty transaction.
     */
    private void switchFragment(int tabPosition) {
        FragmentTransaction ft = getFragmentTransaction();

        switch (tabPosition) {
            case 0 : {
                ft.show(getCalendarPageFragment());
                ft.hide(getPartTimeGroupFragment());
                break;
            }
            case 1 : {
                ft.hide(getCalendarPageFragment());
                ft.show(getPartTimeGroupFragment());
                break;
            }
        }
        ft.commit();
    }

    /**
     * Returns a new transaction on each call, and the caller must commit it.
     */
    private FragmentTransaction getFragmentTransaction() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.beginTransaction();
    }

    /**
     * Created once and reused, so the show and hide calls always target the instance that initView
     * added, or the one the fragment manager restored under its tag.
     */
    private CalendarPageFragment getCalendarPageFragment() {
        if (mCalendarPageFragment == null) {
            mCalendarPageFragment = (CalendarPageFragment) getSupportFragmentManager().findFragmentByTag("calendar");
        }
        if (mCalendarPageFragment == null) {
            mCalendarPageFragment = new CalendarPageFragment();
        }
        return mCalendarPageFragment;
    }

    /**
     * Same tag-first lookup as the calendar getter, under the group tag used in initView.
     */
    private PartTimeGroupFragment getPartTimeGroupFragment() {
        if (mPartTimeGroupFragment == null) {
            mPartTimeGroupFragment = (PartTimeGroupFragment) getSupportFragmentManager().findFragmentByTag("group");
        }
        if (mPartTimeGroupFragment == null) {
            mPartTimeGroupFragment = new PartTimeGroupFragment();
        }
        return mPartTimeGroupFragment;
    }

    /**
     * Records which calendar cell was opened so onActivityResult can update that cell.
     */
    public void runDayViewActivity(String dateString, int position) {
        mSelectedDayPosition = position;

        Intent intent = new Intent(mContext, DayViewActivity.class);
        intent.putExtra("dateString", dateString);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_DAYVIEW);
    }

    /**
     * Opens input with a new empty Diary and sets no group position.
     */
    public void runInputActivityFromCalendar() {
        Intent intent = new Intent(mContext, InputActivity.class);
        intent.putExtra("diary", new Diary());
        intent.putExtra("isMain", true);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_INPUT);
    }

    private void runTutorialActivity() {
        Intent intent = new Intent(mContext, TutorialActivity.class);
        startActivity(intent);
    }

    /**
     * Records the tapped group row so the returned diary replaces that row.
     */
    public void runInputActivityFromGroup(Diary diaryData, int position) {
        mSelectedGroupPosition = position;

        Intent intent = new Intent(mContext, InputActivity.class);
        intent.putExtra("diary", diaryData);
        intent.putExtra("isMain", true);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_INPUT);
    }

    /**
     * These public methods forward to the fragment instances held by the getters, so they act on
     * the fragments actually shown.
     */
    public void movePrevMonth() {
        getCalendarPageFragment().movePrevMonth();
    }

    public void moveNextMonth() {
        getCalendarPageFragment().moveNextMonth();
    }

    public void setRemoveMode(boolean isRemoveMode) {
        getPartTimeGroupFragment().setRemoveMode(isRemoveMode);
    }

    public void refreshCalendar() {
        getCalendarPageFragment().setViewValue();
    }

    public void setCalendarCurrentPosition(String dateString) {
        getCalendarPageFragment().setCalendarCurrentPosition(dateString);
    }

    private void runPayActivity() {
        Intent intent = new Intent(mContext, PayActivity.class);
        startActivity(intent);
    }

    private void runWebBrowser() {
        // Opens the link in whatever app handles a VIEW intent for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNCChkKEzU0ODcwMzU3NTkzMTYxNDY0MDIQCBgDEiMKHWNvbS5wcm9qZWN0LmpqYW4ucGFydHRpbWVjYWxjEAEYAxgB:S:ANO1ljKJjnI&gsr=CkWKA0IKGQoTNTQ4NzAzNTc1OTMxNjE0NjQwMhAIGAMSIwodY29tLnByb2plY3Quamphbi5wYXJ0dGltZWNhbGMQARgDGAE%3D:S:ANO1ljJV8nM"));
        startActivity(intent);
    }

    private void runEtcActivity() {
        Intent intent = new Intent(mContext, EtcActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.

        if (menuItem.getItemId() == R.id.nav_tutorial) {
            runTutorialActivity();

        } else if (menuItem.getItemId() == R.id.nav_ad_remove) {
            runPayActivity();

        } else if (menuItem.getItemId() == R.id.nav_other_app) {
            runWebBrowser();

        } else if (menuItem.getItemId() == R.id.nav_etc_announce) {
            runEtcActivity();
        }

        // The drawer closes for every item, matched or not. Returning false keeps the tapped item
        // from being shown as selected in the navigation view.
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }
}
