/*
 * Runs a full-screen paged tutorial of eight pages, with one dot tab per page and a Next button.
 * The tab strip and the pager drive each other: selecting a tab moves the pager, and swiping a
 * page selects the matching tab. That makes the tab's selected position the single page index that
 * Back and Next read. Next advances one page, and on the last page it stores the tutorial-done
 * flag and closes. Back only steps one page back.
 */
package com.project.jjan.parttimecalc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.adapter.TutorialPageAdapter;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

public class TutorialActivity extends AppCompatActivity {

    private Context mContext = this;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        hideActionBar();
        initView();
        initListener();
        setViewValue();
    }

    @Override
    public void onBackPressed() {
        int selectedPosition = mTabLayout.getSelectedTabPosition();

        // On the first page Back does nothing, so Back never leaves the tutorial.
        if (selectedPosition <= 0) return;
        mViewPager.setCurrentItem(selectedPosition - 1);
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        mBtnNext = findViewById(R.id.btnNext);
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabCount = mTabLayout.getTabCount();
                int selectedPosition = mTabLayout.getSelectedTabPosition();

                // Guards setup: the first addTab selects tab 0 while the count is still 1 and the
                // pager has no adapter yet, so nothing changes.
                if (tabCount <= 1) return;
                // With 8 tabs, positions 0 to 6 show the next label and position 7 shows the start
                // label.
                mBtnNext.setText(selectedPosition >= tabCount - 1 ?
                        getString(R.string.start) : getString(R.string.next));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swipes select the matching tab, which runs the listener above and updates the button
        // text.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    private void setViewValue() {
        // The adapter below is sized from the tab count, so changing this loop's count also
        // changes the number of pages.
        for (int i = 0; i < 8; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText("\u25cf"));
        }

        TutorialPageAdapter adapter = new TutorialPageAdapter(
                getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, mTabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext : {
                int tabCount = mTabLayout.getTabCount();
                int selectedPosition = mTabLayout.getSelectedTabPosition();

                // On the last page, saving the flag stops MainActivity from opening the tutorial
                // on later starts.
                if (selectedPosition >= tabCount - 1) {
                    PreferenceUtil.setTutorial(mContext, true);
                    finish();
                } else {
                   mViewPager.setCurrentItem(selectedPosition + 1);
                }
                break;
            }
        }
    }
}
