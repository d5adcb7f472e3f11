/*
 * Gathers static helpers used across the app's screens: debug logging, styled toasts, progress
 * dialogs, the soft keyboard, Glide image loading, RecyclerView and dialog window setup, screen
 * and dp measurements, and a weekly allowance calculation. The methods keep no state and do not
 * call one another; the image helpers differ mainly in the Glide cache options they pass.
 * getWeekAmtData is the one that works on diary data: it folds a week's Diary list for one name
 * into a WeekAmtData holding total hours, highest rate and allowance.
 */
package com.project.jjan.parttimecalc.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.project.jjan.parttimecalc.Constant;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.data.WeekAmtData;
import com.project.jjan.parttimecalc.view.ListDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FunctionUtil {

    /** 로그 */
    public static void log(String msg) {
        // Writes at debug level under Constant.TAG, so filtering logcat on that tag shows every
        // message.
        Log.d(Constant.TAG, msg);
    }

    /** 토스트 */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // From Android 11, an app targeting SDK 30 or later gets a text toast with no view, which
        // the system draws, so there is nothing to restyle.
        if (toast.getView() == null) {
            toast.show();
            return;
        }
        //Toast background
        toast.getView().setBackgroundColor(Color.TRANSPARENT);
        //TextView
        TextView toastTV = toast.getView().findViewById(android.R.id.message);
        // Styles the message TextView of the toast's own layout: the shape drawable supplies the
        // visible background, while the toast view behind it was made transparent.
        toastTV.setBackgroundResource(R.drawable.shape_toast_background);
        toastTV.setTextColor(Color.WHITE);
        toastTV.setTypeface(null, Typeface.NORMAL);
        toastTV.setGravity(Gravity.CENTER);

        //display
        toast.show();
    }

    /** 프로그레스 다이얼로그_스핀 */
    public static ProgressDialog getProgressDialogSpinner(Context context, String message) {
        // The spinner dialog cannot be closed by back or an outside touch, so the caller must
        // dismiss it when its work ends.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /** 프로그레스 다이얼로그_바 */
    public static ProgressDialog getProgressDialogHorizontal(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        // Shows a progress bar the caller advances itself; like the spinner, it stays until the
        // caller dismisses it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /** 프로그레스 다이얼로그_바_취소 버튼 포함 */
    public static ProgressDialog getProgressDialogHorizontal(Context context, String message, String cancelMessage, DialogInterface.OnClickListener cancelButtonListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // With cancelling turned off, this negative button is the user's way to close the dialog,
        // and the listener runs when it is pressed.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelMessage, cancelButtonListener);
        return progressDialog;
    }

    /** 소프트 키보드 보여주기 */
    public static void showSoftKeyboard(Context context, final EditText editText) {
        // If no input method service is returned, the call does nothing.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /** 소프트 키보드 내리기 */
    public static void hideSoftKeyboard(Context context, final EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard tied to the field's window, identified by its window token.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** 이미지 Glide 로 표시 (File) */
    public static void setImageViewForFile(Context context, String path, ImageView imageView) {
        // Both caches are skipped, so the file is decoded again on every call and a file replaced
        // at the same path shows its new content.
        Glide.with(context)
                .load(new File(path))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                )
                .into(imageView);
    }

    /** 이미지 Glide 로 표시 (File, Size) */
    public static void setImageViewForFile(Context context, String path, ImageView imageView, int width, int height) {
        // override asks Glide to decode at width by height pixels instead of the ImageView's own
        // size; caching is skipped as in the other overload.
        Glide.with(context)
                .load(new File(path))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(width, height)
                )
                .into(imageView);
    }

    /** 이미지 Glide 로 표시 (Url) */
    public static void setImageViewForUrl(Context context, String imageUrl, ImageView imageView, boolean isCache) {
        // isCache true keeps the image in disk and memory caches; false skips both, so the URL is
        // fetched again each time.
        DiskCacheStrategy _strategy = DiskCacheStrategy.NONE;
        if (isCache) {
            _strategy = DiskCacheStrategy.ALL;
        }

        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(_strategy)
                        .skipMemoryCache(!isCache)
                )
                .into(imageView);
    }

    /** 이미지 Glide 로 표시 (ResourceId) */
    public static void setImageViewForResourceId(Context context, String resourceIdStr, ImageView imageView) {
        // A null or empty name returns at once, leaving the ImageView as it was.
        if (resourceIdStr == null || resourceIdStr.isEmpty()) {
            return ;
        }

        // Looks the name up as a drawable in this app's package; getIdentifier returns 0 for an
        // unknown name, which also leaves the view unchanged.
        int id = context.getResources().getIdentifier(resourceIdStr, "drawable", context.getPackageName());
        if (id != 0) {
            Glide.with(context)
                    .load(id)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(true)
                    )
                    .into(imageView);
        }
    }

    /** 이미지 Glide 로 표시 (ResourceId, dontTransform) */
    public static void setImageViewForResourceIdDontTransform(Context context, String resourceIdStr, ImageView imageView) {
        if (resourceIdStr == null || resourceIdStr.isEmpty()) {
            return ;
        }

        int id = context.getResources().getIdentifier(resourceIdStr, "drawable", context.getPackageName());
        if (id != 0) {
            // dontTransform stops Glide from applying any transformation, including one from the
            // ImageView's scale type, so the drawable loads as it is; otherwise this matches
            // setImageViewForResourceId.
            Glide.with(context)
                    .load(id)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(true)
                            .dontTransform()
                    )
                    .into(imageView);
        }
    }

    /** RecyclerView Common Setting */
    public static void setRecyclerViewCommonSetting(Context context, RecyclerView recyclerView, boolean isDecoration) {
        // Fixed size tells RecyclerView that its own size does not change with adapter contents.
        // Each call with isDecoration adds another ListDecoration, so calling twice on one view
        // draws it twice.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (isDecoration) {
            ListDecoration decoration = new ListDecoration(context);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /** RecyclerView Grid Setting */
    public static void setRecyclerViewGridSetting(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /** RecyclerView StaggeredGrid Setting */
    public static void setRecyclerViewStaggeredGridSetting(RecyclerView recyclerView, int spanCount) {
        // Here fixed size is off, so RecyclerView re-measures itself when items change; items flow
        // into spanCount vertical columns.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayout.VERTICAL));
    }

    /** Dialog 공통 설정 */
    public static void setDialogCommonSetting(Dialog dialog, boolean isOutsideCancel, boolean isFullWidth, boolean isFullHeight, int iGravity) {
        // The dialog must already have a window, since getWindow is used without a check; the
        // transparent background lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(isOutsideCancel);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Full width or height means MATCH_PARENT, otherwise the window wraps its content;
        // iGravity takes Gravity constants such as Gravity.BOTTOM.
        params.width = (isFullWidth)? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = (isFullHeight)? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = iGravity;

        dialog.getWindow().setAttributes(params);
    }

    /** 내기기 screen 크기 */
    public static Point getDeviceSize(Context context) {
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point deviceSize = new Point();
        display.getSize(deviceSize);
        return deviceSize;
    }

    /** 오늘 날짜 */
    public static Date getToday() {
        long now = System.currentTimeMillis();
        return new Date(now);
    }

    /** Dp to Px */
    public static int convertDpToPx(Context context, int iDp) {
        // Multiplies by screen density and truncates: at density 2.0, 16 dp gives 32 px, and at
        // density 1.5, 3 dp gives 4.5, which becomes 4.
        int iPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDp, context.getResources().getDisplayMetrics());
        return iPx;
    }

    /**
     * Only entries whose name equals partTimeName count; the rate used is the highest ITEM_AMT
     * among them, not an average.
     */
    public static WeekAmtData getWeekAmtData(String partTimeName, ArrayList<Diary> weekList) {
        long weekAmt = 0L;
        double totalHour = 0;
        long maxTimeAmt = 0L;

        for (Diary weekDiary : weekList) {
            if (weekDiary.getPartTimeName().equals(partTimeName)) {

                if (weekDiary.getTimeAmt() > maxTimeAmt) {
                    maxTimeAmt = weekDiary.getTimeAmt();
                }

                // Any nonzero minute counts as a flat half hour, so 10 and 50 minutes add the same
                // 0.5.
                double extraHour = weekDiary.getTimeMinute() == 0 ? 0 : 0.5;
                double hour = weekDiary.getTimeHour();
                totalHour += (hour + extraHour);
            }
        }

        // 주휴수당 계산 -> 주 15시간 이상 일했을때만
        if (totalHour >= 15) {
            //총표시시간 / 5(5일 일했다고 가정 -> 평일에만 일할때) * 시급(모든 일기의 단가 중 가장 큰 수)
            weekAmt = (long) (totalHour / 5 * maxTimeAmt);   //weekAmt 계산
        }

        // Example: five entries of 3 hours, one with minutes, at a top rate of 10000 give 15.5
        // hours, which clears the 15-hour bar and yields 15.5 / 5 * 10000 = 31000; 14.5 hours
        // would give 0. An empty list or no matching name gives 0 hours, rate 0 and allowance 0.
        WeekAmtData weekAmtData = new WeekAmtData(partTimeName, totalHour, maxTimeAmt, weekAmt);

        return weekAmtData;
    }


}
