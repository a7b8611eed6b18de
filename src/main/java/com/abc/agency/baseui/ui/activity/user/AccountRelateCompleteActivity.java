/*
 * Confirms a completed account link. The starter passes a platform code and a nickname, and init
 * turns the code into the platform's display name and puts both into the
 * account_relate_complete_info message. The confirm button only closes the screen.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 账号绑定成功跳转页面
 */
public class AccountRelateCompleteActivity extends ActionBarActivity implements IBaseUIView {

    /**
     * Extra keys shared by startBindCompleteActivity and init.
     */
    private static final String BIND_TYPE = "bind_type";
    private static final String BIND_NICK_NAME = "bind_nick_name";
    private TextView tvRelateInfo;
    private String mBindPlatform;
    private int mBindType;
    private String mBindNickName;
    private Button btnRelateCommit;


    public static void startBindCompleteActivity(Activity activity, int type, String bindNickName){
        Intent intent = new Intent(activity, AccountRelateCompleteActivity.class);
        intent.putExtra(BIND_TYPE, type);
        intent.putExtra(BIND_NICK_NAME, bindNickName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_account_relate_complete);
        init();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void init() {
        tvRelateInfo = (TextView) findViewById(R.id.tv_relate_info);
        btnRelateCommit = (Button) findViewById(R.id.btn_relate_commit);
        showBackIcon();
        setTitle(R.string.user_account);

        mBindNickName = getIntent().getStringExtra(BIND_NICK_NAME);
        // Codes 2, 3 and 4 map to the weixin, qq and weibo names, the same codes
        // AccountRelateActivity uses. -1, the default for a missing extra, or any other value
        // leaves mBindPlatform unset when the message is formatted.
        mBindType = getIntent().getIntExtra(BIND_TYPE, -1);
        if(2 == mBindType){
            mBindPlatform = getString(R.string.weixin);
        }else if(3 == mBindType){
            mBindPlatform = getString(R.string.qq);
        }else if(4 == mBindType){
            mBindPlatform = getString(R.string.weibo);
        }

        tvRelateInfo.setText(getString(R.string.account_relate_complete_info, mBindPlatform, mBindNickName));

        btnRelateCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
