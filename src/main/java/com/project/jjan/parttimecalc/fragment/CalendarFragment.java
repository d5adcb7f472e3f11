/*
 * Shows one month of part-time work as a grid of 42 days in 7 columns, with a weekly-allowance
 * button for each of the six rows and totals for the month. onCreateView parses the "month"
 * argument (yyyyMM), builds the 42 date strings and loads diary entries for three months. It then
 * waits until the grid has a height before a CalendarAsyncTask fills the adapter one day at a
 * time. When the task finishes, setWeekAmt stores each row's per-job WeekAmtData list as the tag
 * of that row's button, and setMonthAmt adds those tags to the month totals read from the
 * database. Month moves and the input screen are handed to MainActivity, so the fragment's context
 * must be a MainActivity.
 */
package com.project.jjan.parttimecalc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.WeekAmtActivity;
import com.project.jjan.parttimecalc.adapter.CalendarAdapter;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.data.WeekAmtData;
import com.project.jjan.parttimecalc.dialog.MonthPickerDialog;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Display form "yyyy.MM"; callers strip the dot to get the yyyyMM key used by the database,
     * the dialog and the adapter.
     */
    private String mMonthString;
    private Date mMonthDate;

    /**
     * "yyyyMMdd" formatter used by getAllMonthDayDatas, so it must be assigned before that method
     * runs, as initView does.
     */
    private SimpleDateFormat mSdfDateDotNotUse;
    /**
     * Forty-two consecutive dates starting on a Sunday: six rows of seven. isNextMonth reads
     * indices 28 to 41.
     */
    private List<String> mDateStringDatas;
    /**
     * Entries from the previous, current and next month, so the leading and trailing days of the
     * grid can show amounts too.
     */
    private ArrayList<Diary> mDiaryDatas;

    private LinearLayout mLayoutWeekAmt;
    private TextView mTvTitleHolidayAmt;
    private TextView mTvMonth;
    private TextView mTvPlusAmt;
    private TextView mTvMinusAmt;
    private RecyclerView mRvCalendar;
    private CalendarAdapter mCalendarAdapter;
    /**
     * The tag of each week button holds the ArrayList<WeekAmtData> written by setWeekAmt.
     * getTotWeekAmt and onClick read it back, and it stays null until the first setWeekAmt.
     */
    private Button mBtnWeekAmt1;
    private Button mBtnWeekAmt2;
    private Button mBtnWeekAmt3;
    private Button mBtnWeekAmt4;
    private Button mBtnWeekAmt5;
    private Button mBtnWeekAmt6;

    private ImageButton mBtnPrevMonth;
    private ImageButton mBtnNextMonth;
    private FloatingActionButton mFabAdd;

    private MonthPickerDialog mMonthPickerDialog;

    // 플래그먼트 생성될때
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        mContext = getContext();

        // 데이터 가져옴
        Bundle bundle = getArguments();
        if(bundle != null) {
            String monthString = bundle.getString("month");

            // A missing or empty month shows an error toast and returns a null view, so none of
            // the setup below runs.
            if(monthString == null || monthString.isEmpty()) {
                FunctionUtil.showToast(mContext, "달력을 불러오는 도중 오류가 발생했습니다.");
                return null;
            }

            // For example, "202403" parses to 1 March 2024, and the second format turns that into
            // "2024.03" for display.
            SimpleDateFormat sdfMonthDotNotUse = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            SimpleDateFormat sdfMonthDotUse = new SimpleDateFormat("yyyy.MM", Locale.getDefault());

            try {
                mMonthDate = sdfMonthDotNotUse.parse(monthString);
                mMonthString = sdfMonthDotUse.format(mMonthDate);
            } catch (ParseException e) {
                e.printStackTrace();
                FunctionUtil.showToast(mContext, "달력을 불러오는 도중 오류가 발생했습니다.");
                return null;
            }
        }


        // Order matters: initView needs the parsed month, initListener needs the views and the
        // dialog, and setViewValue writes into mTvMonth.
        initView(rootView);
        initListener();
        setViewValue();

        // 뷰 생성 이후, 달력 높이가 정해지면 달력 로드 (CalendarAsyncTask 가 높이를 읽는다)
        mRvCalendar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A zero height means layout has not sized the grid yet. The task's constructor
                // divides this height into six rows, so the listener stays attached until a pass
                // gives a real height, then removes itself so the calendar loads only once.
                if (bottom - top == 0) return;
                v.removeOnLayoutChangeListener(this);
                // A page the pager drops right after laying it out has no view by the time this
                // runs; a task started then would finish on a detached fragment.
                v.post(() -> { if (getView() != null) loadCalendar(); });
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel(true) interrupts the sleeping background thread, and AsyncTask then skips
        // onPostExecute. Clearing the field lets loadCalendar build a new task if the view is
        // created again.
        if(mCalendarAsyncTask != null) {
            mCalendarAsyncTask.cancel(true);
            mCalendarAsyncTask = null;
        }
    }

    private void initView(@NonNull View rootView) {
        mSdfDateDotNotUse = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Relies on mSdfDateDotNotUse having been set on the line above.
        mDateStringDatas = getAllMonthDayDatas(mMonthDate);
        mDiaryDatas = getMonthDiaryDatas(mMonthString.replace(".", ""));
        mLayoutWeekAmt = rootView.findViewById(R.id.layoutWeekAmt);
        mTvTitleHolidayAmt = rootView.findViewById(R.id.tvTitleHolidayAmt);
        mTvMonth = rootView.findViewById(R.id.tvMonth);
        mTvPlusAmt = rootView.findViewById(R.id.tvPlusAmt);
        mTvMinusAmt = rootView.findViewById(R.id.tvMinusAmt);
        mRvCalendar = rootView.findViewById(R.id.rvCalendar);
        // Seven columns, one per weekday, matching the Sunday-first order of mDateStringDatas.
        FunctionUtil.setRecyclerViewGridSetting(mContext, mRvCalendar, 7);
        mBtnWeekAmt1 = rootView.findViewById(R.id.btnWeekAmt1);
        mBtnWeekAmt2 = rootView.findViewById(R.id.btnWeekAmt2);
        mBtnWeekAmt3 = rootView.findViewById(R.id.btnWeekAmt3);
        mBtnWeekAmt4 = rootView.findViewById(R.id.btnWeekAmt4);
        mBtnWeekAmt5 = rootView.findViewById(R.id.btnWeekAmt5);
        mBtnWeekAmt6 = rootView.findViewById(R.id.btnWeekAmt6);
        mBtnPrevMonth = rootView.findViewById(R.id.btnPrevMonth);
        mBtnNextMonth = rootView.findViewById(R.id.btnNextMonth);
        mFabAdd = rootView.findViewById(R.id.fabAdd);

        // The dialog starts at this page's month, given as yyyyMM.
        mMonthPickerDialog = new MonthPickerDialog(mContext, mMonthString.replace(".", ""));
    }

    private void initListener() {
        mTvMonth.setOnClickListener(this);
        mBtnWeekAmt1.setOnClickListener(this);
        mBtnWeekAmt2.setOnClickListener(this);
        mBtnWeekAmt3.setOnClickListener(this);
        mBtnWeekAmt4.setOnClickListener(this);
        mBtnWeekAmt5.setOnClickListener(this);
        mBtnWeekAmt6.setOnClickListener(this);
        mBtnPrevMonth.setOnClickListener(this);
        mBtnNextMonth.setOnClickListener(this);
        mFabAdd.setOnClickListener(this);

        // An empty selection returns without dismissing, so the dialog stays open. Otherwise
        // MainActivity turns the pager to the page for that month.
        mMonthPickerDialog.setPositiveButton("확인", v -> {
            String selectedMonthString = mMonthPickerDialog.getSelectedMonthString();

            if(selectedMonthString == null || selectedMonthString.isEmpty()) {
                return;
            }

            ((MainActivity)mContext).setCalendarCurrentPosition(selectedMonthString);

            mMonthPickerDialog.dismiss();
        });
    }

    private void setViewValue() {
        // The week-amount column and its header each take one eighth of the screen width.
        int width = FunctionUtil.getDeviceSize(mContext).x / 8;
        mLayoutWeekAmt.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvTitleHolidayAmt.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvMonth.setText(mMonthString);
    }

    /**
     * Backs up from the 1st to the Sunday on or before it (DAY_OF_WEEK 1), then lists 42 days,
     * which is enough to cover any month. For example, if the 1st is a Wednesday (DAY_OF_WEEK 4),
     * the grid starts 3 days earlier.
     */
    private List<String> getAllMonthDayDatas(Date monthDate) {
        // 현재 월의 달력 시작하는 달력 첫번째 날짜 구함
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthDate);
        calendar.set(Calendar.DATE, 1);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if(firstDayOfWeek != 1) {
            calendar.add(Calendar.DATE, -(firstDayOfWeek - 1));
        }

        List<String> dateStringDatas = new ArrayList<>();
        for(int i=0; i<42; i++) {
            String dateStringData = mSdfDateDotNotUse.format(calendar.getTime());
            dateStringDatas.add(dateStringData);
            calendar.add(Calendar.DATE, 1);
        }

        return dateStringDatas;
    }

    /**
     * Moves one month back and then queries three consecutive months. For "202401" that is 202312,
     * 202401 and 202402, because Calendar.add carries into the year. A parse failure returns an
     * empty list.
     */
    private ArrayList<Diary> getMonthDiaryDatas(String monthString) {
        ArrayList<Diary> diaryDatas = new ArrayList<>();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            Date monthDate = sdf.parse(monthString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(monthDate);
            calendar.add(Calendar.MONTH, -1);

            for(int i=0; i<3; i++) {
                diaryDatas.addAll(DBHelper.getInstance(mContext).selectMonthDiary(sdf.format(calendar.getTime())));
                calendar.add(Calendar.MONTH, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diaryDatas;
    }

    // 한달 금액 설정
    public void setMonthAmt() {
        // 주휴수당 합계
        long totWeekAmt = getTotWeekAmt();

        String monthString = mMonthString.replace(".", "");
        long[] monthAmtDatas = DBHelper.getInstance(mContext).selectMonthAmt(monthString);

        mTvPlusAmt.setText(String.format(Locale.getDefault(), "%,d원 + 주휴수당 %,d원", monthAmtDatas[0], totWeekAmt));
        mTvMinusAmt.setText(String.format(Locale.getDefault(), "-%,d원", monthAmtDatas[1]));
    }

    // 주휴수당 세팅
    @SuppressWarnings("unchecked")
    private long getTotWeekAmt() {
        try {
            ArrayList<WeekAmtData> weekAmtDatas1 = (ArrayList<WeekAmtData>) mBtnWeekAmt1.getTag();
            ArrayList<WeekAmtData> weekAmtDatas2 = (ArrayList<WeekAmtData>) mBtnWeekAmt2.getTag();
            ArrayList<WeekAmtData> weekAmtDatas3 = (ArrayList<WeekAmtData>) mBtnWeekAmt3.getTag();
            ArrayList<WeekAmtData> weekAmtDatas4 = (ArrayList<WeekAmtData>) mBtnWeekAmt4.getTag();
            ArrayList<WeekAmtData> weekAmtDatas5 = (ArrayList<WeekAmtData>) mBtnWeekAmt5.getTag();
            ArrayList<WeekAmtData> weekAmtDatas6 = (ArrayList<WeekAmtData>) mBtnWeekAmt6.getTag();

            long totWeekAmt = 0;

            // 1주 주휴수당
            for(WeekAmtData weekAmtData : weekAmtDatas1) {
                totWeekAmt += weekAmtData.getWeekAmt();
            }

            // 2주 주휴수당
            for(WeekAmtData weekAmtData : weekAmtDatas2) {
                totWeekAmt += weekAmtData.getWeekAmt();
            }

            // 3주 주휴수당
            for(WeekAmtData weekAmtData : weekAmtDatas3) {
                totWeekAmt += weekAmtData.getWeekAmt();
            }

            // 4주 주휴수당
            for(WeekAmtData weekAmtData : weekAmtDatas4) {
                totWeekAmt += weekAmtData.getWeekAmt();
            }

            boolean isNextMonth5 = isNextMonth(5);
            boolean isNextMonth6 = isNextMonth(6);

            // Example: a 28-day February that starts on a Sunday fills rows 1 to 4, and row 5
            // starts on 1 March, so isNextMonth5 is true and neither row 5 nor row 6 is added.
            if(!isNextMonth5 && !isNextMonth6) { // 5주 6주 둘다 이번 달 달력일때
                // 5주 주휴수당
                for(WeekAmtData weekAmtData : weekAmtDatas5) {
                    totWeekAmt += weekAmtData.getWeekAmt();
                }

                // 6주 주휴수당
                for(WeekAmtData weekAmtData : weekAmtDatas6) {
                    totWeekAmt += weekAmtData.getWeekAmt();
                }
            }
            else if(isNextMonth6) { // 6주가 다음 달 일때
                // 6주는 다음 달 달력이므로 5주만 계산
                // 5주 주휴수당
                for(WeekAmtData weekAmtData : weekAmtDatas5) {
                    totWeekAmt += weekAmtData.getWeekAmt();
                }
            }

            return totWeekAmt;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return 0;
    }

    // 특정 일자에 대한 금액 리프레시
    public void refreshDayAmt(String dateString, ArrayList<Diary> datas, int refreshPosition) {
        mCalendarAdapter.setDayAmt(dateString, datas, refreshPosition);

        setWeekAmt();
        setMonthAmt();
    }

    private void runInputActivity() {
        ((MainActivity)mContext).runInputActivityFromCalendar();
    }

    // 주별 아르바이트 금액 보여주기
    public void setWeekAmt() {
        // Works on the 42 dates already added to the adapter, so it is called once the load task
        // has finished.
        List<String> monthDateData = mCalendarAdapter.getAllMonthDateDatas();
        ArrayList<Diary> diaryData = mCalendarAdapter.getDiaryDatas();

        // Row r covers grid indices r*7 to r*7+6. Each entry whose date is in the row is collected
        // once, even if it came from a neighbouring month.
        for(int r=0; r<6; r++) {
            ArrayList<Diary> weekRecordDatas = new ArrayList<>();
            for(int c=0; c<7; c++) {
                String dateString = monthDateData.get(r * 7 + c);

                for(Diary data : diaryData) {
                    // Only part-time entries count toward the weekly allowance; expenses do not.
                    if(data.getDate().equals(dateString) && data.getType().equals("P")) {
                        weekRecordDatas.add(data);
                    }
                }
            }

            // Sorting by part-time name puts each job's entries next to each other. The loop below
            // then makes one WeekAmtData per job whenever the name changes: entries A, B, A become
            // A, A, B and give two allowances.
            Collections.sort(weekRecordDatas,
            (arg0, arg1) -> arg0.getPartTimeName().compareTo(arg1.getPartTimeName()));

            Button btnWeekAmt;
            if(r == 0) {
                btnWeekAmt = mBtnWeekAmt1;
            }
            else if(r == 1) {
                btnWeekAmt = mBtnWeekAmt2;
            }
            else if(r == 2) {
                btnWeekAmt = mBtnWeekAmt3;
            }
            else if(r == 3) {
                btnWeekAmt = mBtnWeekAmt4;
            }
            else if(r == 4) {
                btnWeekAmt = mBtnWeekAmt5;
            }
            else {
                btnWeekAmt = mBtnWeekAmt6;
            }

            ArrayList<WeekAmtData> weekAmtDatas = new ArrayList<>();
            long weekAmt = 0;
            String partTimeName = "";
            for (Diary data : weekRecordDatas) {
                if (!data.getPartTimeName().equals(partTimeName)) {
                    partTimeName = data.getPartTimeName();
                    WeekAmtData weekAmtData = FunctionUtil.getWeekAmtData(partTimeName, weekRecordDatas);
                    weekAmtDatas.add(weekAmtData);
                    weekAmt += weekAmtData.getWeekAmt();
                }
            }

            // A zero total leaves the button blank rather than showing 0, though the tag is still
            // set to the list, which may be empty.
            String weekAmtString = "";
            if(weekAmt != 0) {
                weekAmtString = String.format(Locale.getDefault(), "%,d", weekAmt);
            }
            btnWeekAmt.setText(weekAmtString);
            btnWeekAmt.setTag(weekAmtDatas);
        }
    }

    /**
     * Only adds the entries to the adapter. The caller recomputes the amounts afterwards, as
     * CalendarPageFragment.refreshPage does.
     */
    public void addDiaryDatas(ArrayList<Diary> diaryDatas) {
        mCalendarAdapter.addDayAmt(diaryDatas);
    }

    // 주휴수당 Activity 시작
    private void runWeekAmtActivity(ArrayList<WeekAmtData> weekAmtDatas) {
        Intent intent = new Intent(mContext, WeekAmtActivity.class);
        intent.putParcelableArrayListExtra("weekAmtDatas", weekAmtDatas);

        startActivity(intent);
    }

    private CalendarAsyncTask mCalendarAsyncTask;

    // 달력 로드
    private void loadCalendar() {
        // The task's constructor runs here, on the main thread, and sets up an empty adapter
        // before the background work starts.
        if(mCalendarAsyncTask == null) {
            mCalendarAsyncTask = new CalendarAsyncTask();
        }
        mCalendarAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 5주, 6주 중에 다음 달 달력인지 아닌지.. 설정하는 함수
    private boolean isNextMonth(int week) {
       /*
        5주 인덱스: 28 ~ 34, 시작 인덱스 -> (week-1)*7
        6주 인덱스: 35 ~ 41, 시작 인덱스 -> (week-1)*7
        TOT INDEX:  0 1 2 ~ 41
        */

        int dayOfMonth;

        // 5, 6주 둘 중 하나
        if(week == 5 || week == 6) {
            int startIndex = (week - 1) * 7;

            // 주 시작 인덱스 부터 7개 데이터 읽기 (한 주)
            for(int i=startIndex; i<startIndex + 7; i++) {
                String dateString = mDateStringDatas.get(i);

                //일 값 추출
                String dayString = dateString.substring(6, 8);
                dayOfMonth = Integer.valueOf(dayString);

                // 일 값이 1일때 해당 주는 다음 달 주임. (즉 해당주는 필요없다.)
                if(dayOfMonth == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The month title opens the picker at the shown month. The week buttons open
        // WeekAmtActivity with their tag list, and the arrows and the add button delegate to
        // MainActivity.
        int id = v.getId();

        switch (id) {
            case R.id.tvMonth:
                mMonthPickerDialog.setMonth(mTvMonth.getText().toString().replace(".", ""));
                mMonthPickerDialog.show();
                break;

            case R.id.btnWeekAmt1:
            case R.id.btnWeekAmt2:
            case R.id.btnWeekAmt3:
            case R.id.btnWeekAmt4:
            case R.id.btnWeekAmt5:
            case R.id.btnWeekAmt6:
                runWeekAmtActivity((ArrayList<WeekAmtData>) v.getTag());
                break;

            case R.id.btnPrevMonth:
                ((MainActivity)mContext).movePrevMonth();
                break;

            case R.id.btnNextMonth:
                ((MainActivity)mContext).moveNextMonth();
                break;

            case R.id.fabAdd:
                runInputActivity();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CalendarAsyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Splits the grid's measured height into six equal rows, for example 600 px into rows of
         * 100 px. It then attaches an adapter that has no dates yet.
         */
        public CalendarAsyncTask() {
            // 한줄 길이 = 전체 높이 / 6줄
            int calendarEachRecordHeight = mRvCalendar.getHeight() / 6;

            mCalendarAdapter = new CalendarAdapter(mContext, new ArrayList<>(),
                    mDiaryDatas, mMonthString.replace(".", ""), calendarEachRecordHeight);
            mRvCalendar.setAdapter(mCalendarAdapter);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                for(int i=0; i<mDateStringDatas.size(); i++) {
                    // Thread 작업 중 UI작업이 필요한 경우 onProgressUpdate() 함수 사용
                    publishProgress(i);
                    Thread.sleep(24);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        }

        // UI 작업은 onProgressUpdate()함수에서만
        @Override
        protected void onProgressUpdate(Integer... count) {
            super.onProgressUpdate(count);

            int index = count[0];
            String dateString = mDateStringDatas.get(index);

            // 날짜 데이터 추가
            mCalendarAdapter.addMonthDateData(dateString);

            // Adapter 화면 데이터 갱신
            mCalendarAdapter.notifyItemInserted(index);
        }

        @Override
        protected void onPostExecute(Boolean unused) {
            super.onPostExecute(unused);

            // UI 작업은 onPostExecute()함수에서만

            setWeekAmt();
            setMonthAmt();

            boolean isNextMonth5 = isNextMonth(5);
            boolean isNextMonth6 = isNextMonth(6);
            if(isNextMonth5) {
                mBtnWeekAmt5.setTextColor(getResources().getColor(R.color.colorLightGray));
                mBtnWeekAmt6.setTextColor(getResources().getColor(R.color.colorLightGray));
            }
            else if(isNextMonth6) {
                mBtnWeekAmt6.setTextColor(getResources().getColor(R.color.colorLightGray));
            }
        }
    }
}
