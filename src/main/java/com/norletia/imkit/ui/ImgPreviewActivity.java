/*
 * Shows chat images full screen in a swipeable pager, with a menu that either opens a whiteboard
 * recording over the current image or saves it to the gallery. The page list starts as the single
 * image passed in the intent. The IM client is then asked for the conversation's image messages,
 * and reData replaces the list and jumps to the page that matches. The pager adapter keeps the
 * attached PhotoViews in mDatas by position and reuses detached ones from removeViews. A data-set
 * observer reloads the current page after the list changes. A whiteboard result is passed back to
 * the caller only when its image path, video path and positive duration all arrive.
 */
package com.norletia.imkit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.abc.agency.baseapi.GlideApp;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseui.ui.view.menupopwindow.MenuPopupWindow;
import com.abc.agency.baseui.ui.view.menupopwindow.PopupWindowMenuMo;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.abc.agency.baseui.utils.CapturePhotoUtils;
import com.abc.live.util.ABCSystemBarTintManager;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.mo.ImgPreviewMo;
import com.norletia.imkit.ui.wb.ABCWhiteBoardActivity;
import com.norletia.imkit.ui.widget.MTouchViewPager;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.fenlelio.sdk.wbui.mo.WeikeMo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bugly.crashreport.BuglyLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norletia.common.util.util.AppUtils;

import uk.co.senab.photoview.PhotoView;

public class ImgPreviewActivity extends AppCompatActivity {
    public static final String CONVERSATION = "conversation";
    public static final String IMG_URL = "img_url";
    /**
     * Pages shown by the pager. Index 0 holds the intent's image until reData runs, and reData
     * reads that entry to find which page to open.
     */
    private ArrayList<ImgPreviewMo> mImgUrls = new ArrayList<>();
    private Adapter mAdapter;
    private MTouchViewPager mViewPager;

    private TitleBarLayout mTitleBar;
    private MenuPopupWindow mMenuPopupWindow;
    private View mView;
    protected ABCSystemBarTintManager tintManager;
    private ABCConversation mAbcConversation;
    /**
     * Maps a pager position to the PhotoView attached there. instantiateItem fills it and
     * destroyItem empties it, so the observer finds the visible view here.
     */
    private Map<Integer, PhotoView> mDatas = new HashMap<>();
    /**
     * Pool of detached PhotoViews with their images cleared, taken first by instantiateItem before
     * it creates a new one.
     */
    private List<PhotoView> removeViews = new ArrayList<>();

    /**
     * Started for a result so the whiteboard recording's output can be passed on through
     * onActivityResult. Both extras are Parcelable and are read back in initData.
     */
    public static void startImgPreviewActivity(Activity activity, ImgPreviewMo imgUrl, ABCConversation conversation, int REQUEST_CODE) {
        Intent intent = new Intent(activity, ImgPreviewActivity.class);
        intent.putExtra(IMG_URL, imgUrl);
        intent.putExtra(CONVERSATION, conversation);
        activity.startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The translucent status bar and the fullscreen layout below let the pager draw under the
       // status bar. The spacer view sized in initView covers that strip.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTinBar();

        View decorView = getWindow().getDecorView();
        // Lay the content out behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(com.abc.agency.baseui.R.layout.ac_img_preview_layout);
        initView();
        initData();
        initListener();
    }

    private void initTinBar() {
        tintManager = new ABCSystemBarTintManager();
        tintManager.showStatusBar(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        tintManager.setTintColor(com.abc.agency.baseui.R.color.transparent);
        // Alpha 225 of 255 leaves the status bar tint almost opaque.
        tintManager.getStatusBarView().getBackground().setAlpha(225);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name. If it is missing the id is 0 and the method
        // returns 0, so the spacer collapses.
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        mViewPager = findViewById(com.abc.agency.baseui.R.id.view_pager);
        mTitleBar = findViewById(com.abc.agency.baseui.R.id.title_bar);
        mView = findViewById(com.abc.agency.baseui.R.id.view);
        // Casts to RelativeLayout params, so the spacer must sit in a RelativeLayout. Width -1 is
        // MATCH_PARENT.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = getStatusBarHeight(this);
        mView.setLayoutParams(layoutParams);
    }

    private void initData() {
        // The passed image is the only page until the conversation query returns.
        ImgPreviewMo imgPreviewMo = getIntent().getParcelableExtra(IMG_URL);
        mImgUrls.add(imgPreviewMo);
        mAbcConversation = getIntent().getParcelableExtra(CONVERSATION);
        // Without a conversation the activity closes before the adapter is made, so mAdapter stays
        // null, which onDestroy checks for.
        if (mAbcConversation == null) {
            finish();
            return;
        }
        // The result arrives asynchronously through reData.
        getAllImageForConversation(mAbcConversation);
        mTitleBar.setTitle(getString(com.abc.agency.baseui.R.string.pre_view));
        mTitleBar.hideDividerView();
        mTitleBar.setTitleBarBgColor(getResources().getColor(com.norletia.sdk.R.color.transparent_40));
        mTitleBar.setTitleColor(getResources().getColor(com.abc.agency.baseui.R.color.b7));
        mTitleBar.setLeftImage(com.abc.agency.baseui.R.drawable.ic_arrow_left_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds the popup before the more button can show it.
        initMenu();
        mTitleBar.setRightImage(com.abc.agency.baseui.R.drawable.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuPopupWindow != null) {
                    mMenuPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
        mAdapter = new Adapter();
        // The pager keeps existing page views across notifyDataSetChanged, because the default
        // getItemPosition reports them unchanged. This observer reloads the current view so it
        // shows the URL now at its position.
        mAdapter.registerDataSetObserver(onChanged);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData finished early for lack of a conversation.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(onChanged);
        }
    }

    private void getAllImageForConversation(ABCConversation abcConversation) {
        // Asks only for messages whose object name is "ABC:Image". Errors are ignored, so the
        // preview stays on the single image.
        ABCIMClient.getInstance().getMessageForObjName(abcConversation.getConversationType(), abcConversation.getConversationId(), "ABC:Image", new ABCResultCallback<List<ABCMessage>>() {
            @Override
            public void onSuccess(List<ABCMessage> abcMessages) {
                // With zero or one message the list is left as it is.
                if (abcMessages != null && abcMessages.size() > 1) {
                    reData(abcMessages);
                }
            }

            @Override
            public void onError(ABCErrorCode abcErrorCode) {

            }
        });
    }

    private void reData(List<ABCMessage> abcMessages) {
        // The original entry is kept aside before the list is cleared so its URL can be matched.
        ImgPreviewMo imgPreviewMo = mImgUrls.get(0);
        mImgUrls.clear();
        int index = 0;
        for (int i = 0; i < abcMessages.size(); i++) {
            if (abcMessages.get(i).getMessageContent() instanceof ABCImageMessage) {
                ABCMediaContent abcMediaContent = (ABCImageMessage) abcMessages.get(i).getMessageContent();
                // Index takes the message position i. For example, for messages [A, B, C] where
                // C's URL equals the opened image, index is 2 and the pager opens the third page.
                // With no match it stays 0, and if several match the last wins.
                if (imgPreviewMo.imgUrl.equals(abcMediaContent.getUrl())) {
                    index = i;
                }
                ImgPreviewMo imgByConversation = new ImgPreviewMo();
                imgByConversation.imgUrl = abcMediaContent.getUrl();
                mImgUrls.add(imgByConversation);
            }
        }
        // Notifies before setCurrentItem so the pager knows the new page count.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(index, false);

    }

    private void initMenu() {
        mMenuPopupWindow = new MenuPopupWindow(this);
        mMenuPopupWindow.setOnItemClickListener(new MenuPopupWindow.onItemClickListener() {
            @Override
            public void onItemClick(PopupWindowMenuMo popupWindowMenuMo) {
                mMenuPopupWindow.dismiss();
                // Id 1 is RECORD_WB. Every other item, which in the menu built below is only
                // SAVE_PIC, takes the save branch.
                if (popupWindowMenuMo.id == 1) {
                    // The current page's URL is turned into a content Uri asynchronously, and the
                    // whiteboard opens only if a Uri is emitted.
                    getImageUri(mImgUrls.get(mViewPager.getCurrentItem()).imgUrl, new Consumer<Uri>() {
                        @Override
                        public void accept(Uri uri) throws Exception {
                            long ms = System.currentTimeMillis();
                            WeikeMo weikeMo = new WeikeMo();
                            // A portrait 16:9 board whose id is the current time in milliseconds.
                            weikeMo.paper_type = PaperType.PORTRAIT_16_9.value();
                            weikeMo.id = ms;
                            // Uses IMG_RECORD_REQUEST_CODE so onActivityResult can relay the
                            // recording.
                            ABCWhiteBoardActivity.startWhiteBoardActivity(ImgPreviewActivity.this, IMG_RECORD_REQUEST_CODE, weikeMo, mAbcConversation, uri);
                            mMenuPopupWindow.dismiss();
                        }
                    });

                } else {
                    // Glide decodes the current page's image to a Bitmap, then hands it to
                    // saveBitMapToPhone.
                    GlideApp.with(ImgPreviewActivity.this).asBitmap().load(mImgUrls.get(mViewPager.getCurrentItem()).imgUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            saveBitMapToPhone(resource);
                        }
                    });
                }
            }
        });
        ArrayList<PopupWindowMenuMo> list = new ArrayList<>();
        // The ids passed here must agree with the id check in the click listener above.
        PopupWindowMenuMo recored = new PopupWindowMenuMo(getString(com.abc.agency.baseui.R.string.record_white_board_str), RECORD_WB);
        PopupWindowMenuMo save = new PopupWindowMenuMo(getString(com.abc.agency.baseui.R.string.save_pic), SAVE_PIC);
        list.add(recored);
        list.add(save);

        mMenuPopupWindow.setData(list);
    }

    private void saveBitMapToPhone(final Bitmap resource) {

        // The gallery insert runs on an io thread, and the success toast is shown on the main
        // thread.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
                // Inserts the bitmap through the content resolver with the app name and an empty
                // string.
                CapturePhotoUtils.insertImage(getContentResolver(), resource, AppUtils.getAppName(), "");
                e
                        .onSuccess(resource);
            }
        })
                .subscribeOn(Schedulers
                        .io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        ToastUtils.showShort(com.abc.agency.baseui.R.string.save_succeess);

                    }
                });

    }

    /**
     * Copies the file in 1 KB chunks until read returns no more bytes. Failures are logged through
     * BuglyLog instead of thrown, and both streams are closed in finally even after an error.
     */
    public static void copy(File oldPath, File newPath) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(oldPath);
            outStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            BuglyLog.e(ImgPreviewActivity.class.getSimpleName(), e.getMessage());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Loads the URL at this position into the view, showing an error drawable on failure and no
     * fade. Reusing a pooled view replaces any earlier Glide request for it.
     */
    private void loadImg(int position, PhotoView photoView) {
        GlideApp.with(photoView)
                .load(mImgUrls.get(position).imgUrl)
                .error(com.abc.agency.baseui.R.drawable.quote_img_error)
                .dontAnimate()
                .into(photoView);
    }

    /**
     * Page views come from the removeViews pool when possible. Each view is its own page key,
     * which is why isViewFromObject compares identity.
     */
    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = null;
            // Takes a pooled view first and creates a PhotoView only when the pool is empty.
            if (removeViews.size() > 0) {
                photoView = removeViews.remove(0);
            } else {
                photoView = new PhotoView(ImgPreviewActivity.this);
            }
            // Recorded so the observer can find the view now shown at this position.
            mDatas.put(position, photoView);
            container.addView(photoView);
            loadImg(position, photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Looked up by position, so the map must still hold this position from
            // instantiateItem.
            PhotoView photoView = mDatas.remove(position);
            // Clears the image before pooling so a reused view shows no old picture while the new
            // one loads.
            photoView.setImageResource(0);
            removeViews.add(photoView);

        }
    }

    /**
     * Runs after notifyDataSetChanged and reloads only the current page.
     */
    DataSetObserver onChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            LogUtils.dTag("zc", "onChanged: ");
            // The current position may have no view attached yet, for example before the pager has
            // laid out its pages.
            if (mDatas.get(mViewPager.getCurrentItem()) != null) {
                loadImg(mViewPager.getCurrentItem(), mDatas.get(mViewPager.getCurrentItem()));
            }
        }
    };

    public static final int RECORD_WB = 1;
    public static final int SAVE_PIC = 2;

    private void initListener() {

    }

    /**
     * Request code for the whiteboard recording started from the menu.
     */
    public static final int IMG_RECORD_REQUEST_CODE = 2001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful whiteboard result is handled. The preview then finishes either way,
        // but it sets a result only when all three extras are valid, and otherwise the caller gets
        // the default cancelled result.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMG_RECORD_REQUEST_CODE) {
                String imgPath = data.getStringExtra("send_video_img_path");
                String videoPath = data.getStringExtra("send_video_video_path");
                // A missing duration defaults to -1, which fails the check time > 0 below.
                long time = data.getLongExtra("send_video_duration", -1);
                if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(videoPath) && time > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("send_video_img_path", imgPath);
                    intent.putExtra("send_video_video_path", videoPath);
                    intent.putExtra("send_video_duration", time);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

        }
    }

    /**
     * Downloads the original-size file through Glide and wraps it in a FileProvider content Uri.
     * get() blocks until the download finishes. Nothing is emitted when the Uri is null, and
     * onComplete is never called.
     */
    public void getImageUri(final String imageUrl, Consumer<Uri> uriConsumer) {
        Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> e) throws Exception {
                Uri imageUri = null;
                File target = GlideApp.with(ImgPreviewActivity.this).downloadOnly().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // The authority is the package name plus ".img.provider", so it must match a
                // FileProvider declared with that authority.
                imageUri = FileProvider.getUriForFile(ImgPreviewActivity.this, getPackageName() + ".img.provider", target);
                if (imageUri != null) {
                    e.onNext(imageUri);
                }

            }
        }).compose(RxSchedulers.<Uri>io_main()).subscribe(uriConsumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BuglyLog.e(ImgPreviewActivity.class.getSimpleName(), String.valueOf(throwable.getMessage()));
            }
        });
    }
}
