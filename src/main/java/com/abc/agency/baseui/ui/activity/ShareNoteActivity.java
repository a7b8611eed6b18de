/*
 * Shows a note's cover image above a QR code with the app icon and name, and shares that content
 * either to the in-app chat picker or to social platforms through the Umeng share SDK. onCreate
 * runs initView, which binds the views, wires the five share buttons to onClick and starts QR
 * generation, and then initData, which reads the NotesMo extra and loads its cover URL. onClick
 * maps each button to a SHARE_MEDIA value. YNOTE selects the group-chat path, which downloads the
 * cover with Glide and saves it to a cache file; the other values snapshot the share layout into a
 * bitmap. The screenshot and canvas fields hold that snapshot until deInit recycles it.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.norletia.common.util.util.AppUtils;

public class ShareNoteActivity extends ActionBarActivity implements
        View.OnClickListener, UMShareListener {
    /**
     * Content of the QR code drawn by createCode; it is the only QR target used, whichever app
     * runs this screen.
     */
    public static final String STUDENT_LINK = "http://a.app.qq.com/o/simple.jsp?pkgname=com.abc.agency.student";
    public static final String TEACHER_LINK = "http://a.app.qq.com/o/simple.jsp?pkgname=com.abc.agency.teacher";
    /**
     * Extra key for the Parcelable NotesMo written by startShareNote and read back in initData.
     */
    public static final String INTENT_MO = "INTENT_MO";
    ImageView ivShareNote;
    TextView tvShareGroupChat;
    TextView tvQq;
    TextView tvQzone;
    TextView tvWeixin;
    TextView tvWxzone;
    LinearLayout llShareNote;
    ImageView ivCode;
    ImageView ivLogo;
    TextView tvAppName;

    /**
     * Cover image URL of the note, fetched again by the group-chat share; null when no NotesMo
     * extra arrives.
     */
    private String url;

    public static void startShareNote(Context context, NotesMo notesMo) {
        Intent intent = new Intent(context, ShareNoteActivity.class);
        intent.putExtra(INTENT_MO, notesMo);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_share_note);
        // initView binds every view before initData loads the cover into ivShareNote, so the image
        // view is already set when loading begins.
        initView();
        initData();
    }

    private void initData() {
        NotesMo notesMo = getIntent().getParcelableExtra(INTENT_MO);
        // Without a note extra the cover stays unloaded and url stays null, but the cancel action
        // is still installed.
        if (notesMo != null) {
            url = notesMo.coverUrl;
            ImageLoaderUtil.loadImage(ivShareNote, url, R.color.b6, R.color.b6);
        }
        setLeftText(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        setTitle(R.string.share_note);
        ivShareNote = findViewById(R.id.iv_share_note);
        tvShareGroupChat = findViewById(R.id.tv_share_group_chat);
        tvQq = findViewById(R.id.tv_qq);
        tvQzone = findViewById(R.id.tv_qzone);
        tvWeixin = findViewById(R.id.tv_weixin);
        tvWxzone = findViewById(R.id.tv_wxzone);
        llShareNote = findViewById(R.id.ll_share_view);
        ivCode = findViewById(R.id.iv_code);
        ivLogo = findViewById(R.id.iv_logo);
        tvAppName = findViewById(com.selvevia.bsmeet.room.R.id.tv_app_name);
        tvAppName.setText(AppUtils.getAppName());
        tvShareGroupChat.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvQzone.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvWxzone.setOnClickListener(this);
        createCode();
    }

    private void createCode() {
        // Builds a 400x400 QR bitmap of STUDENT_LINK, passing the decoded app icon as its logo,
        // with threads set by the RxSchedulers.io_main transformer; onNext then shows it along
        // with the plain icon. Only one bitmap is emitted and onComplete is never sent, and a
        // failure lands in the empty onError, which leaves the QR view blank.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                e.onNext(CodeUtils.createImage(STUDENT_LINK, 400, 400, BitmapFactory.decodeResource(getResources(),
                        BaseApiApp.getInstance().getIcon())));
            }
        }).compose(RxSchedulers.io_main()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                ivCode.setImageBitmap(bitmap);
                ivLogo.setImageResource(BaseApiApp.getInstance().getIcon());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Hands activity results to the share SDK so it can report back through this class's
        // UMShareListener methods; super is not called here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, i);
    }

    /**
     * The share SDK's state is written to outState after super saves the view and fragment state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * For YNOTE the cover is fetched at full size with Glide and saved for the chat picker. Any
     * other platform must be installed, then receives a snapshot of llShareNote, and loading stays
     * up until onResult, onError or onCancel hides it.
     */
    public void onShareItemClick(SHARE_MEDIA share_media) {
        showLoading();
        if (share_media == SHARE_MEDIA.YNOTE) {
            showLoading();
            Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    saveBitmap(resource);
                    hideLoading();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    hideLoading();
                    ToastUtils.showShort(getString(R.string.share_error));
                }
            });
        } else {
            // This return first hides the loading shown by showLoading above.
            if (!UMShareAPI.get(this).isInstall(this, share_media)) {
                hideLoading();
                ToastUtils.showShort(getString(R.string.abc_no_install));
                return;
            }
            // The snapshot is taken at click time, so llShareNote must already be laid out;
            // Bitmap.createBitmap rejects a zero width or height.
            UMImage image = new UMImage(this, loadBitmapFromView(llShareNote));//bitmap文件
            new ShareAction(this).withMedia(image).setPlatform(share_media)
                    .setCallback(this).share();
        }
    }

    /**
     * Writes the bitmap as PNG to a cache file named by the current millisecond and passes its
     * path to the chat target picker with request code SHARE_IMG. Two saves in the same millisecond
     * would share a file name.
     */
    private void saveBitmap(Bitmap saveBitmap) {
        FileOutputStream fos = null;
        try {
            // A null bitmap only shows the error toast; the Glide callback hides loading
            // afterwards in either case.
            if (saveBitmap != null) {
                File file = FileCachePathUtil.getCacheImageFile(this,String.valueOf(System.currentTimeMillis()));
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                ShareTargetSelectActivity.startShareTargetSelectActivity
                        (ShareNoteActivity.this, ShareTargetSelectActivity.SHARE_IMG, file.getPath());
            } else {
                ToastUtils.showShort(getString(R.string.share_error));
            }
        } catch (FileNotFoundException e) {
            // The cache file could not be opened, so the chat picker is not started.
            hideLoading();
            ToastUtils.showShort(getString(R.string.share_error));
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 加载view的所有组件
     */
    Bitmap screenshot;
    Canvas canvas;

    /**
     * Recycles any earlier snapshot, then draws v into a new white-filled ARGB_4444 bitmap of v's
     * size. Translating by the negative scroll offsets puts the visible scrolled area at the
     * bitmap origin. At two bytes per pixel, a 1080x1500 view takes about 3.2 MB. A null view
     * returns null.
     */
    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        deInit();
        screenshot = Bitmap.createBitmap(
                v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas(screenshot);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return screenshot;
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one SHARE_MEDIA value; any other id does nothing.
        if (v.getId() == R.id.tv_qq) {
            onShareItemClick(SHARE_MEDIA.QQ);
        } else if (v.getId() == R.id.tv_qzone) {
            onShareItemClick(SHARE_MEDIA.QZONE);
        } else if (v.getId() == R.id.tv_weixin) {
            onShareItemClick(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.tv_wxzone) {
            onShareItemClick(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.tv_share_group_chat) {
            // YNOTE is never handed to the share SDK; it only selects the group-chat path in
            // onShareItemClick.
            onShareItemClick(SHARE_MEDIA.YNOTE);
        }
    }

    /**
     * Left empty because loading is already shown when the button is clicked.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Only a successful share closes the screen; the snapshot is recycled first.
        hideLoading();
        ToastUtils.showShort(getString(R.string.share_success));
        deInit();
        finish();
    }

    private void deInit() {
        // The isRecycled check lets deInit run repeatedly, for example after onError and again
        // before a new snapshot.
        if (screenshot != null && !screenshot.isRecycled()) {
            canvas = null;
            screenshot.recycle();
            screenshot = null;
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The screen stays open after an error so another target can be picked.
        hideLoading();
        ToastUtils.showShort(getString(R.string.share_error));
        deInit();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // Cancellations from QQ and QQ Zone end silently; other platforms show the cancel toast.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE)
            ToastUtils.showShort(R.string.share_cancel);
        deInit();
    }
}
