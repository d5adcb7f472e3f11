/*
 * A title-less dialog that shows a message above a positive button and an optional negative
 * button. The constructor inflates the layout, points both buttons at the dialog's own click
 * handler, which only dismisses, and then hides the divider and the negative button. Callers then
 * use setNegativeButton and setPositiveButton to change text, visibility and listeners. Each of
 * these recomputes the divider so it appears only when both buttons are visible.
 */
package com.project.jjan.parttimecalc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.util.FunctionUtil;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    //region Variable
    private Context mContext;

    private View mViewLine;
    private TextView mTvContent;
    private Button mBtnNegative, mBtnPositive;
    //endregion

    public CustomAlertDialog(Context context, String content) {
        super(context);

        mContext = context;

        // The views are found in initView, so initView must run before initListener and
        // setViewValue, or both would work on null fields.
        initView();
        initListener();

        setViewValue(content);
    }

    //******************************************************************************************************

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_okcancel);
        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);

        mViewLine = findViewById(R.id.line);
        mTvContent = findViewById(R.id.tvContent);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(String content) {

        // In the starting state only the positive button shows, so the divider between the buttons
        // is hidden too.
        mViewLine.setVisibility(View.GONE);
        mTvContent.setText(content);
        mBtnNegative.setVisibility(View.GONE);
    }

    //******************************************************************************************************

    /**
     * 취소 버튼 설정
     *
     * @param visible  보이는 여부
     * @param content  버튼 글자
     * @param listener 버튼 클릭 이벤트 리스너
     */
    public void setNegativeButton(boolean visible, String content, View.OnClickListener listener) {
        mBtnNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnNegative.setText(content);
        // A null listener keeps the default handler, so the button still dismisses the dialog.
        if (listener != null) mBtnNegative.setOnClickListener(listener);

        // Visibility has just changed, so the divider is recomputed here.
        setVisibleViewLine();
    }

    /**
     * 확인 버튼 설정
     *
     * @param content  버튼 글자
     * @param listener 버튼 클릭 이벤트 리스너
     */
    public void setPositiveButton(String content, View.OnClickListener listener) {
        mBtnPositive.setText(content);
        // This replaces the default dismiss handler. Unless the given listener dismisses the
        // dialog itself, tapping this button no longer closes it.
        mBtnPositive.setOnClickListener(listener);

        setVisibleViewLine();
    }

    /**
     * 구분선 보이는 여부 설정
     */
    private void setVisibleViewLine() {
        boolean isNegativeVisible = mBtnNegative.getVisibility() == View.VISIBLE;
        boolean isPositiveVisible = mBtnPositive.getVisibility() == View.VISIBLE;

        // For example, if the negative button is GONE and the positive one VISIBLE, the condition
        // is false and the divider stays GONE.
        mViewLine.setVisibility((isNegativeVisible && isPositiveVisible) ? View.VISIBLE : View.GONE);
    }

    //******************************************************************************************************

    @Override
    public void onClick(View v) {
        // Both ids only dismiss. A button reaches this handler only while it still carries the
        // dialog as its listener.
        switch (v.getId()) {
            case R.id.btnNegative:
            case R.id.btnPositive:
                dismiss();
                break;
        }
    }
}
