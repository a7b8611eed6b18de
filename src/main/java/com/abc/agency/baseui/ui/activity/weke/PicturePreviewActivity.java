/*
 * Shows a list of image paths in a pager whose pages are PaletteViews that load each picture and
 * can be drawn on. A caller starts it through startPicPreviewActivity with the list and a start
 * position, and onCreate then builds the title bar, views, adapter and listeners in a fixed order.
 * The paletteViews map is shared by the adapter, the title-bar toggle, the colour swatches and
 * undo/redo; the adapter adds entries in instantiateItem and removes them in destroyItem. Tapping
 * edit locks paging and enables drawing on the current page. Tapping complete writes that page to
 * a cache JPEG on an io thread and swaps its path into mSelectPictures, and the whole list goes
 * back to the caller under PIC_PREVIEW_RESULT.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.NoScrollViewPager;
import com.abc.agency.baseui.ui.view.menupopwindow.MenuPopupWindow;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.PaletteView;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PaletteView.Callback so each page can refresh the undo/redo buttons. Its own onClick
 * serves only the five colour swatches.
 */
public class PicturePreviewActivity extends ActionBarActivity implements PaletteView.Callback,
        View.OnClickListener {

    private static final String TAG = "PicturePreviewActivity";

    /**
     * The returned value is the full path list, in which pages saved after editing point to their
     * cache file.
     */
    public static final String PIC_PREVIEW_RESULT = "preview_result";
    private static final String SELECT_PICTURE = "select_picture";
    private static final String SELECT_POS = "select_pos";
    private static final String REQUEST_CODE = "request_code";
    private static final String TAG_EDIT = "TAG_EDIT";
    private static final String TAG_COMPLETE = "TAG_COMPLETE";

    /**
     * Read with a default of true, so callers of the four-argument starter still get the edit
     * button.
     */
    public static final String IS_CAN_EDIT = "IS_CAN_EDIT";

    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int BLACK = Color.parseColor("#000000");
    private static final int RED = Color.parseColor("#e93c2c");
    private static final int YELLOW = Color.parseColor("#fadb4a");
    private static final int GREEN = Color.parseColor("#6bdd44");

    /**
     * Pen colour shared by all pages: it is applied to new views in addPaletteView and again on
     * page selection, so the chosen colour carries across pages.
     */
    private int curColor = BLACK;

    private ImageView ivPen, ivWhite, ivBlack, ivRed, ivYellow, ivGreen, ivUndo, ivRedo;

    private LinearLayout llEditParent;

    private NoScrollViewPager previewViewPager;

    /**
     * Indexed the same as pager pages: getCount reads its size and onNext overwrites entries with
     * saved paths.
     */
    private ArrayList<String> mSelectPictures = new ArrayList<>();

    private Disposable mDisposable;

    private PicPreviewAdapter mPicPreviewAdapter;

    /**
     * Only the initListener listener updates this; the click handlers and saves read
     * previewViewPager.getCurrentItem() instead.
     */
    private int mCurrentPos = 0;
    /**
     * Holds only pages the adapter currently has instantiated, so a lookup for the current item
     * relies on that page being alive.
     */
    private Map<Integer, PaletteView> paletteViews = new HashMap<>();
    private boolean isEdit = false;

    /**
     * Built on first use and reused on later back presses.
     */
    CommonDialog giveUpSaveDialog;

    private MenuPopupWindow mMenuPopWindow;

    /**
     * Leaves IS_CAN_EDIT unset, so editing is allowed. The request code is used both for
     * startActivityForResult and as an extra.
     */
    public static void startPicPreviewActivity(Activity activity, int requestCode, ArrayList<String> pictures, int pos) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(SELECT_PICTURE, pictures);
        intent.putExtra(SELECT_POS, pos);
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passing canEdit false means initActionBar never adds the edit/complete button.
     */
    public static void startPicPreviewActivity(Activity activity, int requestCode, ArrayList<String> pictures, int pos, boolean canEdit) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(SELECT_PICTURE, pictures);
        intent.putExtra(SELECT_POS, pos);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(IS_CAN_EDIT, canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData because initData sets the adapter on the pager it
        // finds. initActionBar runs first, so its title reads "1/0" until initData rewrites it
        // with the real count.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_picture_preview);
        initActionBar();
        initView();
        initData();
        initListener();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initActionBar() {
        setTitle(String.valueOf(mCurrentPos + 1) + "/" + String.valueOf(mSelectPictures.size()));
        // 左侧按钮
        titleBar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the shown page is in edit mode, leaving asks for confirmation; otherwise
                // the list is returned at once.
                if (paletteViews.get(previewViewPager.getCurrentItem()).getIsEnableEdit()) {
                    giveUpDialog();
                } else {
                    sendResult();
                    finish();
                }
            }
        });

        boolean isCanEdit = getIntent().getBooleanExtra(IS_CAN_EDIT, true);
        if (isCanEdit) {
            titleBar.setRightText(getString(R.string.editor), TAG_EDIT);
            titleBar.setRightTextColor(getResources().getColor(R.color.c1));
            titleBar.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's tag carries the mode. Entering edit locks paging so strokes
                    // stay on one page. Leaving starts the save and then restores paging; saveData
                    // only schedules the work, so the lines after it run before the bitmap is
                    // written.
                    if (TAG_EDIT.equals(v.getTag())) {
                        titleBar.setRightText(getString(R.string.complete), TAG_COMPLETE);
                        showEditParent();
                        previewViewPager.setCanScroll(false);
                        paletteViews.get(previewViewPager.getCurrentItem()).enableEdit(true);
                    } else {
                        saveData();
                        titleBar.setRightText(getString(R.string.editor), TAG_EDIT);
                        hideEditParent();
                        previewViewPager.setCanScroll(true);
                        paletteViews.get(previewViewPager.getCurrentItem()).enableEdit(false);
                    }
                }
            });
        }
    }

    private void initView() {
        previewViewPager = (NoScrollViewPager) findViewById(R.id.preview_view_pager);
        previewViewPager.setCanScroll(true);
        // Keeps the pen colour in sync on page change. A second listener added in initListener
        // tracks position and title, and both run on every selection.
        previewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Skips indexes that have no live view in the map.
                if (paletteViews.get(i) != null) {
                    paletteViews.get(i).setPenColor(curColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        llEditParent = (LinearLayout) findViewById(R.id.ll_edit_parent);

        ivPen = (ImageView) findViewById(R.id.iv_pen);
        ivWhite = (ImageView) findViewById(R.id.iv_white);
        ivBlack = (ImageView) findViewById(R.id.iv_black);
        ivRed = (ImageView) findViewById(R.id.iv_red);
        ivYellow = (ImageView) findViewById(R.id.iv_yellow);
        ivGreen = (ImageView) findViewById(R.id.iv_green);
        ivRedo = (ImageView) findViewById(R.id.iv_redo);
        ivUndo = (ImageView) findViewById(R.id.iv_undo);

        ivWhite.setOnClickListener(this);
        ivBlack.setOnClickListener(this);
        // Black starts selected to match curColor's initial value, and lastView is seeded so the
        // first swatch tap deselects it.
        ivBlack.setSelected(true);
        lastView = ivBlack;
        ivRed.setOnClickListener(this);
        ivYellow.setOnClickListener(this);
        ivGreen.setOnClickListener(this);

        // Both start disabled until onUndoRedoStatusChanged enables them from the current page's
        // history.
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        ivRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paletteViews.get(previewViewPager.getCurrentItem()).redo();
            }
        });

        ivUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paletteViews.get(previewViewPager.getCurrentItem()).undo();
            }
        });
    }

    private void initData() {
        mSelectPictures.clear();
        ArrayList<String> pictureList = getIntent().getStringArrayListExtra(
                SELECT_PICTURE);

        // Callers must pass the picture list: a missing extra gives null, which addAll does not
        // accept.
        mSelectPictures.addAll(pictureList);
        mCurrentPos = getIntent().getIntExtra(SELECT_POS, 0);
        setTitle(String.valueOf(mCurrentPos + 1) + "/"
                + String.valueOf(mSelectPictures.size()));
        mPicPreviewAdapter = new PicPreviewAdapter();
        previewViewPager.setAdapter(mPicPreviewAdapter);

        // Called after setAdapter so the pager can move to the requested page. For example, pos 2
        // with five pictures shows page three and the title "3/5".
        previewViewPager.setCurrentItem(mCurrentPos);
    }

    private void initListener() {
        previewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPos = i;
                setTitle(String.valueOf(i + 1) + "/"
                        + String.valueOf(mSelectPictures.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void sendResult() {
        Intent intent = new Intent();
        // Every path in the list goes back with RESULT_OK, including entries that onNext replaced
        // with edited copies.
        intent.putExtra(PIC_PREVIEW_RESULT, mSelectPictures);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showEditParent() {
        llEditParent.setVisibility(View.VISIBLE);
        // Slides the bar from one bar-height below into place over 300 ms. getHeight is 0 before
        // the first layout pass, which gives no visible slide.
        ObjectAnimator.ofFloat(llEditParent, "translationY", llEditParent.getHeight(), 0).setDuration(300).start();
    }

    public void hideEditParent() {
        llEditParent.setVisibility(View.VISIBLE);
        // Slides the bar down by its own height; it stays VISIBLE and is only moved out of place.
        ObjectAnimator.ofFloat(llEditParent, "translationY", 0, llEditParent.getHeight()).setDuration(300).start();
    }

    @Override
    public void onUndoRedoStatusChanged() {
        // Reads the page at the pager's current item rather than the view that raised the
        // callback.
        ivRedo.setEnabled(paletteViews.get(previewViewPager.getCurrentItem()).canRedo());
        ivUndo.setEnabled(paletteViews.get(previewViewPager.getCurrentItem()).canUndo());
    }

    View lastView = null;

    @Override
    public void onClick(View v) {
        // Clears the previous swatch and marks the tapped one. Tapping the same swatch again just
        // keeps it selected.
        if (lastView != null && lastView != v) {
            lastView.setSelected(false);
        }
        lastView = v;
        PaletteView paletteView = paletteViews.get(previewViewPager.getCurrentItem());

        v.setSelected(true);
        int id = v.getId();
        if (id == R.id.iv_white) {
            curColor = WHITE;
        } else if (id == R.id.iv_black) {
            curColor = BLACK;
        } else if (id == R.id.iv_red) {
            curColor = RED;
        } else if (id == R.id.iv_yellow) {
            curColor = YELLOW;
        } else if (id == R.id.iv_green) {
            curColor = GREEN;
        }
        // Only the shown page gets the colour now; other live pages pick it up through
        // onPageSelected when selected.
        paletteView.setPenColor(curColor);
    }

    private void addPaletteView(int index) {
        // Inflated with a null parent so instantiateItem can add it to the pager. Each new view
        // starts read-only, uses the current pen colour and reports undo/redo changes back here.
        PaletteView paletteView = (PaletteView) LayoutInflater.from(this).inflate(R.layout.pic_preview_view, null);
        paletteView.setCallback(this);
        paletteView.enableEdit(false);
        paletteView.setPenColor(curColor);
        paletteViews.put(index, paletteView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation while the shown page is in edit mode and otherwise returns the
        // list like the title-bar back; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && paletteViews.get(previewViewPager.getCurrentItem()).getIsEnableEdit()) {
            giveUpDialog();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void giveUpDialog() {
        if (giveUpSaveDialog == null) {
            giveUpSaveDialog = new CommonDialog(this, 1, getString(R.string.palette_no_save), "", getString(R.string.give_up), getString(R.string.cancel), new CommonDialog.DialogListner() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    // Returns the current list and closes, so strokes that were never saved do not
                    // reach the result.
                    sendResult();
                    finish();
                }
            });
        }
        // The same dialog toggles: a call while it is showing dismisses it.
        if (giveUpSaveDialog.isShowing()) {
            giveUpSaveDialog.dismiss();
        } else {
            giveUpSaveDialog.show();
        }
    }

    private void saveData() {
        // Drops any earlier save subscription before starting a new one, and shows the loading
        // indicator that onComplete hides.
        disposed();
        showLoading();
        final int index = previewViewPager.getCurrentItem();
        final PaletteView currentView = paletteViews.get(index);
        Observable.create(new ObservableOnSubscribe<Pair<Integer, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, String>> emitter) throws Exception {
                // Runs on an io thread, holding the map's monitor while the page taken on the main
                // thread is written out.
                synchronized (paletteViews) {
                    PaletteView paletteView = currentView;
                    //更新才保存
                    if (paletteView.getIsEdit()) {
                        LogUtils.d(TAG, "subscribe save: " + paletteView, Looper.getMainLooper() == Looper.myLooper());
                        saveImage(index, paletteView, emitter);
                    }
                }
                // Completes whether or not a file was written, so loading is hidden even when the
                // page had no new strokes.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Integer, String> value) {
                        // Runs on the main thread. For example, saving page 1 sets
                        // mSelectPictures[1] to the new cache path, so both the pager and the
                        // result see the edited copy.
                        LogUtils.d(TAG, "onNext: ", value.first, value.second, Looper.getMainLooper() == Looper.myLooper());
                        isEdit = true;
                        mSelectPictures.set(value.first, value.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "save failed", e);
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void saveImage(int index, PaletteView paletteView, ObservableEmitter emitter) {
        // Writes the page bitmap as a JPEG at quality 100, clears the page's edited flag, recycles
        // the bitmap and emits an (index, path) pair. If the file cannot be opened, the error goes
        // to the emitter and no pair is sent.
        Bitmap mBitmap = paletteView.buildBitmap();
        // The name comes from the current millisecond time, so each save creates a new file rather
        // than overwriting an earlier one.
        final File file = FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()));

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file.getAbsolutePath());
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Cleared only after compression, so a failed open leaves the page marked as edited
            // for the next save.
            paletteView.setIsEdit(false);
            mBitmap.recycle();
            emitter.onNext(new Pair<Integer, String>(index, file.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            emitter.onError(e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * One PaletteView per position, created on demand and kept in paletteViews until the pager
     * drops that page.
     */
    private class PicPreviewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
            // Releasing the view and removing its entry means a later visit builds a fresh view
            // and reloads the image from its path.
            if (paletteViews.get(position) != null) {
                paletteViews.get(position).deInit();
                paletteViews.remove(position);
            }
        }

        @Override
        public int getCount() {
            return mSelectPictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a view still in the map or creates one. Because the image always reloads from
            // mSelectPictures, a recreated page shows the saved edited file.
            if (paletteViews.get(position) == null) {
                addPaletteView(position);
            }
            PaletteView photoView = paletteViews.get(position);

            ImageLoaderUtil.loadImage(photoView, mSelectPictures.get(position));
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending save from delivering results to this activity after it is destroyed.
        disposed();
    }

    private void disposed() {
        // Does nothing when no save has subscribed yet or the last one is already disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
