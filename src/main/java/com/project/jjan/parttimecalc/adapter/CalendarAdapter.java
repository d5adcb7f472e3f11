/*
 * Binds one calendar cell per yyyyMMdd date key into a RecyclerView grid, showing the day number,
 * a marker for today, a colour by column and whether the day is in the shown month, and that day's
 * summed plus and minus amounts. The date-key list and the Diary list are the references passed
 * in, so the caller and the adapter see the same lists. setDayAmt and addDayAmt notify the view,
 * but addMonthDateData and setDiaryDatas do not, so the caller must notify after using them. A
 * tapped cell passes its date key and position to the hosting MainActivity.
 */
package com.project.jjan.parttimecalc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Six-character yyyyMM key of the shown month, compared against the first six characters of
     * each date key.
     */
    private String mMonthString;
    /**
     * Pixel height given to every cell, overriding the height from the inflated item layout.
     */
    private int height;
    private List<String> mAllMonthDateDatas;
    private ArrayList<Diary> mDiaryDatas;

    /**
     * Parses date keys in yyyyMMdd form; the day format below turns the result into the day of
     * month without a leading zero.
     */
    private SimpleDateFormat mSdfDateDotNotUse;
    private SimpleDateFormat mSdfDayDotNotUse;

    public CalendarAdapter(Context context, List<String> allMonthDateDatas,
                           ArrayList<Diary> diaryDatas, String monthString, int height) {
        this.mContext = context;
        this.mAllMonthDateDatas = allMonthDateDatas;
        this.mDiaryDatas = diaryDatas;
        this.mMonthString = monthString;
        this.height = height;

        mSdfDateDotNotUse = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        mSdfDayDotNotUse = new SimpleDateFormat("d", Locale.getDefault());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar, parent, false);

        // Width matches the parent and height is the constructor value, so all cells in the grid
        // share one height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, height);
        layout.setLayoutParams(params);

        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            String dateKey = mAllMonthDateDatas.get(position);
            // A key ending in 05 becomes "5"; if the key does not parse, the ParseException skips
            // the rest of the binding and the holder keeps its previous contents.
            String date = mSdfDayDotNotUse.format(mSdfDateDotNotUse.parse(dateKey));
            holder.tvDay.setText(date);

            if (!date.isEmpty()) {
                // Resource 0 removes the background, which clears the today marker left on a
                // recycled holder.
                holder.tvDay.setBackgroundResource
                        ((isToday(dateKey)) ? R.drawable.ic_today : 0);

                // Out-of-month grey wins over the column colours; otherwise (position + 1) % 7
                // gives 1 for positions 0, 7, 14… (first column, red) and 0 for positions 6, 13,
                // 20… (seventh column, blue), so the key list must fill the grid seven per row
                // from the first column.
                if (!isThisMonth(dateKey, mMonthString)) {
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorLightGray));
                } else if ((position + 1) % 7 == 1) {
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorPastelRed));
                } else if ((position + 1) % 7 == 0) {
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorPastelBlue));
                } else {
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                }

                // Scans every diary for each bound cell; type "P" adds to plus and any other type
                // to minus, using rate × hours plus half the rate when minutes are nonzero.
                // Example: rate 9,000, 4 hours, minute 30 gives 36,000 + 4,500 = 40,500.
                long plusAmt = 0, minusAmt = 0;
                for (Diary diary : mDiaryDatas) {
                    if (diary.getDate().equals(dateKey)) {
                        if (diary.getType().equals("P")) {
                            plusAmt += (diary.getTimeAmt() * diary.getTimeHour()) +
                                    ((diary.getTimeMinute() == 0) ? 0 : diary.getTimeAmt() / 2);
                        } else {
                            minusAmt += (diary.getTimeAmt() * diary.getTimeHour()) +
                                    ((diary.getTimeMinute() == 0) ? 0 : diary.getTimeAmt() / 2);
                        }
                    }
                }

                // Amounts for days outside the shown month use the lighter variant of each colour.
                holder.tvPlusAmt.setTextColor(
                        (!isThisMonth(dateKey, mMonthString)) ?
                                mContext.getResources().getColor(R.color.colorLightGray) :
                                mContext.getResources().getColor(R.color.colorDarkGray));
                holder.tvMinusAmt.setTextColor(
                        (!isThisMonth(dateKey, mMonthString)) ?
                                mContext.getResources().getColor(R.color.colorLightRed) :
                                mContext.getResources().getColor(R.color.colorPastelRed));

                // A total of zero hides its line; the minus total is always written with a leading
                // "-", e.g. 12,000 becomes "-12,000".
                holder.tvPlusAmt.setText(String.format(Locale.getDefault(), "%,d", plusAmt));
                holder.tvPlusAmt.setVisibility((plusAmt == 0) ? View.GONE : View.VISIBLE);
                holder.tvMinusAmt.setText(String.format(Locale.getDefault(), "-%,d", minusAmt));
                holder.tvMinusAmt.setVisibility((minusAmt == 0) ? View.GONE : View.VISIBLE);
            } else {
                holder.tvDay.setVisibility(View.INVISIBLE);
                holder.tvPlusAmt.setVisibility(View.INVISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mAllMonthDateDatas.size();
    }

    /**
     * The whole day layout is the click target, not just the day text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout layoutDay;
        TextView tvDay;
        TextView tvPlusAmt;
        TextView tvMinusAmt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutDay = itemView.findViewById(R.id.layoutDay);
            layoutDay.setOnClickListener(this);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvPlusAmt = itemView.findViewById(R.id.tvPlusAmt);
            tvMinusAmt = itemView.findViewById(R.id.tvMinusAmt);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            String date = mAllMonthDateDatas.get(position);

            // The cast requires the adapter's Context to be a MainActivity.
            if (!date.isEmpty()) ((MainActivity) mContext).runDayViewActivity(date, position);
        }
    }

    // 오늘 날짜인지 판별하는 메서드
    private boolean isToday(String checkDate) {
        boolean result = false;
        // Formats the value from FunctionUtil.getToday() into the same yyyyMMdd form so it
        // compares directly with a date key.
        String today = mSdfDateDotNotUse.format(FunctionUtil.getToday());

        if (today.equals(checkDate)) {
            result = true;
        }

        return result;
    }

    // 이번 달 날짜인지 판별하는 메서드
    private boolean isThisMonth(String checkDate, String monthString) {
        boolean result = false;

        // Compares the year-and-month prefix; the key must be at least six characters or substring
        // throws.
        if (checkDate.substring(0, 6).equals(monthString)) {
            result = true;
        }

        return result;
    }

    // 해당 날짜의 금액 데이터를 교체하고 갱신하는 메서드
    public void setDayAmt(String date, ArrayList<Diary> dayDiarys, int position) {
        // Removes every diary with this date; stepping i back re-checks the element that shifted
        // into slot i, so adjacent matches are not skipped.
        for (int i = 0; i < mDiaryDatas.size(); i++) {
            if (mDiaryDatas.get(i).getDate().equals(date)) {
                mDiaryDatas.remove(i);
                i--;
            }
        }

        // The new entries replace the day's old ones, and only the given position is redrawn, so
        // it must be the cell holding that date.
        mDiaryDatas.addAll(dayDiarys);

        notifyItemChanged(position);
    }

    public void addDayAmt(ArrayList<Diary> diarys) {
        // Appends without removing entries for the same dates, so any duplicates are counted twice
        // in the sums; the whole grid is redrawn.
        mDiaryDatas.addAll(diarys);
        notifyDataSetChanged();
    }

    // 전체 달 날짜 정보를 추가하기 위한 메서드
    public void addMonthDateData(String data) {
        // Appends a date key without notifying the view.
        mAllMonthDateDatas.add(data);
    }

    // 반환 메서드
    public List<String> getAllMonthDateDatas() {
        return mAllMonthDateDatas;
    }

    public ArrayList<Diary> getDiaryDatas() {
        return mDiaryDatas;
    }

    // 금액 데이터를 갱신하기 위한 메서드
    public void setDiaryDatas(ArrayList<Diary> diarys) {
        // Replaces the contents of the existing list in place, so outside holders of that list see
        // the change; the view is not notified.
        mDiaryDatas.clear();
        mDiaryDatas.addAll(diarys);
    }
}
