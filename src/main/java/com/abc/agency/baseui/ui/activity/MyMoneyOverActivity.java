/*
 * Shows the account balance as a count-up number animation with a recharge button. Views are
 * looked up in initView before initListener attaches the recharge handler, since that handler sits
 * on the found button. The animation values are set on every resume rather than once in onCreate.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.NumberScrollTextView;

//************************************************************
//************        我的余额界面                *************
//***********************************************************

public class MyMoneyOverActivity extends ActionBarActivity {


    private NumberScrollTextView mTvMoneyNum;
    private Button mBtnRecharge;


    public static void startMyMoneyOverActivity(Context context) {
        Intent intent = new Intent(context, MyMoneyOverActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_over);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvMoneyNum = (NumberScrollTextView) findViewById(R.id.tv_money_num);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
    }

    private void initData() {
        showBackIcon();
        setTitle(getString(R.string.my_money_over_str));
        setRightText(getString(R.string.money_over_detail_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, R.color.c1);
    }

    private void initListener() {
        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge button always opens the recharge screen.
                RechargeActivity.startRechargeActivity(MyMoneyOverActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replays the count-up from 0 to the fixed end value, so returning from the
        // recharge screen animates again rather than showing the last number.
        mTvMoneyNum.setFromAndEndNumber(0, 20000.98f);
        mTvMoneyNum.setDuration(1000);
        mTvMoneyNum.start();
    }
}
