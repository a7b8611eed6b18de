/*
 * Lets the user pick a year and a month on two wheels and returns the choice to the caller as a
 * "year-month" string. initData seeds the selection with the current date and fills each wheel
 * with labelled strings, keeping parallel lists of bare numbers. Each wheel's listener maps the
 * selected index back into its bare list. The Complete button packs mSelectYear and mSelectMonth
 * into the result intent under WALLET_SELECT_DATE, while Cancel finishes without setting a result.
 */
package com.abc.agency.baseui.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Date;

import org.norletia.common.util.util.TimeUtils;

public class WalletTimePickActivity extends ActionBarActivity {
    public static final String WALLET_SELECT_DATE = "wallet_select_date";
    TextView tvTime;
    LoopView yearPickView, monthPickView;
    private ArrayList<String> mOnlyYears = new ArrayList<>(), mOnlyMonths = new ArrayList<>();
    private ArrayList<String> mYears = new ArrayList<>(), mMonths = new ArrayList<>();
    private String mSelectYear, mSelectMonth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_wallet_time_pick);
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        setLeftText(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The month is not zero-padded, so March 2017 comes back as "2017-3". A wheel the
                // user never moves keeps the current year or month set in initData.
                intent.putExtra(WALLET_SELECT_DATE, mSelectYear + "-" + mSelectMonth);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setTitle(getString(R.string.time_pick));

        tvTime = (TextView) findViewById(R.id.tv_time);
        yearPickView = (LoopView) findViewById(R.id.year_pick);
        monthPickView = (LoopView) findViewById(R.id.month_pick);
    }

    private void initData() {
        Date nowDate = TimeUtils.getNowDate();
        // Date.getYear counts from 1900 and getMonth counts from 0, hence the offsets.
        mSelectYear = String.valueOf(nowDate.getYear() + 1900);
        mSelectMonth = String.valueOf(nowDate.getMonth() + 1);
        tvTime.setText(mSelectYear + "-" + mSelectMonth);
        // Covers years 2017 to 2116, a hundred entries, and index i names the same year in mYears
        // and mOnlyYears.
        for (int i = 2017; i < 2117; i++) {
            mOnlyYears.add(String.valueOf(i));
            mYears.add(String.valueOf(i) + getString(R.string.year));
        }
        // i is incremented inside the add, so the values run from 1 to 12 and index 0 holds month
        // 1.
        for (int i = 0; i < 12; ) {
            mOnlyMonths.add(String.valueOf(++i));
            mMonths.add(String.valueOf(i) + getString(R.string.month));
        }
        yearPickView.setNotLoop();
        yearPickView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel shows mYears labels, but the bare number from mOnlyYears is stored, so
                // the result holds digits only.
                mSelectYear = mOnlyYears.get(index);
                tvTime.setText(mSelectYear + "-" + mSelectMonth);
            }
        });
        yearPickView.setItems(mYears);
        // getYear minus 117 equals the calendar year minus 2017, the first entry. In 2017 the
        // wheel therefore starts at index 0.
        yearPickView.setInitPosition(nowDate.getYear() - 117);
        monthPickView.setNotLoop();
        monthPickView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSelectMonth = mOnlyMonths.get(index);
                tvTime.setText(mSelectYear + "-" + mSelectMonth);
            }
        });
        monthPickView.setItems(mMonths);
        // getMonth is zero-based, which matches mOnlyMonths, where index 0 is month 1.
        monthPickView.setInitPosition(nowDate.getMonth());
    }
}
