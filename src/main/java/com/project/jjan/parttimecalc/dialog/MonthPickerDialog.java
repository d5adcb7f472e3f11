/*
 * A title-less dialog with year and month NumberPickers that selects a month given as a "yyyymm"
 * string and returns the chosen month in the same format. The constructor sets the picker ranges
 * and then applies the starting month, so setMonth always runs against pickers that already have
 * their bounds. The negative button only dismisses. The caller replaces the positive button's
 * listener and usually reads getSelectedMonthString there.
 */
package com.project.jjan.parttimecalc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import java.util.Calendar;
import java.util.Locale;

public class MonthPickerDialog extends Dialog implements View.OnClickListener {

    //region Variable
    private Context mContext;

    private String mSelectedMonthString;

    private NumberPicker mNpYear, mNpMonth;

    private Button mBtnNegative, mBtnPositive;
    //endregion

    public MonthPickerDialog(Context context, String selectedMonthString) {
        super(context);

        mContext = context;
        mSelectedMonthString = selectedMonthString;

        initView();
        initListener();

        setViewValue();
    }

    //******************************************************************************************************

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_month_picker);
        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);

        mNpYear = findViewById(R.id.npYear);
        mNpMonth = findViewById(R.id.npMonth);

        // The year range is today's year plus or minus 100. For a current year Y, the range is
        // Y-100 to Y+100.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(FunctionUtil.getToday());
        calendar.add(Calendar.YEAR, -100);
        int minYear = calendar.get(Calendar.YEAR);
        // The calendar already sits 100 years back, so adding 200 lands 100 years ahead of today.
        calendar.add(Calendar.YEAR, 200);
        int maxYear = calendar.get(Calendar.YEAR);

        mNpYear.setMinValue(minYear);
        mNpYear.setMaxValue(maxYear);
        // Wrapping is off, so scrolling stops at the range ends instead of jumping to the other
        // end. It is set after the range, which before Android 10 turns wrapping back on.
        mNpYear.setWrapSelectorWheel(false);

        mNpMonth.setMinValue(1);
        mNpMonth.setMaxValue(12);
        // With wrapping off, the month picker stops at 1 and 12 and does not cycle from December
        // to January.
        mNpMonth.setWrapSelectorWheel(false);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue() {
        setMonth(mSelectedMonthString);
    }

    //******************************************************************************************************

    public void setPositiveButton(String content, View.OnClickListener listener) {
        mBtnPositive.setText(content);
        // This replaces the dismiss handler set in initListener. The caller's listener decides
        // whether the dialog closes.
        mBtnPositive.setOnClickListener(listener);
    }

    /**
     * 피커 값 설정
     *
     * @param monthString yyyymm
     */
    public void setMonth(String monthString) {
        // The string needs at least six characters, with digits in the first six. Characters 0-3
        // give the year and 4-5 the month, so "05" parses to 5. A shorter string throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        int selectedYear = Integer.valueOf(monthString.substring(0, 4));
        int selectedMonth = Integer.valueOf(monthString.substring(4, 6));

        mNpYear.setValue(selectedYear);
        mNpMonth.setValue(selectedMonth);
    }

    public String getSelectedMonthString() {
        int selectedYear = mNpYear.getValue();
        int selectedMonth = mNpMonth.getValue();

        // Zero-padding keeps a fixed six-character "yyyymm" layout, so month 3 becomes "03" and
        // the result can be passed back to setMonth.
        return String.format(Locale.getDefault(), "%04d%02d", selectedYear, selectedMonth);
    }

    //******************************************************************************************************

    @Override
    public void onClick(View v) {
        // The positive button reaches this handler only until setPositiveButton replaces its
        // listener.
        switch (v.getId()) {
            case R.id.btnNegative:
            case R.id.btnPositive:
                dismiss();
                break;
        }
    }
}
