/*
 * Lists the weekly amount entries passed in the launch intent under the weekAmtDatas key, in a
 * RecyclerView. A banner ad shows unless ad removal is stored, and the up button closes the
 * screen. The list is read first so a failed read can stop setup early. Otherwise the ads, action
 * bar, list view and adapter are set up in that order.
 */
package com.project.jjan.parttimecalc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.adapter.WeekAmtListAdapter;
import com.project.jjan.parttimecalc.data.WeekAmtData;
import com.project.jjan.parttimecalc.dialog.CustomAlertDialog;
import com.project.jjan.parttimecalc.util.FunctionUtil;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import java.util.ArrayList;

public class WeekAmtActivity extends AppCompatActivity {

    private Context mContext = this;

    //View
    private RecyclerView mRvWeekAmtList;

    //Adapter
    private WeekAmtListAdapter mWeekAmtListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekamt);

        Bundle bundle = getIntent().getExtras();
        ArrayList<WeekAmtData> weekAmtDatas = null;

        if (bundle != null) {
            weekAmtDatas = bundle.getParcelableArrayList("weekAmtDatas");

            // When extras exist but hold no list, an error dialog shows and onCreate returns. The
            // ads, action bar and list setup below are then skipped.
            if (weekAmtDatas == null) {
                new CustomAlertDialog(WeekAmtActivity.this,
                        "\ub370\uc774\ud130\ub97c \ubd88\ub7ec\uc624\ub294 \ub3c4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.").show();
                return;
            }
        }

        // The stored ad-removal flag decides between loading a banner and collapsing its view.
        if(!PreferenceUtil.isAdRemove(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        setActionbar();
        initView();
        initListener();
        setViewValue(weekAmtDatas);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the event still goes on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initAdmob() {
        // Starts the ads SDK with an empty completion callback, so the banner request below is
        // sent right away.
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
        // GONE, so the hidden banner takes no layout space.
        mAdView.setVisibility(View.GONE);
    }

    private void initView() {
        mRvWeekAmtList = findViewById(R.id.rvWeekAmtList);
        // Applies FunctionUtil's shared RecyclerView setup before setViewValue attaches the
        // adapter.
        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvWeekAmtList, false);
    }

    private void initListener() {

    }

    /**
     * The adapter receives the list passed in, and this is the only place that list reaches the
     * view.
     */
    private void setViewValue(ArrayList<WeekAmtData> weekAmtDatas) {
        mWeekAmtListAdapter = new WeekAmtListAdapter(mContext, weekAmtDatas);
        mRvWeekAmtList.setAdapter(mWeekAmtListAdapter);
    }
}
