/*
 * Edits one work-or-expense Diary entry passed in the launching intent's extras, shows the pay or
 * expense computed from the form as it changes, and saves the entry through DBHelper. onCreate
 * reads the extras, then finds views, attaches listeners and fills the form, in that order.
 * Tapping the positive button copies the form into mDiary, checks the required fields and then
 * either saves one row or, for a new entry opened from the main screen, saves one row per selected
 * weekday in the chosen date range. Either way it returns the result to the caller in an intent.
 * Both date buttons share one DatePickerDialog, and mIsDateStart tells the callback which button
 * to update.
 */
package com.project.jjan.parttimecalc.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.dialog.CustomAlertDialog;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.FunctionUtil;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InputActivity extends AppCompatActivity implements TextWatcher, DatePickerDialog.OnDateSetListener {

    /**
     * Used as the Context for database access, dialogs, toasts and resources throughout.
     */
    private Context mContext = this;

    /**
     * The entry being edited; setDiaryData overwrites its fields in place from the form before any
     * save.
     */
    private Diary mDiary;
    /**
     * True when opened from the main screen: the type radio group is hidden and the date range
     * layout is shown instead.
     */
    private boolean mIsMain;

    /**
     * Dotted format matches the date button text; the plain format is the one used for dates
     * passed to the database.
     */
    private SimpleDateFormat mSdfDotUse;
    private SimpleDateFormat mSdfDotNotUse;

    private LinearLayout mLayoutDate;
    private LinearLayout mLayoutTime;

    private TextView mTvTitlePartTimeName;
    private TextView mTvTitleTimeAmt;
    private TextView mTvMinute;
    private TextView mTvPartTimeAmt;

    private AutoCompleteTextView mActvPartTimeName;

    private EditText mEtTimeAmt;
    private EditText mEtHour;
    private CheckBox mChkMon;
    private CheckBox mChkTue;
    private CheckBox mChkWed;
    private CheckBox mChkThu;
    private CheckBox mChkFri;
    private CheckBox mChkSat;
    private CheckBox mChkSun;

    private RadioGroup mRgType;

    private Button mBtnStartDate;
    private Button mBtnEndDate;

    private DatePickerDialog mDatePickerDialog;
    /**
     * Set just before the shared dialog is shown so that onDateSet writes the picked date to the
     * right button.
     */
    private boolean mIsDateStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        // The "diary" extra is read unconditionally later by setViewValue and the radio listener,
        // so the caller is expected to supply it.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mDiary = bundle.getParcelable("diary");
            mIsMain = bundle.getBoolean("isMain");
        }

        //Admob 초기화 & 광고 표시
        if(!PreferenceUtil.isAdRemove(mContext))
            initAdmob();
        else
            hideAdmob();

        // Views must be found before listeners are attached, and listeners are attached before
        // values are set so the text watchers recompute the amount from the initial values.
        setActionbar();
        initView();
        initListener();
        setViewValue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here never calls setResult, so the caller gets RESULT_CANCELED.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //Admob 초기화
    private void initAdmob() {
        // The initialization callback is left empty; the ad request is made right after without
        // waiting for it.
        MobileAds.initialize(mContext, initializationStatus -> {});

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //Admob 숨김
    private void hideAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    private void initView() {
        mSdfDotUse = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        mSdfDotNotUse = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        mLayoutDate = findViewById(R.id.layoutDate);
        mLayoutTime = findViewById(R.id.layoutTime);

        mTvTitlePartTimeName = findViewById(R.id.tvTitlePartTimeName);
        mTvTitleTimeAmt = findViewById(R.id.tvTitleTimeAmt);
        mTvMinute = findViewById(R.id.tvTimeMinute);
        mTvPartTimeAmt = findViewById(R.id.tvPartTimeAmt);

        mActvPartTimeName = findViewById(R.id.actvPartTimeName);
        mEtTimeAmt = findViewById(R.id.etTimeAmt);
        mEtHour = findViewById(R.id.etTimeHour);

        mChkMon = findViewById(R.id.chkMon);
        mChkTue = findViewById(R.id.chkTue);
        mChkWed = findViewById(R.id.chkWed);
        mChkThu = findViewById(R.id.chkThu);
        mChkFri = findViewById(R.id.chkFri);
        mChkSat = findViewById(R.id.chkSat);
        mChkSun = findViewById(R.id.chkSun);

        mRgType = findViewById(R.id.rgType);

        mBtnStartDate = findViewById(R.id.btnStartDate);
        mBtnEndDate = findViewById(R.id.btnEndDate);

        // The initial date is never shown, because showDatePickerDialog sets the date from the
        // button text before every show.
        mDatePickerDialog = new DatePickerDialog(mContext, this, 2019, 12, 7);
    }

    private void initListener() {
        // Picking a suggested name fills the rate with the latest amount stored for that name,
        // with grouping separators (e.g. 9620 becomes "9,620" in a comma locale); the text change
        // then recomputes the amount.
        mActvPartTimeName.setOnItemClickListener((parent, view, position, id) -> {
            String partTimeName = ((TextView) view).getText().toString();
            long recentTimeAmt = DBHelper.getInstance(mContext).selectTimeAmt(partTimeName);

            mEtTimeAmt.setText(String.format(Locale.getDefault(), "%,d", recentTimeAmt));
        });

        mEtTimeAmt.addTextChangedListener(this);
        mEtTimeAmt.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                EditText et = (EditText) v;
                // The grouping separators of the device's locale (any non-digit) are removed before
                // parsing. Empty text becomes 0, so the field shows at least "0" after losing focus.
                long timeAmt = (et.getText().toString().isEmpty()) ? 0 : Long.valueOf(et.getText().toString().replaceAll("\\P{Nd}", ""));
                mEtTimeAmt.setText(String.format(Locale.getDefault(), "%,d", timeAmt));
            }
        });

        mEtHour.addTextChangedListener(this);

        // Switching to expense forces the hour to 1 and hides the time inputs, so an expense
        // counts as one unit of its amount; switching back restores the hour stored in mDiary.
        mRgType.setOnCheckedChangeListener((group, checkedId) -> {
            mTvTitlePartTimeName.setText((checkedId == R.id.rbPlus) ? "알바 내용" : "지출 내용");
            mTvTitleTimeAmt.setText((checkedId == R.id.rbPlus) ? "시급" : "지출");

            mEtHour.setText((checkedId == R.id.rbPlus) ? String.valueOf(mDiary.getTimeHour()) : "1");
            mLayoutTime.setVisibility((checkedId == R.id.rbPlus) ? View.VISIBLE : View.GONE);
            mTvMinute.setText("0");
        });
    }

    private void setViewValue() {
        //입력/수정 종류 (작업 내용 추가(지출 추가) 또는 홈에서 클릭)
        mRgType.setVisibility(mIsMain ? View.GONE : View.VISIBLE);
        // Type "P" selects the work (plus) button; any other value selects the expense button.
        mRgType.check(mDiary.getType().equals("P") ? R.id.rbPlus : R.id.rbMinus);
        mLayoutDate.setVisibility(mIsMain ? View.VISIBLE : View.GONE);

        //값 셋팅
        mTvPartTimeAmt.setText(String.format(Locale.getDefault(), "%,d", mDiary.getTimeAmt() * mDiary.getTimeHour()));
        mTvMinute.setText(String.valueOf(mDiary.getTimeMinute()));
        // Suggestions come from every part-time name already stored.
        mActvPartTimeName.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, DBHelper.getInstance(mContext).selectAllPartTimeName()));
        mActvPartTimeName.setText(mDiary.getPartTimeName());
        mEtTimeAmt.setText(String.format(Locale.getDefault(), "%,d", mDiary.getTimeAmt()));
        mEtHour.setText(String.format(Locale.getDefault(), "%d", mDiary.getTimeHour()));

        // All weekdays start checked, so a range save covers every day in the range unless some
        // are unchecked.
        mChkMon.setChecked(true);
        mChkTue.setChecked(true);
        mChkWed.setChecked(true);
        mChkThu.setChecked(true);
        mChkFri.setChecked(true);
        mChkSat.setChecked(true);
        mChkSun.setChecked(true);

        // Both date buttons start at today in the dotted form, which showDatePickerDialog and
        // getButtonDateString parse back with mSdfDotUse.
        int[] ymd = getYearMonthDay(FunctionUtil.getToday());

        mBtnStartDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", ymd[0], ymd[1], ymd[2]));
        mBtnEndDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", ymd[0], ymd[1], ymd[2]));
    }

    //입력한 데이터를 분리
    public void setDiaryData() {
        // Reads the form into mDiary; the rate has its grouping separators stripped, while hour
        // and minute are plain digits and become 0 when empty.
        String partTimeName = mActvPartTimeName.getText().toString();
        int timeAmt = (mEtTimeAmt.getText().toString().isEmpty()) ? 0 : Integer.valueOf(mEtTimeAmt.getText().toString().replaceAll("\\P{Nd}", ""));
        int timeHour = (mEtHour.getText().toString().isEmpty()) ? 0 : Integer.valueOf(mEtHour.getText().toString());
        int timeMinute = (mTvMinute.getText().toString().isEmpty()) ? 0 : Integer.valueOf(mTvMinute.getText().toString());

        // The type is taken from the radio group even when it is hidden, so it keeps the value
        // checked in setViewValue.
        boolean isPlus = mRgType.getCheckedRadioButtonId() == R.id.rbPlus;

        mDiary.setPartTimeName(partTimeName);
        mDiary.setTimeAmt(timeAmt);
        mDiary.setTimeHour(timeHour);
        mDiary.setTimeMinute(timeMinute);
        mDiary.setType(isPlus ? "P" : "M");
    }

    //1시간 더하기 버튼을 클릭하면 동작
    private void addHour() {
        // Empty text counts as 0, so the first press shows 1; setting the text fires
        // afterTextChanged, which recomputes the amount.
        long hour = (mEtHour.getText().toString().isEmpty()) ? 0 : Long.valueOf(mEtHour.getText().toString());
        mEtHour.setText(String.format(Locale.getDefault(), "%d", hour + 1));
    }

    //30분 더하기 버튼을 클릭하면 동작
    private void addMinute() {
        // Minutes toggle between 0 and 30: from 0 it becomes 30, and from 30 it rolls over to the
        // next hour, so 2 h 30 m becomes 3 h 0 m.
        long minute = (mTvMinute.getText().toString().isEmpty()) ? 0 : Long.valueOf(mTvMinute.getText().toString());
        if(minute == 0) {
            mTvMinute.setText(String.format(Locale.getDefault(), "%d", minute + 30));
        } else {
            addHour();
            mTvMinute.setText("0");
        }

        // Recomputed explicitly because the minute field is a TextView with no text watcher
        // attached.
        setTextPartTimeAmt(mEtTimeAmt.getText().toString(), mEtHour.getText().toString(), mTvMinute.getText().toString());
    }

    //시급, 시간, 분에 따라 알바비 텍스트뷰를 셋팅
    private void setTextPartTimeAmt(String strTimeAmt, String strHour, String strMinute) {
        // Amount is rate times hours plus half the rate when any minutes are set; e.g. rate 9,620
        // at 3 h 30 m gives 28,860 + 4,810 = 33,670원, and an odd rate like 9,621 adds 4,810
        // because of integer division.
        long timeAmt = (strTimeAmt.isEmpty()) ? 0 : Long.valueOf(strTimeAmt.replaceAll("\\P{Nd}", ""));
        long timeHour = (strHour.isEmpty()) ? 0 : Long.valueOf(strHour);
        long timeMinute = (strMinute.isEmpty()) ? 0 : Long.valueOf(strMinute);

        long partTimeAmt = timeAmt * timeHour;
        if(timeMinute != 0) partTimeAmt += timeAmt / 2;

        mTvPartTimeAmt.setText(String.format(Locale.getDefault(), "%,d원", partTimeAmt));
        boolean isPlus = (mRgType.getCheckedRadioButtonId() == R.id.rbPlus);
        // Work amounts are shown in dark gray and expenses in pastel red.
        mTvPartTimeAmt.setTextColor((isPlus) ? mContext.getResources().getColor(R.color.colorDarkGray) : mContext.getResources().getColor(R.color.colorPastelRed));
    }







    //몇 년 몇 월 며칠 반환
    private int[] getYearMonthDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the returned month is 1 to 12; callers passing it back
        // to DatePicker subtract 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return new int[] { year, month, day };
    }

    //DatePicker 보여주기
    private void showDatePickerDialog(boolean isStart) {
        try {
            // The flag is set before parsing, and if the button text fails to parse the dialog is
            // simply not shown.
            mIsDateStart = isStart;
            Button btn = (isStart) ? mBtnStartDate : mBtnEndDate;
            Date date = mSdfDotUse.parse(btn.getText().toString());
            int[] ymd = getYearMonthDay(date);
            mDatePickerDialog.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
            mDatePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //버튼에 표시된 날짜 텍스트를 반환
    private String getButtonDateString(boolean isStart) {
        // Converts the dotted button text to yyyyMMdd; on a parse failure it returns an empty
        // string, which makes the later parse in saveTermDiaryData throw and yield null.
        String strDate = (isStart) ? mBtnStartDate.getText().toString() : mBtnEndDate.getText().toString();

        try {
            Date date = mSdfDotUse.parse(strDate);
            return mSdfDotNotUse.format(date);
        }
        catch (ParseException e) { e.printStackTrace(); }

        return "";
    }

    //데이터 저장
    private boolean saveDiaryData() {
        // A negative index marks an entry not yet stored. Insert failure shows a toast and returns
        // false, and on success the new row id is stored back into mDiary.
        if(mDiary.getDiaryIdx() < 0) {
            long id = DBHelper.getInstance(mContext).insertDiary(mDiary.getDate(), mDiary.getPartTimeName(), mDiary.getTimeAmt(), mDiary.getTimeHour(), mDiary.getTimeMinute(), mDiary.getType());
            if (id < 0) {
                FunctionUtil.showToast(mContext, "저장 도중 오류가 발생하였습니다.\n내용 확인 후 다시 시도해주세요.");
                return false;
            }
            mDiary.setDiaryIdx(id);
        } else {
            // The update path returns true whatever the database call does.
            DBHelper.getInstance(mContext).updateDiary(mDiary.getDiaryIdx(), mDiary.getPartTimeName(), mDiary.getTimeAmt(), mDiary.getTimeHour(), mDiary.getTimeMinute(), mDiary.getType());
        }
        return true;
    }

    //데이터 저장 (기간으로 저장)
    private ArrayList<Diary> saveTermDiaryData() {
        try {
            // Dates are parsed at local midnight with the same plain format used for the stored
            // dates.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date start = sdf.parse(getButtonDateString(true));
            Date end = sdf.parse(getButtonDateString(false));

            // A start date after the end date returns null, which the caller reports as a save
            // error.
            if(start.after(end)) return null;

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(end);
            // Adding one second makes the end day itself pass the before() test, so the range is
            // inclusive: a three-day range with every weekday checked inserts three rows.
            endCal.add(Calendar.SECOND, 1);

            ArrayList<Diary> diaryDatas = new ArrayList<>();
            // When no day in the range matches a checked weekday, an empty list is returned rather
            // than null, and the caller treats it as success.
            while(startCal.before(endCal)) {
                if(isSelectedDayOfWeek(startCal)) {
                    long id = DBHelper.getInstance(mContext).insertDiary(sdf.format(startCal.getTime()), mDiary.getPartTimeName(), mDiary.getTimeAmt(), mDiary.getTimeHour(), mDiary.getTimeMinute(), mDiary.getType());
                    // Returns null at the first failed insert, after deleting the rows this save
                    // already inserted. The caller treats null the same as an invalid range.
                    if (id < 0) {
                        for (Diary saved : diaryDatas) DBHelper.getInstance(mContext).deleteDiary(saved.getDiaryIdx());
                        return null;
                    }

                    Diary d = new Diary();
                    d.setDiaryIdx(id);
                    d.setDate(sdf.format(startCal.getTime()));
                    d.setPartTimeName(mDiary.getPartTimeName());
                    d.setTimeAmt(mDiary.getTimeAmt());
                    d.setTimeHour(mDiary.getTimeHour());
                    d.setTimeMinute(mDiary.getTimeMinute());
                    d.setType(mDiary.getType());

                    diaryDatas.add(d);
                }
                startCal.add(Calendar.DATE, 1);
            }

            return diaryDatas;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    //해당 날짜가 선택된 요일인지 확인
    private boolean isSelectedDayOfWeek(Calendar cal) {
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, hence Sunday is checked
        // against 1.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        if(mChkMon.isChecked() && dayOfWeek == 2) return true;
        if(mChkTue.isChecked() && dayOfWeek == 3) return true;
        if(mChkWed.isChecked() && dayOfWeek == 4) return true;
        if(mChkThu.isChecked() && dayOfWeek == 5) return true;
        if(mChkFri.isChecked() && dayOfWeek == 6) return true;
        if(mChkSat.isChecked() && dayOfWeek == 7) return true;
        if(mChkSun.isChecked() && dayOfWeek == 1) return true;

        return false;
    }




    /**
     * Cases that return keep the screen open; the positive and negative cases break to the shared
     * finish() at the end.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddHour :
                addHour();
                return;
            case R.id.btnAddMinute :
                addMinute();
                return;
            case R.id.btnStartDate :
                showDatePickerDialog(true);
                return;
            case R.id.btnEndDate :
                showDatePickerDialog(false);
                return;
            case R.id.btnPositive :
                // Validation runs on the values just copied from the form, and each failed check
                // shows a dialog and keeps the screen open.
                setDiaryData();

                if (mDiary.getPartTimeName().isEmpty()) {
                    new CustomAlertDialog(mContext, "알바(지출) 내용을 입력해주세요.").show();
                    return; }
                if (mDiary.getTimeAmt() == 0) {
                    new CustomAlertDialog(mContext, "시급(지출)을 입력해주세요.").show();
                    return; }
                if (mDiary.getTimeHour() == 0 && mDiary.getTimeMinute() == 0) {
                    new CustomAlertDialog(mContext, "알바 시간을 입력해주세요.").show();
                    return; }

                Intent returnIntent = new Intent();

                // From the main screen, a new entry is saved once per selected day and the list
                // goes back with isCalendar true; an existing entry is updated singly with
                // isCalendar false.
                if(mIsMain) {
                    if (mDiary.getDiaryIdx() < 0) {
                        ArrayList<Diary> diaryDatas = saveTermDiaryData();

                        if (diaryDatas == null) {
                            new CustomAlertDialog(mContext, "저장 도중 오류가 발생하였습니다.\n근무기간, 내용 등을 확인 후 다시 시도해주세요.").show();
                            return;
                        }

                        returnIntent.putParcelableArrayListExtra("diaryDatas", diaryDatas);
                        returnIntent.putExtra("isCalendar", true);
                    } else {
                        saveDiaryData();
                        returnIntent.putExtra("isCalendar", false);
                    }
                } else if (!saveDiaryData()) {
                    return;
                }

                // Every successful save returns the edited entry, including after a range save,
                // where it still holds a negative index.
                returnIntent.putExtra("diary", mDiary);

                setResult(RESULT_OK, returnIntent);
                break;
            // Cancelling finishes without setResult, so the caller receives RESULT_CANCELED.
            case R.id.btnNegative :
                break;
            default: return;
        }

        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        setTextPartTimeAmt(mEtTimeAmt.getText().toString(), mEtHour.getText().toString(), mTvMinute.getText().toString());
    }





    //날짜 선택할 때 (DatePickerDialog)

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added to keep the button text in the
        // yyyy.MM.dd form that mSdfDotUse parses.
        if(mIsDateStart)
            mBtnStartDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", year, month + 1, dayOfMonth));
        else
            mBtnEndDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", year, month + 1, dayOfMonth));
    }
}
