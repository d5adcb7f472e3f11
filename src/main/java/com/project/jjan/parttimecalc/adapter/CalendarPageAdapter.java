/*
 * Pages a ViewPager through months, one CalendarFragment per month string. The fragments are all
 * created in the constructor, one for each month in the list at that time, and getItem returns the
 * instance stored for a position after giving it that month string under the "month" argument key.
 */
package com.project.jjan.parttimecalc.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.jjan.parttimecalc.fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.List;

public class CalendarPageAdapter extends FragmentStatePagerAdapter {

    private List<String> monthDatas;
    private List<CalendarFragment> calendarFragments;

    public CalendarPageAdapter(@NonNull FragmentManager fm, int behavior, List<String> monthDatas) {
        super(fm, behavior);

        this.monthDatas = monthDatas;

        // Pre-built so each position always maps to the same fragment instance.
        calendarFragments = new ArrayList<>();
        for (int i = 0; i < monthDatas.size(); i++) {
            calendarFragments.add(new CalendarFragment());
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        CalendarFragment calendarFragment = calendarFragments.get(position);
        String monthString = monthDatas.get(position);

        // Every getItem call replaces the fragment's arguments with a new Bundle holding only the
        // month string.
        Bundle bundle = new Bundle();
        bundle.putString("month", monthString);
        calendarFragment.setArguments(bundle);

        return calendarFragment;
    }

    @Override
    public int getCount() {
        return monthDatas.size();
    }

    /**
     * Month string shown at a page position, as passed to the fragment.
     */
    public String getMonthString(int position) {
        return monthDatas.get(position);
    }

    public List<String> getMonthDatas() {
        return monthDatas;
    }
}
