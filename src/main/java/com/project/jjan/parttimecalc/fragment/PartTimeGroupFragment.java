/*
 * Shows one month of diary entries for a single part-time name and the running pay total for them.
 * The fragment inflates its layout, then initView, initListener and setViewValue run in that
 * order, and the shared list adapter is the single source for what is listed and totalled. Picking
 * a name in the spinner, or confirming a month in the picker, reloads the list from DBHelper for
 * the current yyyyMM month and name. Entries can be deleted one at a time by swiping, or in bulk
 * in remove mode. Every deletion removes the database row, updates the adapter and total, and asks
 * the hosting MainActivity to refresh its calendar.
 */
package com.project.jjan.parttimecalc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.adapter.PartTimeListAdapter;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.dialog.CustomAlertDialog;
import com.project.jjan.parttimecalc.dialog.MonthPickerDialog;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PartTimeGroupFragment extends Fragment {

    private Context mContext;

    /**
     * Display form, used for the month label.
     */
    private SimpleDateFormat mSdfMonthDotUse;
    /**
     * Compact form, used for database queries and for the month picker.
     */
    private SimpleDateFormat mSdfMonthDotNotUse;
    /**
     * Current month as yyyyMM; it must stay in step with mMonthDate, and the picker's confirm
     * handler updates both.
     */
    private String mMonthString;
    private Date mMonthDate;

    private MonthPickerDialog mMonthPickerDialog;

    private LinearLayout mLayoutRemove;

    private TextView mTvMonth;

    private TextView mTvPlusAmt;

    private Spinner mSpinPartTimeName;

    private CheckBox mChkAllSelect;

    private RecyclerView mRvPartTimeGroupList;

    private PartTimeListAdapter mPartTimeListAdapter;

    private FloatingActionButton mFabRemove;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parttimegroup,container,false);

        mContext = this.getContext();

        // The order matters: initListener attaches to the views and the picker that initView
        // creates. The listeners reach the list adapter only when they fire, and that adapter is
        // created later in setViewValue.
        initView(rootView);
        initListener();
        setViewValue();

        return rootView;
    }

    private void initView(View view) {
        mSdfMonthDotUse = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
        mSdfMonthDotNotUse = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        mMonthDate = FunctionUtil.getToday();
        mMonthString = mSdfMonthDotNotUse.format(mMonthDate);

        mLayoutRemove = view.findViewById(R.id.layoutRemove);

        mTvMonth = view.findViewById(R.id.tvMonth);
        mTvPlusAmt = view.findViewById(R.id.tvPlusAmt);

        mSpinPartTimeName = view.findViewById(R.id.spinPartTimeName);

        mChkAllSelect = view.findViewById(R.id.chkAllSelect);

        mRvPartTimeGroupList = view.findViewById(R.id.rvPartTimeGroupList);
        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvPartTimeGroupList, false);

        mFabRemove = view.findViewById(R.id.fabRemove);

        // The picker is seeded with today's month in the compact form.
        mMonthPickerDialog = new MonthPickerDialog(mContext, mSdfMonthDotNotUse.format(mMonthDate));
    }

    private void initListener() {
        mTvMonth.setOnClickListener((v) -> {
            // The label holds yyyy.MM, so the dots are stripped to give the picker its compact
            // form and reopen it on the month shown.
            mMonthPickerDialog.setMonth(mTvMonth.getText().toString().replace(".", ""));
            mMonthPickerDialog.show();
        });

        // 전체 선택
        mChkAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPartTimeListAdapter.setAllCheckedRemove(isChecked);
        });

        // 알바명 spinner
        mSpinPartTimeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the selected row's TextView rather than from the adapter
                // item, and the month is whatever mMonthString holds at that moment.
                String partTimeName = ((TextView)view).getText().toString();
                loadMonthPartTimeDatas(mMonthString, partTimeName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Swipe-only: drag flags are 0, so onMove is never needed for reordering.
                return makeMovementFlags(0,ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured now because both dialog callbacks use it after the
                // swipe.
                final int position = viewHolder.getAdapterPosition();
                final Diary diaryData = mPartTimeListAdapter.getDiaryData(position);
                String partTimeName = diaryData.getPartTimeName();
                final CustomAlertDialog removeDialog = new CustomAlertDialog(mContext, partTimeName + "을(를) 삭제 하시겠습니까?");
                // A swipe animates the row away, and redrawing that position on dismiss puts it
                // back when the user cancels.
                removeDialog.setOnDismissListener((dialog) -> {
                    mPartTimeListAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
                removeDialog.setNegativeButton(true, "취소", null);
                removeDialog.setPositiveButton("삭제", (v) -> {
                    // The database row goes first, then the adapter entry, then the total is
                    // rebuilt from the adapter's remaining list. mContext is cast to MainActivity,
                    // so this fragment must be hosted there.
                    DBHelper.getInstance(mContext).deleteDiary(diaryData.getDiaryIdx());
                    mPartTimeListAdapter.removeDiaryData(position);
                    setTextAmt(mPartTimeListAdapter.getDiaryDatas());
                    ((MainActivity) mContext).refreshCalendar();
                    removeDialog.dismiss();
                });
                removeDialog.show();
            }
        });
        itemTouchHelper.attachToRecyclerView(mRvPartTimeGroupList);

        // 삭제 fab
        mFabRemove.setOnClickListener((v) -> deleteCheckedItem());

        // 월 선택 dialog
        mMonthPickerDialog.setPositiveButton("확인", (v) -> {
            // A null or empty result skips the block and the dialog stays open, but mMonthString
            // has already been overwritten.
            mMonthString = mMonthPickerDialog.getSelectedMonthString();
            if (mMonthString != null && !mMonthString.isEmpty()) {
                try {
                    // If parsing throws, the label and list keep their old values and the dialog
                    // is not dismissed.
                    mMonthDate = mSdfMonthDotNotUse.parse(mMonthString);
                    String date = mSdfMonthDotUse.format(mMonthDate);
                    mTvMonth.setText(date);

                    // The spinner's first child is its displayed selection, so changing the month
                    // keeps the current part-time filter.
                    String partTimeName = ((TextView)mSpinPartTimeName.getChildAt(0)).getText().toString();
                    loadMonthPartTimeDatas(mMonthString, partTimeName);
                    mMonthPickerDialog.dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setViewValue() {
        mLayoutRemove.setVisibility(View.GONE);
        mTvMonth.setText(mSdfMonthDotUse.format(mMonthDate));

        // The spinner lists names from DBHelper, and the list starts empty. Setting this adapter
        // leads to an initial selection, and onItemSelected is what loads the first month of data.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, DBHelper.getInstance(mContext).selectAllPartTimeNameInMinus());
        mSpinPartTimeName.setAdapter(spinnerAdapter);

        mPartTimeListAdapter = new PartTimeListAdapter(mContext, new ArrayList<>());
        mRvPartTimeGroupList.setAdapter(mPartTimeListAdapter);

        // The fab starts displaced, and setRemoveMode animates its translationY between 0 and 500
        // px.
        mFabRemove.setY(500);
    }

    /**
     * This replaces the item at idx in the list and updates the total. It does not write to the
     * database.
     */
    public void setDiaryData(Diary diaryData, int idx) {
        mPartTimeListAdapter.modifyDiaryData(idx, diaryData);
        setTextAmt(mPartTimeListAdapter.getDiaryDatas());
    }

    private void loadMonthPartTimeDatas(String monthString, String partTimeName) {
        ArrayList<Diary> diaryDatas = DBHelper.getInstance(mContext).selectMonthPartTimeData(monthString, partTimeName);
        mPartTimeListAdapter.setDiaryDatas(diaryDatas);
        setTextAmt(diaryDatas);
    }

    /**
     * Delegates to the adapter, which owns the remove-mode flag.
     */
    public boolean isRemoveMode() {
        return mPartTimeListAdapter.isRemoveMode();
    }

    public void setRemoveMode(boolean flag) {
        mPartTimeListAdapter.setRemoveMode(flag);
        mLayoutRemove.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Unchecking fires the all-select listener only if the box was checked, which clears every
        // item's checked state in the adapter.
        mChkAllSelect.setChecked(false);
        mFabRemove.animate().translationY(flag ? 0 : 500);
        mPartTimeListAdapter.notifyDataSetChanged();
    }

    private void deleteCheckedItem() {
        // checked item remove dialog
        final CustomAlertDialog removeDialog = new CustomAlertDialog(mContext, "선택된 항목을 삭제하시겠습니까?");
        removeDialog.setNegativeButton(true, "취소", null);
        removeDialog.setPositiveButton("삭제", (v) -> {
            List<Integer> removePositionList = mPartTimeListAdapter.getRemovePositionList();
            // Removing from the highest index down keeps the lower indices valid. For example,
            // with checked positions 1 and 3, removing 3 then 1 hits the right rows. Ascending
            // order would remove 1 first, shifting the old item 4 into position 3.
            Collections.sort(removePositionList, (o1, o2) -> o2.compareTo(o1));
            for(int position : removePositionList) {
                final Diary diaryData = mPartTimeListAdapter.getDiaryData(position);
                DBHelper.getInstance(mContext).deleteDiary(diaryData.getDiaryIdx());
                mPartTimeListAdapter.removeDiaryData(position);
            }

            setTextAmt(mPartTimeListAdapter.getDiaryDatas());
            ((MainActivity) mContext).refreshCalendar();
            // Leaving remove mode resets the checkbox, hides the remove bar and slides the fab
            // out.
            setRemoveMode(false);
            FunctionUtil.showToast(mContext, "선택한 항목이 삭제되었습니다.");
            removeDialog.dismiss();
        });
        removeDialog.show();
    }

    @SuppressLint("DefaultLocale")
    private void setTextAmt(ArrayList<Diary> diaryDatas) {
        long totalAmt = 0;
        for(Diary diaryData : diaryDatas) {
            // Each entry adds timeAmt × timeHour, plus half of timeAmt if timeMinute is non-zero.
            // For example, amount 10000, 3 hours and 30 minutes gives 30000 + 5000 = 35000. Any
            // non-zero minute count adds the same half-hour amount, so 15 minutes also adds 5000.
            totalAmt = totalAmt + (diaryData.getTimeAmt() * diaryData.getTimeHour()) + (diaryData.getTimeMinute() != 0 ? diaryData.getTimeAmt() / 2 : 0);
        }
        // The total is formatted with grouping separators and a 원 suffix, so 35000 shows as
        // 35,000원 in a locale that groups with commas.
        mTvPlusAmt.setText(String.format(Locale.getDefault(),"%,d원", totalAmt));
    }
}
