/*
 * Shows a payment-result screen with a back icon and a single button that logs the
 * "look_my_course" event and closes the screen. Two static starters open it either plainly or for
 * a result.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.tencent.bugly.crashreport.CrashReport;

public class PayResultActivity extends ActionBarActivity {
    private Button mBtSeeCourse;

    public static void startPayResultActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PayResultActivity.class));
    }

    /**
     * No code here ever sets a result, so a caller using this variant receives RESULT_CANCELED.
     */
    public static void startPayResultActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PayResultActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        //bugly
        CrashReport.setUserSceneTag(this, 62976);
        // initView must run before initListener, because the listener is attached to mBtSeeCourse.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mBtSeeCourse = (Button) findViewById(R.id.bt_see_course);
    }

    private void initData() {
        showBackIcon();
        setTitle(R.string.pay_result);
    }

    private void initListener() {
        mBtSeeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ABCDotUtil.onEvent(PayResultActivity.this, "look_my_course");
                finish();
            }
        });
    }
}
