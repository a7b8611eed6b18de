/*
 * Shows a group's QR code card, works out from the code's last generation time and its validity in
 * days whether it has expired, and lets the user refresh an expired code or share the card.
 * Sharing first renders the mRlBg layout into a bitmap with copyByCanvas. That bitmap either goes
 * to an outside platform through Umeng's ShareAction, or, once EasyPermissions confirms storage
 * access, is written to the cache as a PNG whose path is handed to ShareTargetSelectActivity. A
 * refresh goes through ChatDetailPresenter, and its reply in onSuccess brings back the unexpired
 * state.
 */
package com.norletia.imkit.ui.chatdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.resp.GroupQrCodeResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GroupQrCodeActivity extends ActionBarActivity implements ShareDialog.OnItemClickListener, UMShareListener, EasyPermissions.PermissionCallbacks {
    Button btnQrcodeShare;
    CircleImageView cirGroupPortrait;
    TextView tvGroupTitle;
    ImageView ivQrcode;
    CircleImageView cirRefreshQrcode;
    FrameLayout flQrcode;
    TextView tvQrcodeTip;
    /**
     * Root of the card that copyByCanvas draws, so its current width and height decide the size of
     * the shared bitmap.
     */
    private RelativeLayout mRlBg;
    /*二维码过期--时间过期*/
    private View mViewTimeOut;

    private static final String GROUP_INFO = "group_info";

    private static final String IM_GROUP_ID = "im_group_id";

    /**
     * Set only in getPresenter, which is why the refresh click checks it for null.
     */
    private ChatDetailPresenter mPresenter;
    private long mImGroupId;
    private ShareDialog mShareDialog;
    private GroupInfoResp.DataBean mGroupInfo;


    /**
     * Both storage permissions are checked and requested together, so one missing grant sends the
     * flow down the request or settings path.
     */
    String[] pres = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Passed to requestPermissions and matched again in onPermissionsGranted and
     * onPermissionsDenied, so all three must use this same constant.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;


    /**
     * dataBean must not be null, because initData reads its fields without a check.
     */
    public static void startGroupQrCodeActivity(Activity activity, long imGroupId, GroupInfoResp.DataBean dataBean) {
        Intent intent = new Intent(activity, GroupQrCodeActivity.class);
        intent.putExtra(IM_GROUP_ID, imGroupId);
        intent.putExtra(GROUP_INFO, dataBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_qrcode);
        initView();
        initData();
    }

    private void initView() {
        btnQrcodeShare = findViewById(R.id.btn_qrcode_share);
        cirGroupPortrait = findViewById(R.id.cir_group_portrait);
        tvGroupTitle = findViewById(R.id.tv_group_title);
        ivQrcode = findViewById(R.id.iv_qrcode);
        cirRefreshQrcode = findViewById(R.id.cir_refresh_qrcode);
        flQrcode = findViewById(R.id.fl_qrcode);
        tvQrcodeTip = findViewById(R.id.tv_qrcode_tip);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        mViewTimeOut = findViewById(R.id.view_time_out);

        showBackIcon();
        setTitle(R.string.qrcode_title);
    }

    private void initData() {
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        mGroupInfo = getIntent().getParcelableExtra(GROUP_INFO);

        // Relies on the GROUP_INFO extra put by startGroupQrCodeActivity, since getParcelableExtra
        // gives null when it is absent.
        tvGroupTitle.setText(mGroupInfo.title);
        ImageLoaderUtil.loadImage(cirGroupPortrait, mGroupInfo.avatarUrl, R.drawable.default_add_group_icon);
        ImageLoaderUtil.loadImage(ivQrcode, mGroupInfo.qrCodeUrl);

        // Turns validity days into milliseconds. The 24L makes the whole product long, so large
        // day counts cannot overflow int. For example, 7 days gives 7 × 86,400,000 = 604,800,000
        // ms.
        long timeOut = mGroupInfo.qrCodeOverdueDays * 24L * 60 * 60 * 1000;
        long currentTimeMillis = System.currentTimeMillis();
        // Expired only when the elapsed time is strictly greater than the validity, so
        // qrCodeLastGenTime must be in epoch milliseconds. Generated 8 days ago with 7 valid days:
        // 691,200,000 > 604,800,000, so the code is expired. With 0 days, any elapsed time above 0
        // counts as expired.
        if (currentTimeMillis - mGroupInfo.qrCodeLastGenTime > timeOut) {
            // In the expired state the circle becomes a refresh button, the time-out overlay
            // shows, and sharing stays disabled until onSuccess handles a refreshed code.
            cirRefreshQrcode.setImageDrawable(getResources().getDrawable(R.drawable.ic_qrcode_refresh));
            mViewTimeOut.setVisibility(View.VISIBLE);
            cirRefreshQrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.refreshQrCode(mGroupInfo.id);
                    }
                }
            });
            btnQrcodeShare.setEnabled(false);
            tvQrcodeTip.setText(R.string.qr_code_is_time_out);

        } else {
            // In the valid state the circle just shows the group avatar and gets no click
            // listener.
            btnQrcodeShare.setEnabled(true);
            mViewTimeOut.setVisibility(View.GONE);
            ImageLoaderUtil.loadImage(cirRefreshQrcode, mGroupInfo.avatarUrl);
            tvQrcodeTip.setText(getString(R.string.qrcode_failure, mGroupInfo.qrCodeOverdueDays));
        }

        btnQrcodeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * The dialog is built once and reused. show is only called when it is not already on screen,
     * so repeated taps do not stack show calls.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
        } else {
            if (!mShareDialog.isShowing()) {
                mShareDialog.show();
            }
        }
    }

    /**
     * Stops with a toast when the chosen platform's app is not installed. Each copyByCanvas call
     * renders a new bitmap of the card: one backs the shared image and another its thumbnail.
     */
    @Override
    public void onShareItemClick(SHARE_MEDIA platform) {
        if (!UMShareAPI.get(this).isInstall(this, platform)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }
        if (copyByCanvas() != null) {
            UMImage umImage = new UMImage(this, copyByCanvas());
            umImage.setThumb(new UMImage(this, copyByCanvas()));
            // Progress and outcome come back through this activity's UMShareListener methods.
            new ShareAction(this)
                    .setPlatform(platform)
                    .setCallback(this)
                    .withText("分享图片")
                    .withMedia(umImage)
                    .share();
        }
    }

    /**
     * If both permissions are already held, the image is saved right away. If EasyPermissions
     * reports a permission was denied before, the user is sent to app settings. Otherwise a
     * request with a rationale is shown, and its answer arrives in onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onShareImChat() {
        if (EasyPermissions.hasPermissions(this, pres)) {
            saveBitmapToGetPath();
        } else {
            if (EasyPermissions.somePermissionDenied(this, pres)) {
                showReadSDCardSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, pres);
            }
        }
    }

    private void saveBitmapToGetPath() {
        // The current time in milliseconds is put into the file name, so each save produces a new
        // cache file.
        File cacheImageFile = FileCachePathUtil.getCacheImageFile(GroupQrCodeActivity.this, System.currentTimeMillis() + "_img");

        Bitmap bitmap = copyByCanvas();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheImageFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is freed once written, because only the file path is passed on. After an
            // IOException the error is only logged and no share screen opens.
            bitmap.recycle();
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_IMG,
                    cacheImageFile.getAbsolutePath());
        } catch (IOException e) {
            BuglyLog.e(GroupQrCodeActivity.class.getSimpleName(), e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * 显示读取SDCard权限的设置dialog
     */
    protected void showReadSDCardSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_external_storage_granted)
                .setNegativeButton(R.string.abc_cancel).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to Umeng so it can complete a platform share and fire the
        // listener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Posts the toast through runOnUiThread so it runs on the main thread, whichever thread
        // delivers the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // The cancel toast is skipped for QQ and QZONE.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    /**
     * Renders the card into an ARGB_8888 bitmap of its current size, which costs 4 bytes per
     * pixel, so 1080 × 1500 takes 6,480,000 bytes. The view needs a non-zero size, because
     * createBitmap throws for a zero width or height.
     */
    private Bitmap copyByCanvas() {
        Bitmap b = Bitmap.createBitmap(mRlBg.getWidth(), mRlBg.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        mRlBg.draw(c);
        c.save();
        return b;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            saveBitmapToGetPath();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            showReadSDCardSettingDialog();
        }
    }

    /**
     * Handles a presenter reply only when its first element is a GroupQrCodeResp. It loads the new
     * code, hides the overlay, takes the refresh listener off the circle, shows the new validity
     * days and enables sharing again.
     */
    @Override
    public void onSuccess(Object... result) {
        super.onSuccess(result);

        if (result[0] instanceof GroupQrCodeResp) {
            GroupQrCodeResp groupQrCodeResp = (GroupQrCodeResp) result[0];
            mViewTimeOut.setVisibility(View.GONE);
            ImageLoaderUtil.loadImage(ivQrcode, groupQrCodeResp.data.qrCodeUrl);
            ImageLoaderUtil.loadImage(cirRefreshQrcode, mGroupInfo.avatarUrl);
            cirRefreshQrcode.setOnClickListener(null);
            tvQrcodeTip.setText(getString(R.string.qrcode_failure, groupQrCodeResp.data.qrCodeOverdueDays));
            btnQrcodeShare.setEnabled(true);
        }
    }

    @Override
    public void onError(Object... result) {
        super.onError(result);
    }

    /**
     * Creates the presenter with this activity as its view and keeps it in mPresenter for the
     * refresh click.
     */
    @Override
    protected BasePresenter getPresenter() {
        mPresenter = new ChatDetailPresenter(this);
        return mPresenter;
    }
}
