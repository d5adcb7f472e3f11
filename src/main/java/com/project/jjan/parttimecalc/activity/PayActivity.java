/*
 * Shows the ad-removal purchase screen, with a button whose text reflects the price or the
 * purchase state and a restore action. The billing helper may not be connected when it is created,
 * so onCreate starts a worker thread that polls its connection up to ten times, 300 ms apart. The
 * thread reports through a main-thread Handler: message 0 fills in the button text and message 1
 * shows a connection toast. Button clicks then start the purchase flow or restore a past purchase
 * into the stored ad-removal flag.
 */
package com.project.jjan.parttimecalc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.util.FunctionUtil;
import com.project.jjan.parttimecalc.util.PayUtil;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

public class PayActivity extends AppCompatActivity {

    private Context mContext = this;

    private PayUtil mPayUtil;

    //View
    private Button mBtnAdRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Created before the polling thread starts, because that thread reads it.
        mPayUtil = new PayUtil(this);

        if (!PreferenceUtil.isAdRemove(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        initActionBar();
        initView();

        //결제 client 연결 시도
        new Thread(() -> {
            // At most 10 checks with 300 ms sleeps, about 3 seconds in all, before the thread
            // gives up and sends message 1.
            int i = 0;
            while (i < 10) {
                try {
                    if (mPayUtil.isConnected()) {
                        // Views cannot be touched from this thread, so the result is handed to the
                        // handler.
                        handler.sendEmptyMessage(0);
                        return;
                    } else {
                        Thread.sleep(300L);
                        i++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * The field is built while the activity is constructed on the main thread, so this callback
     * runs there and may update views.
     */
    Handler handler = new Handler(message -> {
        if (message.what == 0) {
            setViewValue();

        } else {
            FunctionUtil.showToast(mContext,
                    "\uc778\ud130\ub137 \uc5f0\uacb0 \uc0c1\ud0dc\uac00 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4!");
        }
        return false;
    });

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initAdmob() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void hideAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mBtnAdRemove = findViewById(R.id.btnAdRemove);
    }

    private void setViewValue() {
        SkuDetails skuDetails = mPayUtil.getSkuAdRemove();

        // With no product details there is no price to show, so the button shows an error text
        // instead.
        if (skuDetails == null) {
            mBtnAdRemove.setText("\uc778\ud130\ub137 \uc5f0\uacb0 \uc624\ub958!");
        } else {
            boolean isAdRemove = PreferenceUtil.isAdRemove(mContext);
            // A stored purchase takes priority over the price. Otherwise the label ends with the
            // price string taken from the product details.
            String textAdRemove = isAdRemove ?
                    "\uad6c\ub9e4 \uc644\ub8cc" : "광고 제거 구매 " + skuDetails.getPrice();
            mBtnAdRemove.setText(textAdRemove);
        }
    }

    /**
     * Dispatches by the id of the clicked view.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdRemove : {
                // Only starts the purchase flow, and does not change the stored flag or the button
                // text here.
                mPayUtil.doBillingFlowAdRemove();
                break;
            }

            case R.id.btnRestore : {
                // Asks the billing helper for an owned ad-removal purchase. If one is found, the
                // flag is stored so other screens hide their banners the next time they are
                // created.
                if (mPayUtil.isAdRemove()) {
                    PreferenceUtil.setAdRemove(mContext, true);
                    setViewValue(); //광고 제거 버튼 텍스트 설정
                    FunctionUtil.showToast(mContext, "\uad6c\ub9e4 \uae30\ub85d\uc774 \ubcf5\uad6c\ub418\uc5c8\uc2b5\ub2c8\ub2e4!");
                } else {
                    FunctionUtil.showToast(mContext, "\uad6c\ub9e4 \uae30\ub85d\uc774 \uc5c6\uc2b5\ub2c8\ub2e4!");
                }

                break;
            }
        }
    }
}
