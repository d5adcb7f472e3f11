/*
 * Holds a ViewPager of month pages, one for each of 2400 consecutive months with today's month in
 * the middle, and passes the host activity's requests to those pages. setViewValue builds the
 * yyyyMM list starting 1200 months before today and selects index 1200, which is today's month.
 * The move and refresh methods read the pager's current position, and the refresh methods get
 * pages through the adapter's instantiateItem and cast them to CalendarFragment.
 */
package com.project.jjan.parttimecalc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.adapter.CalendarPageAdapter;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPageFragment extends Fragment {

    private Context mContext;
    private ViewPager mViewPager;
    private CalendarPageAdapter mCalendarPageAdapter;
    private SimpleDateFormat mSimpleDateFormat;

    // 플래그먼트 생성될때
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendarpage, container, false);

        mContext = getContext();

        initView(rootView);
        initListener();
        setViewValue();

        return rootView;
    }

    private void initView(@NonNull View rootView) {
        mSimpleDateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        mViewPager = rootView.findViewById(R.id.viewPager);
    }
    private void initListener() {}
    /**
     * Example: if today is in 2024-05, the list runs from 1924-05 at index 0 through 2024-05 at
     * index 1200 to 2124-04 at index 2399. Calendar.add may clamp the day, but each step still
     * advances exactly one month, so no month is skipped or repeated.
     */
    public void setViewValue() {
        List<String> monthDatas = new ArrayList<>();
        Date currentDate = getPrev100YearMonth(FunctionUtil.getToday());

        // 100년 전부터 100년 후까지의 월 목록
        for(int i=0; i<2400; i++) {
            String monthString = getCurrentMonthString(currentDate);
            monthDatas.add(monthString);

            currentDate = getNextMonth(currentDate);
        }

        mCalendarPageAdapter = new CalendarPageAdapter(getChildFragmentManager(), 0, monthDatas);
        mViewPager.setAdapter(mCalendarPageAdapter);
        mViewPager.setCurrentItem(1200);
    }

    private Date getNextMonth(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);

        return calendar.getTime();
    }

    private String getCurrentMonthString(Date currentDate) {
        return mSimpleDateFormat.format(currentDate);
    }

    private Date getPrev100YearMonth(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, -1200);

        return calendar.getTime();
    }

    // 월 이동
    public void movePrevMonth() {
        // The bounds check keeps the position at 0 or above, so moving back from the first page
        // does nothing.
        int currentPosition = mViewPager.getCurrentItem();
        if(currentPosition > 0) {
            mViewPager.setCurrentItem(currentPosition-1);
        }
    }

    // 월 이동
    public void moveNextMonth() {
        int currentPosition = mViewPager.getCurrentItem();
        // The upper bound is the adapter's last index, so moving forward from the last month does
        // nothing.
        if(currentPosition < mCalendarPageAdapter.getCount()-1) {
            mViewPager.setCurrentItem(currentPosition+1);
        }
    }

    public void refreshDayAmt(String dateString, ArrayList<Diary> datas, int refreshPosition) {
        int currentPosition = mViewPager.getCurrentItem();
        // Acts only on the page currently shown, which must be a CalendarFragment. instantiateItem
        // gives the page the pager holds, also when the pager restored it from saved state.
        CalendarFragment calendarFragment = (CalendarFragment)mCalendarPageAdapter.instantiateItem(mViewPager, currentPosition);
        calendarFragment.refreshDayAmt(dateString, datas, refreshPosition);
    }

    public void refreshPage(ArrayList<Diary> diaryData) {
        int currentPosition = mViewPager.getCurrentItem();
        // A range can run into the neighbouring months, whose pages the pager has already built
        // beside the one shown, so every built page gets the new entries.
        for (int position = currentPosition - mViewPager.getOffscreenPageLimit();
             position <= currentPosition + mViewPager.getOffscreenPageLimit(); position++) {
            // Near either end of the list the neighbour range goes outside 0 to count-1, so those
            // positions are skipped.
            if (position < 0 || position >= mCalendarPageAdapter.getCount()) continue;
            CalendarFragment calendarFragment = (CalendarFragment) mCalendarPageAdapter.instantiateItem(mViewPager, position);
            // A page with no view has no grid or buttons to update, so it is skipped.
            if (calendarFragment.getView() == null) continue;
            calendarFragment.addDiaryDatas(diaryData);
            calendarFragment.setWeekAmt();
            calendarFragment.setMonthAmt();
        }
    }

    /**
     * Linear search for an exact yyyyMM match. If no month matches, the pager stays on its current
     * page.
     */
    public void setCalendarCurrentPosition(String selectedMonthString) {
        List<String> monthDatas = mCalendarPageAdapter.getMonthDatas();

        for(int i=0; i<monthDatas.size(); i++) {
            String monthString = monthDatas.get(i);
            if(monthString.equals(selectedMonthString)) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
