/*
 * Shows a recorded section (pictures, audio, optional article text) and lets the user set its
 * title and labels before saving. onCreate reads the section, course and request mode from the
 * Intent and fills the views. While the audio plays, progress is mapped through the picture/second
 * pairs parsed from operationRecord to pick the page shown in the pager. On save, the request mode
 * and section type decide whether to fetch a picture token, update the section, start the upload
 * service or create the section through the presenter. The activity then returns RESULT_OK and
 * finishes.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.weike.IWeiKeSectionView;
import com.abc.agency.baseui.presenter.weike.WeiKeSectionPresenter;
import com.abc.agency.baseui.service.UploadSectionService;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.AddCustomLabelView;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.abc.agency.baseui.ui.widget.section.cycleviewpager.PictureViewPager;
import com.abc.agency.baseui.ui.widget.section.record.RecordPlayView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.norletia.common.util.util.NetworkUtils;
import org.norletia.common.util.util.SizeUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 保存课程
 */

public class SectionSaveActivity extends ActionBarActivity implements IWeiKeSectionView, EasyPermissions.PermissionCallbacks {

    /**
     * Pager in read-only mode; initView turns off delete and swiping, so only audio progress
     * changes its page.
     */
    PictureViewPager pictureViewPager;
    RecordPlayView   recordPlayView;
    TextView         tvSectionText;

    NoEmojiMultiEditInputView etSectionName;
    AddCustomLabelView        addSectionLabel;

    /**
     * Request code for the picture preview; onActivityResult replaces the whole picture list with
     * its result.
     */
    private static final int REQUEST_PREVIEW_CODE = 16;
    // 图片位置与其开始显示的音频秒数
    private ArrayList<Pair<String, String>> mAudioPictureSyncList = new ArrayList<>();
    /**
     * Pictures in display order: for mode 259 the local images come first and the network images
     * follow, since initData appends imgUrlList after them.
     */
    private ArrayList<String>               mSectionPictureList   = new ArrayList<>();
    private     WeiKeSectionPresenter mWeiKeSectionPresenter;
    private     SectionMo             mSectionMo;
    private     MicroMo               mMicroMo;
    /**
     * Defaults to -1 when the Intent lacks the extra, which falls into the create branch of
     * saveSection.
     */
    private     int                   mRequestMode;

    /**
     * The request mode is also used as the request code, so the caller can tell which save flow
     * returned RESULT_OK.
     */
    public static void startSectionSaveActivity(Activity context, int requestMode, SectionMo sectionMo, MicroMo microMo) {
        Intent intent = new Intent(context, SectionSaveActivity.class);
        intent.putExtra("section_mo", sectionMo);
        intent.putExtra("section_save_request_mode", requestMode);
        intent.putExtra("micro_weike_mo", microMo);
        context.startActivityForResult(intent, requestMode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_section_save);
        initView();
        initData();
        initListener();
        // The numeric scene tag is passed as it stands; initView must run before initData because
        // initData writes into the views it looks up.
        CrashReport.setUserSceneTag(this, 62977);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio doesn't keep playing after the screen is gone.
        if (recordPlayView != null) {
            recordPlayView.release();
        }
    }

    private void initView() {
        pictureViewPager = (PictureViewPager) findViewById(R.id.picture_view_pager);
        recordPlayView = (RecordPlayView) findViewById(R.id.record_play_view);
        tvSectionText = (TextView) findViewById(R.id.tv_section_text);
        etSectionName = (NoEmojiMultiEditInputView) findViewById(R.id.et_section_name);
        addSectionLabel = (AddCustomLabelView) findViewById(R.id.add_section_label);
        showBackIcon();
        setTitle(R.string.save_section);
        // The network check comes first, so offline users see the timeout message even when the
        // title is empty.
        setRightText(getString(R.string.save), v -> {
            if (NetworkUtils.isAvailableByPing()) {
                // Only the trimmed title is checked for emptiness; saveSection stores the
                // untrimmed text.
                if (TextUtils.isEmpty(etSectionName.getContentText().trim())) {
                    ToastUtils.showShort(R.string.empty_section_title);
                    return;
                }
                saveSection();
            } else {
                ToastUtils.showShort(R.string.connect_timeout);
            }
        });
        pictureViewPager.hideDel();
        pictureViewPager.setCanScroll(false);
        // Together with setCanScroll(false), this leaves the pager showing one picture, moved only
        // by the play listener.
        pictureViewPager.forceHideRecyclerView(true);

        etSectionName.setContentGravity(Gravity.CENTER_VERTICAL);
        etSectionName.hideStatTextView();
        etSectionName.setEditGravity(Gravity.CENTER);
        etSectionName.setContentMaxLine(1);
        etSectionName.setHorizontallyScrolling(true);
        // Single horizontally scrolling line, centered, at least 40dp tall.
        etSectionName.setMinHeight(SizeUtils.dp2px(40));
    }

    private void initData() {
        mSectionMo = getIntent().getParcelableExtra("section_mo");
        mMicroMo = getIntent().getParcelableExtra("micro_weike_mo");
        // 259 and 768 are the two edit modes; any other value is treated as a new section in
        // saveSection.
        mRequestMode = getIntent().getIntExtra("section_save_request_mode", -1);
        if (mSectionMo.localImgUrlList == null) {
            // Ensures the list exists, because mode 259 and saveSection read its size without a
            // null check.
            mSectionMo.localImgUrlList = new ArrayList<>();
        }
        //因为是本地的，所以重新配置数据
        if (mRequestMode == 259) {
            mSectionPictureList.addAll(mSectionMo.localImgUrlList);
            // Both edit modes play from audioUrl by copying it into localAudioUrl, which
            // setPlayFileUrl reads below.
            mSectionMo.localAudioUrl = mSectionMo.audioUrl;
            //添加标题
            etSectionName.setContentText(mSectionMo.title);
            //添加标签
            for (int i = 0; i < mSectionMo.labelBOList.size(); i++) {
                addSectionLabel.addLabelText(mSectionMo.labelBOList.get(i).content);
            }
        } else if (mRequestMode == 768) {
            mSectionMo.localAudioUrl = mSectionMo.audioUrl;

            etSectionName.setContentText(mSectionMo.title);
            //添加标签
            for (int i = 0; i < mSectionMo.labelBOList.size(); i++) {
                addSectionLabel.addLabelText(mSectionMo.labelBOList.get(i).content);
            }
        }
        // Must run before playback starts, since the play listener reads mAudioPictureSyncList on
        // every progress tick.
        updateAudioPicSyncData();

        //来源于网络的图片数据
        mSectionPictureList.addAll(mSectionMo.imgUrlList);
        // The same list object is passed to the preview screen and refilled in onActivityResult.
        pictureViewPager.setPictures(mSectionPictureList);

        recordPlayView.setPlayFileUrl(mSectionMo.localAudioUrl);

        // The article view stays hidden for a null or empty article.
        if (!TextUtils.isEmpty(mSectionMo.article)) {
            tvSectionText.setVisibility(View.VISIBLE);
            tvSectionText.setText(mSectionMo.article);
        } else {
            tvSectionText.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        pictureViewPager.setPictureOptionListener(new PictureViewPager.PictureOptionListener() {
            @Override
            public void onPicReplace(int position) {

            }

            @Override
            public void onAddPicture(int currentSize) {

            }

            @Override
            public void onPicDel(int position) {

            }

            @Override
            public void onPicViewClick() {
                // Preview opens on the current page; the final false argument is passed as it
                // stands.
                PicturePreviewActivity.startPicPreviewActivity(SectionSaveActivity.this, REQUEST_PREVIEW_CODE, mSectionPictureList, pictureViewPager.getCurrentPos(), false);
            }

            @Override
            public void onPicPageChange(int position) {

            }
        });
        recordPlayView.setOnPlayListener(new RecordPlayView.OnPlayListener() {
            @Override
            public void onPlayProgress(int currentProgress) {
                // Sets the page only when it differs from the current one, so repeated ticks
                // inside one interval do nothing.
                int position = getPosition(currentProgress);
                LogUtils.dTag("onPlayProgress", "onPlayProgress: ", currentProgress, position);
                if (position != pictureViewPager.getCurrentPos()) {
                    pictureViewPager.setCurrentPos(position);
                }
            }

            // Finds the interval holding progress/1000 and returns its picture position. Example
            // with pairs (0,0),(1,5),(2,12): progress 7000 gives 7s, which lies in [5,12), so it
            // returns 1; progress 15000 passes the last start 12 on the final pass and returns 2.
            private int getPosition(int progress) {
                if (mAudioPictureSyncList.size() == 1) {
                    // With a single pair, its position is returned whatever the time.
                    return Integer.parseInt(mAudioPictureSyncList.get(0).first);
                }
                int size = mAudioPictureSyncList.size();
                for (int i = 1; i < size; i++) {
                    int startTime = Integer.valueOf(mAudioPictureSyncList.get(i - 1).second);
                    int endTime = Integer.valueOf(mAudioPictureSyncList.get(i).second);
                    if (startTime <= progress / 1000 && endTime > progress / 1000) {
                        return Integer.parseInt(mAudioPictureSyncList.get(i - 1).first);
                    } else if (endTime <= progress / 1000 && i == size - 1) {
                        return Integer.parseInt(mAudioPictureSyncList.get(i).first);
                    }
                }
                // Reached for an empty list or a time before the first start, so the first page is
                // shown.
                return 0;
            }

        });
    }

    private void updateAudioPicSyncData() {
        String resultStr = mSectionMo.operationRecord;
        if (resultStr != null) {
            // operationRecord holds comma-separated "position:second" entries; an entry without a
            // colon is skipped and any text after a second colon is ignored.
            String[] resultStrArray = resultStr.split(",");
            for (String content : resultStrArray) {
                String[] pictureSecond = content.split(":");
                if (pictureSecond.length > 1) {
                    mAudioPictureSyncList.add(new Pair<>(pictureSecond[0], pictureSecond[1]));
                }
            }
        }
    }

    private void saveSection() {
        // Copies the edited title, labels and recorded duration into the section before any branch
        // sends it.
        mSectionMo.title = etSectionName.getContentText();
        mSectionMo.courseLabelStr = addSectionLabel.getAllLabelStr();
        mSectionMo.audioDuration = recordPlayView.getAudioDuration();

        if (mRequestMode == 259) {
            if (mSectionMo.type != 1 && mSectionMo.type != 3 && mSectionMo.type != 5 &&
                    mSectionMo.localImgUrlList.size() > 0) {
                // Types other than 1, 3 and 5 that have local images take the token path with
                // index 0 instead of updating here.
                mWeiKeSectionPresenter.getUpdateSectionPictureToken(mSectionMo, 0);
            } else {
                if (mSectionMo.localImgUrlList.size() <= 0) {
                    // Rebuilds imgUrlStr only when there are no local images; ["a","b"] becomes
                    // "a,b," with a trailing comma.
                    StringBuilder urlStr = new StringBuilder();
                    for (int i = 0, size = mSectionMo.imgUrlList.size(); i < size; i++) {
                        urlStr.append(mSectionMo.imgUrlList.get(i) + ",");
                    }
                    mSectionMo.imgUrlStr = urlStr.toString();
                }
                mWeiKeSectionPresenter.updateSection(mSectionMo);
            }
        } else if (mRequestMode == 768) {
            // Mode 768 sends the section without touching its picture lists.
            mWeiKeSectionPresenter.updateSection(mSectionMo);
        } else {
            mSectionMo.imgUrlList.clear();
            // For a new section the displayed list, including preview edits, becomes imgUrlList
            // and the local list is emptied.
            mSectionMo.imgUrlList.addAll(mSectionPictureList);
            mSectionMo.localImgUrlList.clear();
            if (mSectionMo.type != 1) {
                // Sections of type 1 are created directly; every other type goes to the upload
                // service.
                UploadSectionService.startUploadSectionService(this, mSectionMo);
            } else {
                mWeiKeSectionPresenter.createSection(mSectionMo);
            }
            //如果不是在已经建好的微课中添加课程，该返回课程列表
            if (mSectionMo.microCourseId == 0) {
                WeiKeSectionListActivity.startWeikeSectionListActivityWithInfo(this, mMicroMo);
            }
        }
        // Set right after the request is dispatched, without waiting for any presenter callback in
        // this class.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onEmpty(Object... pData) {

    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily; saveSection reads the field directly, so it relies on this having been
        // called before the save button is pressed.
        if (mWeiKeSectionPresenter == null) {
            mWeiKeSectionPresenter = new WeiKeSectionPresenter(this);
        }
        return mWeiKeSectionPresenter;
    }

    private void selectPicture(int photoNum) {
        // Starts the picker with the camera, GIFs and preview off; its result is handled in
        // onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(photoNum)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;

    /**
     * Returns true only when both storage permissions are held. Otherwise it shows the settings
     * dialog if some were denied before, or asks for them under code 8, and returns false either
     * way.
     */
    private boolean isCanSDCardPer() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }
        if (EasyPermissions.somePermissionDenied(this, permissions)) {
            showReadSDCardSettingDialog();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code), R.string.abc_allow,
                    R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, permissions);
        }
        return false;
    }

    protected void showReadSDCardSettingDialog() {
        new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_external_storage_granted)
                .setNegativeButton(R.string.abc_cancel)
                .build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial with code 8 sends the user to the settings dialog; other codes are ignored.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_CODE:
                //拒绝了文件读写权限
                showReadSDCardSettingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_CODE) {
            if (data != null) {
                mSectionPictureList.clear();
                ArrayList<String> photos = data.getStringArrayListExtra("preview_result");
                // Replaces rather than appends, so pictures removed in the preview drop out of the
                // list.
                mSectionPictureList.addAll(photos);
                pictureViewPager.setPictures(mSectionPictureList);
            }
        } else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // Picked photos are appended; an empty selection closes the screen, as a cancelled
                // picker does below.
                if (photos.size() > 0) {
                    mSectionPictureList.addAll(photos);
                    pictureViewPager.setPictures(mSectionPictureList);
                } else {
                    finish();
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == PhotoPicker.REQUEST_CODE) {
            finish();
        }
    }
}
