package com.project.jjan.parttimecalc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.parttimecalc.Constant;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.adapter.PartTimeListAdapter;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.dialog.CustomAlertDialog;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.FunctionUtil;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 달력뷰에서 선택된 날짜의 상세 단위 (아르바이트뷰) 를 정의한다.
 */

public class DayViewActivity extends AppCompatActivity {
    private Context mContext = DayViewActivity.this;

    // View
    private LinearLayout mLayoutRemove;
    private TextView mTvDate;
    private TextView mTvPlusAmt;
    private TextView mTvMinusAmt;
    private CheckBox mChkAllSelect;
    private RecyclerView mRvPartTimeList;
    private FloatingActionButton mFabRemove;

    private PartTimeListAdapter mPartTimeListAdapter;

    private String mDateString;
    private SimpleDateFormat mStringToDate;
    private SimpleDateFormat mDateToString;
    private Date mDate;

    private int mSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayview);

        // Without a "dateString" extra the screen cannot load its day, so it closes. The return
        // keeps the setup below from running.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mDateString = extras.getString("dateString");
            if (mDateString == null || mDateString.isEmpty()) {
                FunctionUtil.showToast(mContext,"데이터를 불러오는 도중 오류가 발생하였습니다.");
                finish();
                return;
            }
        }

        // The ad banner is loaded only while ad removal is off. Otherwise the view is hidden so it
        // takes no space.
        if (!PreferenceUtil.isAdRemove(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        setActionbar();
        initView();
        initListener();
        setViewValue();

        // This must follow setViewValue, which is where the adapter is created.
        setTextAmt(mPartTimeListAdapter.getDiaryDatas());
    }

    @Override
    public void onBackPressed() {
        // Back first leaves remove mode. Only a second press closes the screen.
        if (mPartTimeListAdapter.isRemoveMode()) {
            setRemoveMode(false);
        } else {
            finishActivity();
        }
    }

    /**
     * 액션바 위젯 클릭시 수행
     * @param item 클릭 이벤트
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button also goes through finishActivity, so the caller always receives the result
        // extras.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.REQUEST_ACTIVITY_INPUT == requestCode && RESULT_OK == resultCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Diary diary = extras.getParcelable("diary");
                    // A position of -1 from runInputActivity means a new entry and is appended.
                    // Any other position replaces the row at that index.
                    if (mSelectedPosition < 0) {
                        mPartTimeListAdapter.addDiaryData(diary);
                    } else {
                        mPartTimeListAdapter.modifyDiaryData(mSelectedPosition, diary);
                    }

                    setTextAmt(mPartTimeListAdapter.getDiaryDatas());

                    FunctionUtil.showToast(mContext, "입력한 내용이 저장 되었습니다.");
                }
            }
        }
    }

    /**
     * 액션바 설정
     */
    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 구글 광고 초기화 처리
     */
    private void initAdmob() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * 광고 제거
     */
    private void hideAdmob() {
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    /**
     * View init.
     */
    private void initView() {
        // The extra arrives as "yyyyMMdd" and is shown as "yyyy.MM.dd". Later code strips the dots
        // to get the stored form back. If parsing fails, mDateString keeps its input form.
        mStringToDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        mDateToString = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        try {
            mDate = mStringToDate.parse(mDateString);
            mDateString = mDateToString.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mLayoutRemove = findViewById(R.id.layoutRemove);
        mTvDate = findViewById(R.id.tvDate);
        mTvPlusAmt = findViewById(R.id.tvPlusAmt);
        mTvMinusAmt = findViewById(R.id.tvMinusAmt);
        mChkAllSelect = findViewById(R.id.chkAllSelect);
        mRvPartTimeList = findViewById(R.id.rvPartTimeList);
        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvPartTimeList, false);
        mFabRemove = findViewById(R.id.fabRemove);
    }

    /**
     * Listener init.
     */
    private void initListener() {
        mChkAllSelect.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mPartTimeListAdapter.setAllCheckedRemove(isChecked);
        });

        // Rows can be swiped in either direction but never dragged, because the drag flags are 0.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(0, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int swipePosition = viewHolder.getAdapterPosition();
                final Diary diary = mPartTimeListAdapter.getDiaryData(swipePosition);
                String message = diary.getPartTimeName() + "을(를) 삭제 하시겠습니까?";
                CustomAlertDialog dialog = new CustomAlertDialog(mContext, message);
                // The dismiss listener runs on both cancel and delete. It redraws the swiped row
                // so a cancelled row slides back into view.
                dialog.setOnDismissListener(dialogInterface -> {
                    mPartTimeListAdapter.notifyItemChanged(swipePosition);
                    dialogInterface.dismiss();
                });
                dialog.setNegativeButton(true, "취소", null);
                dialog.setPositiveButton("삭제", v -> {
                    // The row is deleted from the database before the adapter, and the totals are
                    // recomputed after the list shrinks.
                    DBHelper.getInstance(mContext).deleteDiary(diary.getDiaryIdx());
                    mPartTimeListAdapter.removeDiaryData(swipePosition);
                    setTextAmt(mPartTimeListAdapter.getDiaryDatas());
                    dialog.dismiss();
                });
                dialog.show();
            }

        });
        touchHelper.attachToRecyclerView(mRvPartTimeList);
    }

    /**
     * View item setting.
     */
    private void setViewValue() {
        mLayoutRemove.setVisibility(View.GONE);
        mTvDate.setText(mDateString);
        mPartTimeListAdapter = new PartTimeListAdapter(mContext, getDiaryDatas(mDateString.replace(".","")));
        mRvPartTimeList.setAdapter(mPartTimeListAdapter);
        // The remove button starts 500 px down. setRemoveMode slides it between 0 and 500.
        mFabRemove.setY(500);
    }

    /**
     * get diary data list.
     * @param date Date string.
     * @return ArrayList<Diary>
     */
    private ArrayList<Diary> getDiaryDatas(String date) {
        return DBHelper.getInstance(mContext).selectDiary(date);
    }

    /**
     * Run input activity.
     * @param diaryData Data
     * @param position Position
     */
    public void runInputActivity(Diary diaryData, int position) {
        // The position is kept until the input screen returns, because onActivityResult uses it to
        // choose between add and modify.
        mSelectedPosition = position;

        // A new entry gets this screen's day in "yyyyMMdd" form, the same form the database query
        // uses.
        if (diaryData == null) {
            diaryData = new Diary();
            diaryData.setDate(mDateString.replace(".",""));
        }

        Intent intent = new Intent(mContext, InputActivity.class);
        intent.putExtra("diary", diaryData);
        intent.putExtra("isMain", false);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_INPUT);
    }

    /**
     * 지출/수입 금액을 표시해준다.
     * @param diaryDatas
     */
    private void setTextAmt(ArrayList<Diary> diaryDatas) {
        long plusAmt = 0;
        long minusAmt = 0;

        long amt = 0;
        // Type "P" counts toward income, and every other type counts toward spending.
        for (Diary diary : diaryDatas) {
            if (diary.getType().equals("P")) {
                // The amount is the rate times whole hours, plus half the rate if the minutes are
                // non-zero, whatever their value. For example, a rate of 10000 for 3 h 30 m gives
                // 30000 + 5000 = 35000.
                amt = (diary.getTimeAmt() * diary.getTimeHour())
                        + (diary.getTimeMinute() == 0 ? 0 : (diary.getTimeAmt() / 2));

                plusAmt += amt;
            } else {
                amt = (diary.getTimeAmt() * diary.getTimeHour())
                        + (diary.getTimeMinute() == 0 ? 0 : (diary.getTimeAmt() / 2));

                minusAmt += amt;
            }
        }

        mTvPlusAmt.setText(String.format(Locale.getDefault(), "%,d원", plusAmt));
        // The minus sign is added here, so minusAmt itself stays non-negative for non-negative
        // inputs.
        mTvMinusAmt.setText(String.format(Locale.getDefault(), "-%,d원", minusAmt));
    }

    /**
     * Activity finish.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        // The date goes back in "yyyyMMdd" form with the full current list, so the caller can
        // refresh that day.
        intent.putExtra("dateString", mDateString.replace(".", ""));
        intent.putParcelableArrayListExtra("diaryDatas", mPartTimeListAdapter.getDiaryDatas());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 삭제 처리 모드
     * @param isRemoveMode
     */
    public void setRemoveMode(boolean isRemoveMode) {
        mPartTimeListAdapter.setRemoveMode(isRemoveMode);
        mLayoutRemove.setVisibility(isRemoveMode ? View.VISIBLE : View.GONE);
        // Unchecking select-all also fires its listener, which clears every row's check.
        mChkAllSelect.setChecked(false);
        mFabRemove.animate().translationY(isRemoveMode ? 0 : 500);

        // The full redraw is needed because every row switches its checkbox display.
        mPartTimeListAdapter.notifyDataSetChanged();
    }

    /**
     * 선택한 아이템 삭제
     */
    private void deleteCheckedItem() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext, "선택된 항목을 삭제하시겠습니까?");
        dialog.setNegativeButton(true, "취소", null);
        dialog.setPositiveButton("삭제", v -> {
            List<Integer> removeList = mPartTimeListAdapter.getRemovePositionList();

            // 뒤에서부터 지워야 앞쪽 위치가 밀리지 않는다
            Collections.sort(removeList, (o1, o2) -> o2.compareTo(o1));

            // Each position is removed from the database first and then from the adapter.
            // Descending order keeps the remaining positions valid.
            for(int position : removeList) {
                Diary diary = mPartTimeListAdapter.getDiaryData(position);
                DBHelper.getInstance(mContext).deleteDiary(diary.getDiaryIdx());
                mPartTimeListAdapter.removeDiaryData(position);
            }
            setTextAmt(mPartTimeListAdapter.getDiaryDatas());

            setRemoveMode(false);

            FunctionUtil.showToast(mContext, "선택한 항목이 삭제되었습니다.");
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Button click event.
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAdd:
                // A null diary with -1 opens the input screen for a new entry.
                runInputActivity(null, -1);
                break;
            case R.id.fabRemove:
                deleteCheckedItem();
                break;
        }
    }

}
