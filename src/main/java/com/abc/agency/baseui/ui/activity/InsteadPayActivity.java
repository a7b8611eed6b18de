/*
 * Shows a payment QR code with its price, and lets the user save or share a poster image built
 * around that code. The launcher puts the pay model, pay type and code URL into the Intent, and
 * onCreate reads them back. getQrCode renders the QR bitmap on an io thread, builds the poster
 * from it through createShareCode and createByCanvas, and then shows the plain code on the main
 * thread. The poster is kept in shareBitMap and is the image used by saveToPhone, onShareItemClick
 * and onShareImChat, each of which returns early while it is null. Share outcomes come back
 * through the UMShareListener callbacks as toasts.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.GlideApp;
import com.abc.agency.baseapi.mo.pay.IPayModel;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.utils.CapturePhotoUtils;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.norletia.common.util.util.AToastUtils;
import org.norletia.common.util.util.ConvertUtils;

public class InsteadPayActivity extends ActionBarActivity implements ShareDialog.OnItemClickListener, UMShareListener {
    public static final String PAY_MODEL = "PAY_MODEL";
    public static final String PAY_TYPE = "PAY_TYPE";
    public static final String PAY_CODE_URL = "PAY_CODE_URL";
    public IPayModel payModel;

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.iv_img_code)
    ImageView ivImgCode;

    public int payType;//2为微信支付,否则为支付宝支付
    public String codeUrl;

    /**
     * onCreate reads the extras back under the same three keys. The pay model is read as a
     * Parcelable and used at once for the price, so it must be non-null. A missing pay type reads
     * as 0.
     */
    public static void startInsteadPayActivity(Context context, IPayModel payModel, int payType, String codeUrl) {
        Intent intent = new Intent(context, InsteadPayActivity.class);
        intent.putExtra(PAY_MODEL, payModel);
        intent.putExtra(PAY_TYPE, payType);
        intent.putExtra(PAY_CODE_URL, codeUrl);
        context.startActivity(intent);
    }

    private LinearLayout codeView;
    private Bitmap shareBitMap;
    private Disposable qrDisposable;

    public ShareDialog mDialog;


    /**
     * The dialog is created once, with this activity as its item listener, and then reused. A tap
     * while it is already showing does nothing, so dialogs never stack.
     */
    private void showShareDialog() {
        if (mDialog == null) {
            mDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(this);
            mDialog.show();
        } else if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_instead_pay);
        ButterKnife.bind(this);
        setTitle(R.string.instead_pay);
        showBackIcon();
        payType = getIntent().getIntExtra(PAY_TYPE, 0);
        codeUrl = getIntent().getStringExtra(PAY_CODE_URL);
        payModel = getIntent().getParcelableExtra(PAY_MODEL);
        tvPrice.setText(getString(R.string.rmb, String.valueOf(payModel.getPrice())));
        getQrCode();

    }

    @Override
    protected void onDestroy() {
        if (qrDisposable != null) qrDisposable.dispose();
        super.onDestroy();
    }

    private void getQrCode() {

        Observable.create((ObservableEmitter<Bitmap> e) -> {
            // Both branches build a 200dp square QR code from codeUrl and differ only in the logo
            // drawn into it. payType 2 uses ic_wx_pay, and any other value, including the default
            // 0, uses ic_ali_pay.
            e.onNext(payType == 2 ? CodeUtils.createImage(codeUrl,
                    ConvertUtils.dp2px(200), ConvertUtils.dp2px(200),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_wx_pay)) :
                    CodeUtils.createImage(codeUrl,
                            ConvertUtils.dp2px(200), ConvertUtils.dp2px(200),
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_ali_pay)));
        }).map(bitmap -> {
            // subscribeOn covers everything upstream of observeOn, so this runs on the io thread
            // like the emitter. createShareCode waits on Glide's blocking get, so the poster is
            // finished, or has failed, before the code reaches onNext.
            createShareCode(bitmap);
            return bitmap;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        qrDisposable = d;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        ivImgCode.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills a layout that is never attached to a window with the QR code, the pay model's share
     * text and hint, and the current IM user's avatar, then renders it with createByCanvas. If
     * loading the avatar throws, the exception is dropped and shareBitMap stays null, so save and
     * every share action return early.
     */
    private void createShareCode(Bitmap bitmap) {
        codeView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_pay_qr_code, null);
        ImageView imageView = codeView.findViewById(R.id.iv_qr_code);
        imageView.setImageBitmap(bitmap);
        TextView share_tv = codeView.findViewById(R.id.tv_share_msg);
        share_tv.setText(payModel.getShareData());
        TextView hint_tv = codeView.findViewById(R.id.tv_share_hint);
        hint_tv.setText(payModel.getShareHint());
        QMUIRadiusImageView head_img = codeView.findViewById(R.id.qm_radius_img);
        String avatar = IMUtil.getInstance().getUserInfo().avatarUrl;
        // Avatar size in pixels. For example, 53dp at density 3.0 gives 159px.
        int s = ConvertUtils.dp2px(53);
        try {
            Bitmap bt = GlideApp.with(this).asBitmap().load(avatar).into(s, s).get();
            head_img.setImageBitmap(bt);
            createByCanvas();
        } catch (Exception e) {

        }
    }

    public void saveToPhone(View view) {
        if (codeView == null || shareBitMap == null) return;
        CapturePhotoUtils.insertImage(getContentResolver(), shareBitMap, "", "");
        AToastUtils.showShort(R.string.save_succeess);
    }

    /**
     * The detached view gets no layout pass of its own, so it is measured at exactly 450x675dp,
     * laid out at the origin and drawn into a bitmap of the same size. At density 2.0 that is
     * 900x1350px, which takes about 4.9MB at four bytes per ARGB_8888 pixel.
     */
    private void createByCanvas() {
        int width = View.MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(450), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(675), View.MeasureSpec.EXACTLY);
        codeView.measure(width, height);
        codeView.layout(0, 0, codeView.getMeasuredWidth(), codeView.getMeasuredHeight());
        shareBitMap = Bitmap.createBitmap(codeView.getMeasuredWidth(), codeView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(shareBitMap);
        codeView.draw(bitmapCanvas);
        bitmapCanvas.save();
    }

    public void shareOnClick(View view) {
        showShareDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so it can finish shares started in other apps and
        // fire this activity's UMShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA target) {
        // An app that is not installed stops the share with a toast, before the poster is even
        // checked.
        if (!UMShareAPI.get(this).isInstall(this, target)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }
        if (shareBitMap == null) return;
        // The same poster bitmap serves as both the shared image and its thumbnail.
        UMImage image = new UMImage(this, shareBitMap);
        UMImage thumbnail = new UMImage(this, shareBitMap);
        image.setThumb(thumbnail);
        new ShareAction(this).setPlatform(target).setCallback(this).withText("分享图片")
                .withMedia(image).share();
    }

    @Override
    public void onShareImChat() {

        if (shareBitMap == null) return;
        // The millisecond prefix gives each call its own cache file name.
        File file = FileCachePathUtil.getCacheImageFile(this, System.currentTimeMillis() + "_img");
        try {
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                shareBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The chat target picker receives only the file path; the poster stays for save and the
            // other shares.
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_IMG, file.getAbsolutePath());
        } catch (IOException e) {
            // A write failure is only logged, and no chat picker is opened.
            BuglyLog.e(InsteadPayActivity.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
        // Posted with runOnUiThread so the toast is shown on the main thread, whichever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // QQ and QZONE cancels show no toast; every other platform shows one.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }
}
