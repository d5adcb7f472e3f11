/*
 * Feeds a pager a fixed number of tutorial pages. Each page is a fresh TutorialFragment that reads
 * its position from the "page" argument to decide what to show.
 */
package com.project.jjan.parttimecalc.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.project.jjan.parttimecalc.fragment.TutorialFragment;

/**
 * Pages one TutorialFragment per tutorial page, each told its position as the "page" argument.
 */
public class TutorialPageAdapter extends FragmentPagerAdapter {

    /**
     * Fixed when the adapter is built, so the page count cannot change while the pager is shown.
     */
    private int mPageCount;

    public TutorialPageAdapter(@NonNull FragmentManager fm, int behavior, int pageCount) {
        super(fm, behavior);

        this.mPageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position, so a restored fragment keeps the arguments it was first given.
        TutorialFragment tutorialFragment = new TutorialFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        tutorialFragment.setArguments(bundle);

        return tutorialFragment;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }
}
