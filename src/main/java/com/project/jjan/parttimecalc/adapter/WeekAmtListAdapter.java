/*
 * Shows one row per WeekAmtData: name, hourly rate and weekly amount with digit grouping, and
 * total hours to one decimal, in red when outside a set range. It holds the list passed in and has
 * no update methods, so the caller changes that list and notifies the adapter.
 */
package com.project.jjan.parttimecalc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.data.WeekAmtData;

import java.util.ArrayList;
import java.util.Locale;

public class WeekAmtListAdapter extends RecyclerView.Adapter<WeekAmtListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Same list object as the caller's, so changes there show after the caller notifies the
     * adapter.
     */
    private ArrayList<WeekAmtData> mWeekAmtDatas;

    public WeekAmtListAdapter(Context context, ArrayList<WeekAmtData> weekAmtDatas) {
        this.mContext = context;
        this.mWeekAmtDatas = weekAmtDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weekamt_list, parent, false);

        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeekAmtData weekAmtData = mWeekAmtDatas.get(position);

        holder.tvPartTimeName.setText(weekAmtData.getPartTimeName());
        // Digit grouping follows the default locale, e.g. 9860 becomes "9,860원".
        holder.tvTimeAmt.setText(String.format(Locale.getDefault(), "%,d원", weekAmtData.getTimeAmt()));
        // One decimal place, e.g. 17.5 stays "17.5" and 20 shows as "20.0".
        holder.tvTotTime.setText(String.format(Locale.getDefault(), "%.1f", weekAmtData.getTotTime()));
        // Red when total hours are below 15 or at least 40: 14.9 and 40.0 are red, while 15.0 and
        // 39.9 are dark grey.
        holder.tvTotTime.setTextColor((weekAmtData.getTotTime() < 15 || weekAmtData.getTotTime() >= 40) ?
                mContext.getResources().getColor(R.color.colorPastelRed) :
                mContext.getResources().getColor(R.color.colorDarkGray));
        holder.tvWeekAmt.setText(String.format(Locale.getDefault(), "%,d원", weekAmtData.getWeekAmt()));
    }

    @Override
    public int getItemCount() {
        return mWeekAmtDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPartTimeName;
        TextView tvTimeAmt;
        TextView tvTotTime;
        TextView tvWeekAmt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPartTimeName = itemView.findViewById(R.id.tvPartTimeName);
            tvTimeAmt = itemView.findViewById(R.id.tvTimeAmt);
            tvTotTime = itemView.findViewById(R.id.tvTotTime);
            tvWeekAmt = itemView.findViewById(R.id.tvWeekAmt);
        }
    }
}
