/*
 * Second registration step: the user sets an avatar and a nickname before entering the main
 * screen. The screen needs a UserMo parcelable in the intent and closes at once without one.
 * Choosing a photo (through the BaseTakePhotoActivity flow) uploads it right away with the AVATAR
 * flag and shows it locally. Submitting a non-empty nickname sends it with the NICKNAME flag.
 * onSuccess switches on the flag returned first in objs: AVATAR only shows a toast, and NICKNAME
 * opens the main screen as a newly registered user.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.IRigsterView;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.SizeUtils;

/**
 * 说明：完成信息
 */

public class CompleteInfoActivity extends BaseTakePhotoActivity implements IRigsterView {
    /**
     * Flags that mark which update succeeded; onSuccess switches on them, so the values passed to
     * the presenter must match these.
     */
    private static final int AVATAR = 0;
    private static final int NICKNAME = 1;
    /**
     * user presenter
     */
    private UserPresenter mUserPresenter;

    /**
     * views
     */
    private ImageView mImgAvatar;
    private CircleImageView mCirImg;
    private NoEmojiMultiEditInputView mEtNickname;
    private Button mBtCompleteRegister;
    private String userIconUrl;
    private UserMo mUserMo;

    public static void startCompleteInfoActivity(Activity activity, UserMo userMo) {
        Intent intent = new Intent(activity, CompleteInfoActivity.class);
        intent.putExtra("UserMo", userMo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        // 设置Bugly scene tag
        CrashReport.setUserSceneTag(this, 62976);
        // The UserMo extra is required. Without it no views are set up and the activity finishes.
        mUserMo = getIntent().getParcelableExtra("UserMo");
        if (mUserMo != null) {
            initView();
            initData();
            initListener();
        } else {
            finish();
        }
        // Runs even when the activity is already finishing, because it comes after the null check.
        setCrop(1, 1);
    }

    private void initView() {
        showBackIcon();
        setTitle(getResources().getString(R.string.completeInfo));
        mImgAvatar = (ImageView) findViewById(R.id.img_avatar);
        mCirImg = (CircleImageView) findViewById(R.id.cirImg);
        mEtNickname = (NoEmojiMultiEditInputView) findViewById(R.id.et_nickname);
        mBtCompleteRegister = (Button) findViewById(R.id.bt_complete_register);
    }

    private void initData() {
        // 设置上限
        mEtNickname.setMaxCount(9);
        mEtNickname.setContentGravity(Gravity.CENTER_VERTICAL);
        mEtNickname.hideStatTextView();
        // 内容居中
        mEtNickname.setEditGravity(Gravity.CENTER);
        // 设置一行
        mEtNickname.setContentMaxLine(1);

        mEtNickname.setHorizontallyScrolling(true);

        // 重新测量最小高度
        mEtNickname.setMinHeight(SizeUtils.dp2px(40));
    }

    private void initListener() {
        // The placeholder image and the circular image both open the photo dialog, so the avatar
        // can be changed again after the first pick.
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        mCirImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        mBtCompleteRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked, so input of only spaces counts as empty and shows
                // the toast.
                String toString = mEtNickname.getContentText().toString().trim();
                if (TextUtils.isEmpty(toString)) {
                    ToastUtils.showShort(getResources().getString(R.string.nicknamenotnull));
                    return;
                }
                mUserPresenter.updateUserName(NICKNAME, toString);
            }
        });
    }

    @Override
    public void onSuccess(Object... objs) {
        super.onSuccess(objs);
        // The first argument must be an int flag; the cast fails for any other type, and flags
        // other than AVATAR or NICKNAME are ignored.
        int flag = (int) objs[0];
        switch (flag) {
            case AVATAR:
                ToastUtils.showShort(getString(R.string.updateAvatar_success));
                break;
            case NICKNAME:
                if (mUserMo != null) {
                    // Opens the main screen through the implicit "<package>.main" action with
                    // register_user always set to true, then closes this step.
                    Intent it = new Intent(getPackageName() + ".main");
                    it.putExtra("register_user", true);
                    startActivity(it);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onError(Object... objs) {
        super.onError(objs);
    }

    @Override
    public void onTakeResultData(@NonNull String path) {
        // Starts the upload with flag 0 (AVATAR) and shows the local file straight away, replacing
        // the placeholder with the circular view without waiting for the upload to finish.
        mUserPresenter.updateUserIcon(0, path);
        userIconUrl = path;
        mImgAvatar.setVisibility(View.INVISIBLE);
        mCirImg.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadImage(mCirImg, userIconUrl, R.drawable.ic_student_default_avatar);
    }

    @Override
    protected BasePresenter getPresenter() {
        // A new presenter is created on each call, and the field keeps the latest one for the
        // click and photo handlers.
        mUserPresenter = new UserPresenter(this);
        return mUserPresenter;
    }
}
