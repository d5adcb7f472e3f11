/*
 * Draws a light-gray divider under each row of a RecyclerView. getItemOffsets reserves a gap of
 * the line's height below every row, and onDraw paints the line into that gap, inset by the list's
 * left and right padding.
 */
package com.project.jjan.parttimecalc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.util.FunctionUtil;

/**
 * Plain list divider: a thin line below every row.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mHeight;

    public ListDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.colorLightGray));
        // One dp is converted to pixels, and Math.max keeps the line at least one pixel tall when
        // the conversion rounds down to 0 on a low-density screen.
        mHeight = Math.max(1, FunctionUtil.convertDpToPx(context, 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The space below every row, including the last one, is reserved here so that onDraw can
        // paint into it without overlapping the next row.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, which lies at the top of the gap
            // reserved in getItemOffsets.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
        }
    }
}
