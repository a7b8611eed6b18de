/*
 * Shows the user's avatar full screen and lets them replace it by tapping the image. The tap opens
 * the photo dialog inherited from BaseTakePhotoActivity, with cropping fixed to a square. When the
 * base class hands back a picked file, onTakeResultData uploads it through UserPresenter and shows
 * the local file at once. userIconUrl holds whatever is on screen: the Intent's URL at first, then
 * the picked file path.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.view.ScaleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 头像界面
 */
public class UserIconDetailActivity extends BaseTakePhotoActivity implements View.OnClickListener {
    private static final String INTENT_PATH = "intent_path";

    private ScaleImageView scaleImageView;
    private UserPresenter mUserPresenter;
    private String userIconUrl;

    /**
     * headUrl may be an empty string when the caller has no profile yet; the default avatar is
     * then shown.
     */
    public static void startUserIconDetailActivity(Context context, String headUrl) {
        Intent intent = new Intent(context, UserIconDetailActivity.class);
        intent.putExtra(INTENT_PATH, headUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_icon_detail);
        userIconUrl = getIntent().getStringExtra(INTENT_PATH);
        scaleImageView = (ScaleImageView) findViewById(R.id.scale_image_view);
        scaleImageView.setOnClickListener(this);
        showBackIcon();
        setTitle(getString(R.string.update_icon));
        // 头像按 1:1 裁剪
        setCrop(1, 1);
        CrashReport.setUserSceneTag(this, 62976);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load waits until creation has finished.
        loadUserIcon();
    }

    private void loadUserIcon() {
        ImageLoaderUtil.loadImage(scaleImageView, userIconUrl, R.drawable.ic_student_default_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the upload, then points userIconUrl at the local file and reloads. The preview
     * therefore changes before the presenter reports the result.
     */
    @Override
    public void onTakeResultData(@NonNull String filePath) {
        mUserPresenter.updateUserIcon(-1, filePath);
        userIconUrl = filePath;
        loadUserIcon();
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
    }

    @Override
    public void onError(Object... data) {
        super.onError(data);
    }

    @Override
    protected BasePresenter getPresenter() {
        mUserPresenter = new UserPresenter(this);
        return mUserPresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scale_image_view) {
            showPhotoDialog();
        }
    }
}
