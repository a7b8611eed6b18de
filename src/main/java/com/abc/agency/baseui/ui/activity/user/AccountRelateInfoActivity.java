/*
 * Shows one linked third-party login account (nickname and avatar) and lets the user unlink it
 * after a warning dialog. A caller opens it through startBindInfoActivity, which packs the bind
 * type, nickname and avatar into the intent; init reads them back, maps the bind type to a
 * platform label for the dialog text and wires the unlink button. Confirming the dialog sends the
 * bind type to AccountRelatePresenter, and a success callback shows a toast and closes the screen.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.AccountRelatePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.dialog.WarnDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 说明：授权信息 - 微信, QQ.. 等
 */
public class AccountRelateInfoActivity extends ActionBarActivity {
    /**
     * Intent extra keys written by startBindInfoActivity and read in init; both sides must use the
     * same constant or the values arrive as null or -1.
     */
    private static final String BIND_TYPE = "bind_type";
    private static final String BIND_NICK_NAME = "bind_nick_name";
    private static final String BIND_AVATAR = "bind_avatar";
    // views
    private ImageView ivAvatar;
    private TextView tvName;
    private Button btnDissociateAccount;

    // other
    private AccountRelatePresenter mAccountRelatePresenter;
    private String mBindNickName;
    private String mBindAvatar;
    private int mBindType;
    private String mBindPlatform;

    /**
     * The caller's bindType must be one of the codes init recognises (2, 3 or 4), or the platform
     * name in the warning text is left unset.
     */
    public static void startBindInfoActivity(Activity activity, int bindType, String nickName, String avatar) {
        Intent intent = new Intent(activity, AccountRelateInfoActivity.class);
        intent.putExtra(BIND_TYPE, bindType);
        intent.putExtra(BIND_NICK_NAME, nickName);
        intent.putExtra(BIND_AVATAR, avatar);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_account_relate_info);
        init();
        // 设置Bugly scene tag
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void init() {
        showBackIcon();
        setTitle(R.string.user_account);

        ivAvatar = (ImageView) findViewById(R.id.iv_account_avatar);
        tvName = (TextView) findViewById(R.id.tv_account_name);
        btnDissociateAccount = (Button) findViewById(R.id.btn_dissociate_account);

        mBindAvatar = getIntent().getStringExtra(BIND_AVATAR);
        mBindNickName = getIntent().getStringExtra(BIND_NICK_NAME);
        // -1 is returned when the extra is missing, which matches none of the branches below.
        mBindType = getIntent().getIntExtra(BIND_TYPE, -1);

        // Picks the platform label that fills the placeholder in dissociate_account_tips, for
        // example bind type 3 gives the qq string.
        if (2 == mBindType) {
            mBindPlatform = getString(R.string.weixin);
        } else if (3 == mBindType) {
            mBindPlatform = getString(R.string.qq);
        } else if (4 == mBindType) {
            mBindPlatform = getString(R.string.weibo);
        }
        tvName.setText(mBindNickName);

        ImageLoaderUtil.loadImage(ivAvatar, mBindAvatar, R.drawable.ic_student_default_avatar);

        btnDissociateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlink request is only sent from onConfirm, so every unbind goes through
                // this warning dialog first.
                new WarnDialog(AccountRelateInfoActivity.this,
                        getString(R.string.dissociate_account_tips, mBindPlatform),
                        getString(R.string.dissociate_account),
                        new WarnDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // Reads the presenter field, which only getPresenter assigns, and
                                // sends the same bind type the screen was opened with.
                                mAccountRelatePresenter.unbindThirdAccount(mBindType);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Every success callback is treated as a completed unbind, since unbindThirdAccount is the
     * only request this screen makes.
     */
    @Override
    public void onSuccess(Object... objs) {
        super.onSuccess(objs);
        ToastUtils.showShort(R.string.unbind_success);
        finish();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and reused afterwards, so the button handler and the base
        // class share one presenter instance.
        if (mAccountRelatePresenter == null) {
            mAccountRelatePresenter = new AccountRelatePresenter(this);
        }
        return mAccountRelatePresenter;
    }
}
