/*
 * Shows the signed-in user's profile: avatar, nickname, signature and masked phone number. Each
 * row opens its own edit screen. onCreate shows a loading state, and onResume asks UserPresenter
 * for the user every time the screen becomes visible, so changes made in the child screens show up
 * on return. onSuccess stores the result in mUserMo, and the click handlers read it to pass
 * current values on, falling back to empty strings before it arrives.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class UserDetailActivity extends ActionBarActivity {
    private ArrowItemView arrowIcon, arrowName, arrowSignature, mArrowPhone;
    private UserMo mUserMo;
    private UserPresenter mPresenter;
    private TextView mTvBind;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_detail);
        initView();
        showBackIcon();
        CrashReport.setUserSceneTag(this, 62976);

        // The loading view stays up until the presenter answers.
        showContentLoading();
    }

    private void initView() {

        setTitle(R.string.user_detail);

        ABCDotUtil.onEvent("aboutMe_click");
        arrowIcon = (ArrowItemView) findViewById(R.id.arrow_icon);
        arrowName = (ArrowItemView) findViewById(R.id.arrow_name);
        arrowSignature = (ArrowItemView) findViewById(R.id.arrow_signature);
        mArrowPhone = (ArrowItemView) findViewById(R.id.arrow_phone);
        arrowSignature.setDriverVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Fetches again on every resume, not just the first, so the rows refresh after a child
        // screen edits the profile.
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getUserMo();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        mPresenter = new UserPresenter(this);
        return mPresenter;
    }

    /**
     * 头像
     */
    public void onClickIconItem(View view) {
        if (mUserMo != null) {
            UserIconDetailActivity.startUserIconDetailActivity(UserDetailActivity.this, mUserMo.avatarUrl);
        } else {
            UserIconDetailActivity.startUserIconDetailActivity(UserDetailActivity.this, "");
        }
    }

    /**
     * 手机
     */
    public void onClickPhoneItem(View view) {
        // Does nothing until the profile has loaded. A user without a mobile goes to the add-phone
        // flow; anyone else goes to the phone screen with the full UserMo.
        if (mUserMo != null) {
            if (TextUtils.isEmpty(mUserMo.mobile)) {
                AddPhoneActivity.startAddPhoneActivity(this, AddPhoneActivity.BIND_REQUEST_CODE);
            } else {
                PhoneActivity.startPhoneActivity(this, mUserMo);
            }

        }
    }

    /**
     * 用户名
     */
    public void onClickNameItem(View view) {
        if (mUserMo != null) {
            // Type 0 opens the edit screen in nickname mode.
            UpdateUserSignatureOrNameActivity.startSignatureActivity(UserDetailActivity.this, mUserMo.nickName, 0);
        } else {
            UpdateUserSignatureOrNameActivity.startSignatureActivity(UserDetailActivity.this, "", 0);
        }
    }

    /**
     * 关联账号
     */
    public void onClickAccountItem(View view) {
        AccountRelateActivity.startAccountRelateActivity(this);
    }

    /**
     * 个性签名
     */
    public void onClickSignatureItem(View view) {
        if (mUserMo != null) {
            // Type 1 opens the edit screen in signature mode.
            UpdateUserSignatureOrNameActivity.startSignatureActivity(UserDetailActivity.this, mUserMo.sign, 1);
        } else {
            UpdateUserSignatureOrNameActivity.startSignatureActivity(UserDetailActivity.this, "", 1);
        }
    }

    /**
     * Expects the UserMo as the first argument. Empty nickname or signature shows as blank text,
     * and the avatar falls back to the default drawable.
     */
    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        mUserMo = (UserMo) data[0];
        ImageLoaderUtil.loadImage(arrowIcon.getContentImage(), mUserMo.avatarUrl, R.drawable.ic_student_default_avatar);
        arrowName.setTvContent(!TextUtils.isEmpty(mUserMo.nickName) ? mUserMo.nickName : "");
        arrowSignature.setTvContent(!TextUtils.isEmpty(mUserMo.sign) ? mUserMo.sign : "");
        // 绑定手机号
        if (TextUtils.isEmpty(mUserMo.mobile)) {
            if (mTvBind == null) {
                mTvBind = new TextView(this);
                mTvBind.setBackground(getResources().getDrawable(R.drawable.common_radius_c1));
                mTvBind.setTextColor(getResources().getColor(R.color.b7));
                mTvBind.setText(R.string.bind_phone);
                mTvBind.setGravity(Gravity.CENTER);
                mArrowPhone.addContentView(mTvBind);
            }
            mTvBind.setVisibility(View.VISIBLE);
        } else {
            if (mTvBind != null) {
                mTvBind.setVisibility(View.GONE);
            }
            mArrowPhone.setTvContent(CommonUtil.replacePhone(mUserMo.mobile));
        }

    }


}
