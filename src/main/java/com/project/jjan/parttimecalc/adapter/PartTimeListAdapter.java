/*
 * Lists Diary entries as rows with name, dotted date, hourly rate, hours and amount, shown
 * positive for type "P" and negative in red otherwise. A tap opens the input screen through the
 * hosting activity, picked by whether the Context's toString contains "DayViewActivity", otherwise
 * MainActivity. A long press outside remove mode tells that activity to enter remove mode and
 * checks the pressed row. In remove mode a tap toggles the row's checkbox, and the checkbox
 * listener keeps mRemovePositionList in step with the checked adapter positions, which
 * getRemovePositionList exposes. setRemoveMode(false) empties that list.
 */
package com.project.jjan.parttimecalc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.activity.DayViewActivity;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.data.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartTimeListAdapter extends RecyclerView.Adapter<PartTimeListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Diary> mDiaryDatas;

    private SimpleDateFormat mSdfDateDotUse;
    private SimpleDateFormat mSdfDateDotNotUse;

    // 삭제 모드를 사용하기 위한 변수들
    private boolean mIsRemoveMode = false;
    /**
     * Adapter positions of checked rows, in the order they were checked; additions check contains
     * first, so a position appears at most once.
     */
    private List<Integer> mRemovePositionList;

    /**
     * Position saved on long press, used once when the checkbox callback reports no adapter
     * position; -1 means none is pending.
     */
    private int mSelectedRemovePosition = -1;

    public PartTimeListAdapter(Context context, ArrayList<Diary> diaryDatas) {
        this.mContext = context;
        this.mDiaryDatas = diaryDatas;

        mSdfDateDotUse = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        mSdfDateDotNotUse = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        mRemovePositionList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_part_time_list, parent, false);

        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Diary diary = mDiaryDatas.get(position);

        // 재사용되는 뷰의 체크 상태를 삭제 목록 기준으로 다시 설정함
        if (mIsRemoveMode) {
            boolean isChecked = false;
            for (int pos : mRemovePositionList) {
                if (pos == position) {
                    isChecked = true;
                    break;
                }
            }

            holder.chkRemove.setChecked(isChecked);
        } else {
            holder.chkRemove.setChecked(false);
        }

        // The checkbox shows only in remove mode.
        holder.chkRemove.setVisibility((mIsRemoveMode) ? View.VISIBLE : View.GONE);

        holder.tvPartTimeName.setText(diary.getPartTimeName());
        try {
            // Turns the stored yyyyMMdd date into yyyy.MM.dd; a date that does not parse leaves
            // the previous text on a recycled row.
            String dateDotted = mSdfDateDotUse.format(mSdfDateDotNotUse.parse(diary.getDate()));
            holder.tvDate.setText(dateDotted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvTimeAmt.setText(String.format(Locale.getDefault(), "시급:%,d원", diary.getTimeAmt()));
        // Rate and hours appear only for type "P"; other types show just the amount.
        holder.tvTimeAmt.setVisibility((diary.getType().equals("P")) ? View.VISIBLE : View.GONE);
        // Any nonzero minute value is treated as half an hour and shown as "30분".
        if (diary.getTimeMinute() == 0) {
            holder.tvTime.setText(String.format(Locale.getDefault(), "근무시간:%d시간", diary.getTimeHour()));
        } else {
            holder.tvTime.setText(String.format(Locale.getDefault(), "근무시간:%d시간 30분", diary.getTimeHour()));
        }
        holder.tvTime.setVisibility((diary.getType().equals("P")) ? View.VISIBLE : View.GONE);
        // Same rule as the calendar cells: rate 10,000 for 3 hours with minute 30 gives 30,000 +
        // 5,000 = 35,000.
        long partTimeAmt = (diary.getTimeAmt() * diary.getTimeHour()) +
                ((diary.getTimeMinute() == 0) ? 0 : diary.getTimeAmt() / 2);
        // Non-"P" entries get a "-" prefix, e.g. "-35,000원".
        holder.tvPartTimeAmt.setText(String.format(Locale.getDefault(),
                "%s%,d원", (diary.getType().equals("P")) ? "" : "-", partTimeAmt));
        holder.tvPartTimeAmt.setTextColor(
                (diary.getType().equals("P")) ? mContext.getResources().getColor(R.color.colorDarkGray) :
                        mContext.getResources().getColor(R.color.colorPastelRed));
    }

    @Override
    public int getItemCount() {
        return mDiaryDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        LinearLayout layoutPartTime;
        TextView tvPartTimeName;
        TextView tvDate;
        TextView tvTimeAmt;
        TextView tvTime;
        TextView tvPartTimeAmt;
        CheckBox chkRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutPartTime = itemView.findViewById(R.id.layoutPartTime);
            layoutPartTime.setOnClickListener(this);
            layoutPartTime.setOnLongClickListener(this);
            tvPartTimeName = itemView.findViewById(R.id.tvTitlePartTimeName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTimeAmt = itemView.findViewById(R.id.tvTimeAmt);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPartTimeAmt = itemView.findViewById(R.id.tvPartTimeAmt);

            chkRemove = itemView.findViewById(R.id.chkRemove);
            chkRemove.setVisibility(View.GONE);
            chkRemove.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (!isRemoveMode()) {
                Diary diary = mDiaryDatas.get(position);
                showInputDialog(diary, position);
            } else {
                // Toggling the checkbox fires onCheckedChanged, which updates the remove list.
                chkRemove.setChecked(!chkRemove.isChecked());
            }
        }

        // 아이템 삭제를 위한 메서드
        @Override
        public boolean onLongClick(View v) {
            // Ignored while already in remove mode; the position is saved before the activity call
            // so the checkbox callback can still use it if the holder reports no position.
            if (!mIsRemoveMode) {
                mSelectedRemovePosition = getAdapterPosition();

                // The Context must be one of these two activities or the cast throws.
                if (mContext.toString().contains("DayViewActivity"))
                    ((DayViewActivity) mContext).setRemoveMode(true);
                else ((MainActivity) mContext).setRemoveMode(true);

                chkRemove.setChecked(true);
            }

            // Consumed, so lifting the finger does not also click and uncheck the row.
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();

            // Unchecking removes the first entry equal to this position, by index.
            if (!isChecked) {
                for (int i = 0; i < mRemovePositionList.size(); i++) {
                    if (mRemovePositionList.get(i) == position) {
                        mRemovePositionList.remove(i);

                        return;
                    }
                }
            } else {
                // A negative position means the holder has no adapter position; the pending
                // long-press position is used instead and then reset.
                if (position < 0 && mSelectedRemovePosition >= 0) {
                    position = mSelectedRemovePosition;
                    mSelectedRemovePosition = -1;
                }
                // The contains check keeps a re-check, for example from binding, from adding a
                // duplicate.
                if (!mRemovePositionList.contains(position)) mRemovePositionList.add(position);
            }
        }
    }

    public Diary getDiaryData(int position) {
        return mDiaryDatas.get(position);
    }

    public ArrayList<Diary> getDiaryDatas() {
        return mDiaryDatas;
    }

    // 입력한 알바 근무일정을 갱신하기 위한 메서드
    public void setDiaryDatas(ArrayList<Diary> diarys) {
        // Copies into the existing list in place and redraws every row.
        mDiaryDatas.clear();
        mDiaryDatas.addAll(diarys);
        notifyDataSetChanged();
    }

    // 입력 후 추가해주기 위한 메서드
    public void addDiaryData(Diary diary) {
        mDiaryDatas.add(diary);
        // The new row is always the last one, so its index is the count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    // 단일 항목을 수정하기 위한 메서드
    public void modifyDiaryData(int position, Diary diary) {
        // Replaces one entry in place and redraws only that row.
        mDiaryDatas.set(position, diary);
        notifyItemChanged(position);
    }

    // 삭제하기 위한 메서드
    public void removeDiaryData(int position) {
        // Later rows move up one index; recorded remove positions are left as they are.
        mDiaryDatas.remove(position);
        notifyItemRemoved(position);
    }

    // Activity 에 따라 삭제 및 수정시 적용하기 다른 메서드를 호출 함
    private void showInputDialog(Diary diary, int position) {
        if (mContext.toString().contains("DayViewActivity"))
            ((DayViewActivity) mContext).runInputActivity(diary, position);
        else ((MainActivity) mContext).runInputActivityFromGroup(diary, position);
    }

    public boolean isRemoveMode() {
        return mIsRemoveMode;
    }

    // 삭제 모드를 바꿔주는 메서드
    public void setRemoveMode(boolean isRemoveMode) {
        // Entering remove mode keeps earlier checks, and leaving it drops them; nothing is redrawn
        // here, so the checkbox shows or hides on the next bind.
        this.mIsRemoveMode = isRemoveMode;

        if (!mIsRemoveMode) mRemovePositionList.clear();
    }

    // 전체 삭제를 위한 메서드
    public void setAllCheckedRemove(boolean isAllChk) {
        // true checks positions 0 to size − 1, false leaves none; the full redraw makes every
        // checkbox follow the list.
        mRemovePositionList.clear();

        if (isAllChk) {
            for (int i = 0; i < mDiaryDatas.size(); i++) {
                mRemovePositionList.add(i);
            }
        }

        notifyDataSetChanged();
    }

    public List<Integer> getRemovePositionList() {
        return mRemovePositionList;
    }
}
