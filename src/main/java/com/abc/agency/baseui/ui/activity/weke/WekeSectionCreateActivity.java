/*
 * Builds one section of a course from pictures, a text passage and a voice recording, then hands
 * it to a save screen. Pictures come from a photo picker and are shown in a pager. While audio is
 * recorded, each page change is logged with the current recording time, so the audio can later be
 * lined up with the pictures. Record state callbacks drive the save button and the delete lock,
 * and the permission helpers put storage access and then microphone access in front of recording.
 * onActivityResult merges the picker, preview, text and save results back into shared fields, and
 * leaving always goes through a confirm dialog.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.section.SectionText;
import com.abc.agency.baseui.ui.widget.section.cycleviewpager.PictureViewPager;
import com.abc.agency.baseui.ui.widget.section.record.RecordProgressView;
import com.abc.agency.baseui.ui.widget.section.record.RecordView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.shizhefei.guide.GuideHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.norletia.common.util.util.SizeUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that grant and deny outcomes of the storage and
 * microphone requests come back through onPermissionsGranted and onPermissionsDenied.
 */
public class WekeSectionCreateActivity extends ActionBarActivity implements EasyPermissions.PermissionCallbacks {
    PictureViewPager pictureViewPager;
    SectionText llSectionText;
    RecordView sectionRecord;
    RecordProgressView ivRecordProgress;

    private int mCreateMode;
    private long mMicroWekeId;
    private boolean mSectionEditFlag = false;
    private SectionMo mSectionMo;
    private boolean mStartRecordFlag = false; //开始录音标志位
    private boolean mRecordBeginFlag = false; //开始录音计时标志位
    /**
     * Index of the picture being replaced by a single pick, or -1 when picker results should be
     * appended; onActivityResult resets it to -1 after a replace.
     */
    private int curReplace = -1;

    /**
     * The extra keys here must match the ones initData reads; mode becomes the section type and id
     * becomes the course id on the saved section.
     */
    public static void startWekeSectionCreateActivity(Context context, int mode, long id, MicroMo microMo) {
        Intent intentWekeSectionCreateActivity = new Intent(context, WekeSectionCreateActivity.class);
        intentWekeSectionCreateActivity.putExtra("section_mode", mode);
        intentWekeSectionCreateActivity.putExtra("micro_weke_id", id);
        intentWekeSectionCreateActivity.putExtra("micro_weike_mo", microMo);
        context.startActivity(intentWekeSectionCreateActivity);
    }

    private ArrayList<Pair<String, String>> mAudioPictureSyncList = new ArrayList<>(); //第一个参数是图片位置，第二个参数是时间戳
    private ArrayList<String> mSelectPictures = new ArrayList<>();
    /**
     * Page the pager currently shows, updated by onPicPageChange; it seeds the sync log and
     * extends it when recording starts.
     */
    private int mPicPosition;

    /**
     * Formatted recording position from CommonUtil.getRecordSecond, refreshed on every progress
     * tick and null until the first tick.
     */
    private String mRecordTime;
    private MicroMo mMicroMo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_weke_section_create);
        initView();
        initData();
        initListener();
        // Runs only after views, intent data and listeners are in place; initData has just cleared
        // the list, so the pager starts out empty.
        pictureViewPager.setPictures(mSelectPictures);
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        pictureViewPager = (PictureViewPager) findViewById(R.id.picture_view_pager);
        llSectionText = (SectionText) findViewById(R.id.section_text);
        sectionRecord = (RecordView) findViewById(R.id.section_record);
        ivRecordProgress = (RecordProgressView) findViewById(R.id.iv_record_progress);
        setTitle(R.string.create_section);

        // State 2 is treated as an active recording here and in hasAudio, so it is stopped before
        // the leave dialog opens.
        setLeftImg(R.drawable.ic_common_back, v -> {
            if (sectionRecord.getRecordState() == 2) sectionRecord.stopAudioRecord();
            giveUpSaveSection();
        });

        // Save starts disabled; onRecordStatus enables it only in state 1 or 3 and only when at
        // least one picture is selected.
        titleBar.getRightText().setTextColor(getResources().getColorStateList(R.color.color_right_bar));
        titleBar.getRightText().setEnabled(false);
        setRightText(getString(R.string.save), v -> startToSave());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sectionRecord != null) {
            sectionRecord.releaseMediaPlayer();
        }
    }

    /**
     * Acts only in record state 1 or 3, the same states that enable the save button, and does
     * nothing otherwise. The built section goes to the save screen under request 514, and an OK
     * result from that screen closes this one.
     */
    private void startToSave() {
        if (sectionRecord.getRecordState() == 1 || sectionRecord.getRecordState() == 3) {
            mSectionMo = new SectionMo();
            mSectionMo.type = mCreateMode;
            mSectionMo.imgUrlList.addAll(mSelectPictures);
            mSectionMo.article = llSectionText.getSectionText();
            mSectionMo.localAudioUrl = sectionRecord.getAudioFile();//本地音频保存地址
            mSectionMo.microCourseId = mMicroWekeId;
            mSectionMo.operationRecord = getAudioPicSyncData();//图文音同步数据
            SectionSaveActivity.startSectionSaveActivity(this, 514, mSectionMo, mMicroMo);

        }
    }

    /**
     * Builds the operationRecord text as position:time pairs, each followed by a comma, in the
     * order they were logged. For example, entries (0, T0) and (2, T5) give 0:T0,2:T5, and the
     * trailing comma is kept. Entries whose time is the text null are left out.
     */
    private String getAudioPicSyncData() {
        StringBuilder mAudioPicSyncStr = new StringBuilder();
        /* num1:time1,num2:time2,num3:time3, */
        for (Pair<String, String> data : mAudioPictureSyncList) {
            if (!data.second.equals("null"))
                mAudioPicSyncStr.append(data.first + ":" + data.second + ",");
        }

        LogUtils.e("sync str === " + mAudioPicSyncStr.toString());

        return mAudioPicSyncStr.toString();
    }

    private void initData() {
        // Missing extras fall back to mode -1 and course id 0.
        mCreateMode = getIntent().getIntExtra("section_mode", -1);
        mMicroWekeId = getIntent().getLongExtra("micro_weke_id", 0L);
        mMicroMo = getIntent().getParcelableExtra("micro_weike_mo");
        mSelectPictures.clear();
        mSectionEditFlag = false;
        // Reads the stored guide flag; once showGuide saves it as true, the guide is not shown
        // again.
        hasShowGuide = SharePreferencesUtil.getInstance(this).getGuide(PIC_WEI_KE_GUIDE);
    }

    protected static final String PIC_WEI_KE_GUIDE = "PIC_WEI_KE_GUIDE";
    boolean hasShowGuide = false;

    /**
     * Points a one-page tip at the recorder's guide view, placed above it and shifted up by 10 dp,
     * then stores the flag in both the field and preferences. If the recorder has no guide view,
     * nothing is shown and the flag stays false, so the next picker result tries again.
     */
    private void showGuide() {
        GuideHelper mGuide = new GuideHelper(this);
        ImageView guideView = sectionRecord.getGuideView();
        if (guideView != null) {
            GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.wei_ke_section_create_guide, Gravity.TOP | Gravity.CENTER_HORIZONTAL, new View[]{guideView});
            tipData.setLocation(0, -SizeUtils.dp2px(10));
            mGuide.addPage(tipData);
            mGuide.show(false);
            hasShowGuide = true;
            SharePreferencesUtil.getInstance(this).setGuide(PIC_WEI_KE_GUIDE, true);
        }
    }


    private void initListener() {
        pictureViewPager.setPictureOptionListener(new PictureViewPager.PictureOptionListener() {
            @Override
            public void onAddPicture(int remainNum) {
                // remainNum goes to the picker as its maximum count, so the pager decides how many
                // more pictures fit.
                mSectionEditFlag = true;
                curReplace = -1;
                selectPicture(remainNum);
            }

            @Override
            public void onPicViewClick() {//点击图片预览
                // Request 512 returns the possibly edited list as preview_result, which then
                // replaces mSelectPictures.
                PicturePreviewActivity.startPicPreviewActivity(WekeSectionCreateActivity.this, 512, mSelectPictures, pictureViewPager.getCurrentPos());
            }

            @Override
            public void onPicPageChange(int position) {
                mPicPosition = position;
                // Logs a page switch only while recording and after the first progress tick,
                // pairing the new page with the last whole second reached.
                if (mStartRecordFlag && !TextUtils.isEmpty(mRecordTime)) {//判断是否开始录音
                    LogUtils.dTag("zc", "onPicPageChange: ", position, mRecordTime);
                    mAudioPictureSyncList.add(new Pair<>(String.valueOf(position), mRecordTime));
                }
            }

            @Override
            public void onPicDel(int position) {
                new CommonDialog(WekeSectionCreateActivity.this, 1, getString(R.string.del_pic_sure), "", getString(R.string.cancel), getString(R.string.confirm),
                        new CommonDialog.DialogListner() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // The bounds check skips a stale position, and the pager is
                                // refreshed in either case.
                                if (position >= 0 && position < mSelectPictures.size())
                                    mSelectPictures.remove(position);
                                pictureViewPager.setPictures(mSelectPictures);//重新设置pictures
                            }
                        }).show();
            }

            @Override
            public void onPicReplace(int replacePosition) {//单选替换
                // Remembers the slot, then asks the picker for exactly one photo; onActivityResult
                // writes that photo into this slot.
                curReplace = replacePosition;
                selectPicture(1);
            }
        });


        sectionRecord.setOnRecordListener(new RecordView.OnRecordListener() {
            @Override
            public boolean onHasPermission() {
                // Resets the sync log for a new take and seeds it with the current page at time
                // zero, before the permission check and whatever its result. The recorder receives
                // that result, which is false while a request or settings dialog is pending.
                mRecordBeginFlag = true;
                mStartRecordFlag = true;
                mRecordTime = CommonUtil.getRecordSecond(0);
                mAudioPictureSyncList.clear();
                mAudioPictureSyncList.add(new Pair<>(String.valueOf(mPicPosition), CommonUtil.getRecordSecond(0)));
                return isCanSDCardPer();
            }

            @Override
            public void onRecordStatus(int recordStatus) {
                switch (recordStatus) {
                    case 0:
                        break;
                    case 2:
                        mStartRecordFlag = true;
                        // Deleting is locked while recording, since the logged positions are
                        // indices into mSelectPictures; onRestAudio unlocks it.
                        pictureViewPager.setIsCanDel(false);
                        //开始录音就添加同步信息
                        if (!String.valueOf(mPicPosition).equals(mAudioPictureSyncList.get(mAudioPictureSyncList.size() - 1).first)) { //当前图片与最后一条同步信息不同时才添加
                            // Reading the last entry needs a non-empty log, which
                            // onHasPermission's seed entry provides when it runs first.
                            mAudioPictureSyncList.add(new Pair<>(String.valueOf(mPicPosition), mRecordTime));
                        }
                        // Save is disabled while recording; cases 1 and 3 re-enable it only when
                        // pictures exist.
                        titleBar.getRightText().setEnabled(false);
                        break;
                    case 1:
                        mStartRecordFlag = false;
                        if (mSelectPictures.size() > 0) {
                            titleBar.getRightText().setEnabled(true);
                        }
                        break;
                    case 3://如果播放结束需要设置可保存
                        mStartRecordFlag = false;
                        if (mSelectPictures.size() > 0) {
                            titleBar.getRightText().setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRecordProgressUpdate(int progress) {
                mSectionEditFlag = true;
                // progress counts seconds and is scaled to milliseconds, so progress 7 passes 7000
                // to getRecordSecond.
                mRecordTime = CommonUtil.getRecordSecond((progress) * 1000);//每次变化一秒钟
                ivRecordProgress.setCurrentProgress(progress);
                ObjectAnimator.ofInt(ivRecordProgress, "currentProgress", progress).start();

            }

            @Override
            public void onRestAudio() {
                // Runs when the recording is reset and unlocks the picture deletion that case 2
                // locked.
                pictureViewPager.setIsCanDel(true);
            }
        });

        llSectionText.setOnClickListener(v -> {
            mSectionEditFlag = true;
            // Request 513 returns the edited text as result_content, which onActivityResult writes
            // back into llSectionText.
            MiniWekeTextActivity.startMiniWekeTextActivity(this, 513, mCreateMode, mMicroWekeId, llSectionText.getSectionText());
        });

    }


    /**
     * Opens the picker without camera, GIFs or preview, limited to remainNum photos; results
     * arrive in onActivityResult under PhotoPicker.REQUEST_CODE.
     */
    private void selectPicture(int remainNum) {
        PhotoPicker.builder()
                .setPhotoCount(remainNum)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    /**
     * Returns false and shows a one-button dialog when no picture is selected.
     */
    private boolean hasPictures() {
        if (mSelectPictures.size() < 1) {
            new CommonDialog(this, 0, getString(R.string.please_input_picture), "", getString(R.string.confirm), new CommonDialog.DialogListner() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }
            }).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns false and shows a one-button dialog when the section text is empty.
     */
    private boolean hasText() {
        if (TextUtils.isEmpty(llSectionText.getSectionText())) {
            new CommonDialog(this, 0, getString(R.string.please_input_text), "", getString(R.string.confirm), new CommonDialog.DialogListner() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            }).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Rejects state 0 and state 2 with a toast, stops any playback, then requires the recorded
     * file to exist on disk. A missing file shows a dialog instead.
     */
    private boolean hasAudio() {
        if (sectionRecord.getRecordState() == 0) {
            ToastUtils.showShort(R.string.please_record);
            return false;
        }
        if (sectionRecord.getRecordState() == 2) {
            ToastUtils.showShort(R.string.recording_error);
            return false;
        }

        sectionRecord.stopPlay();
        if (new File(sectionRecord.getAudioFile()).exists()) {
            return true;
        } else {
            new CommonDialog(this, 0, getString(R.string.please_record), "", getString(R.string.confirm), new CommonDialog.DialogListner() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            }).show();
            return false;
        }
    }

    private void giveUpSaveSection() {
        // give_up maps to onCancel, which closes the screen without saving. save maps to
        // onConfirm, which saves only after the picture and audio checks pass.
        new CommonDialog(this, 1, getString(R.string.give_up_save_section), "", getString(R.string.give_up), getString(R.string.save), new CommonDialog.DialogListner() {
            @Override
            public void onCancel() {
                WekeSectionCreateActivity.this.finish();
            }

            @Override
            public void onConfirm() {
                if (hasPictures() && hasAudio()) {
                    startToSave();
                }
            }
        }).show();
    }

    /**
     * Checks storage first and the microphone second, so a true result means both are held. When
     * storage is missing, false is returned after either the settings dialog, if EasyPermissions
     * reports an earlier denial, or a fresh request with code 8. A later grant continues in
     * onPermissionsGranted.
     */
    private boolean isCanSDCardPer() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return isCanOpenRecordAudio();
        } else {
            if (EasyPermissions.somePermissionDenied(this, permissions)) {
                showReadSDCardSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, permissions);
            }
            return false;
        }
    }

    /**
     * Follows the same pattern for the microphone under code 7 and returns true only when it is
     * already held.
     */
    private boolean isCanOpenRecordAudio() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showAudioSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_audio_recoding),
                        R.string.abc_allow, R.string.abc_deny, RECORD_AUDIO_CODE, perms);
            }
            return false;
        }
    }

    /**
     * Request codes matched in onPermissionsGranted and onPermissionsDenied to tell the two
     * requests apart.
     */
    protected static final int RECORD_AUDIO_CODE = 7;
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;

    protected void showReadSDCardSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_external_storage_granted)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }


    private void showAudioSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_permission_audio_recoding)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A storage grant moves on to the microphone check, while a microphone grant takes no
        // further step here.
        switch (requestCode) {
            case RECORD_AUDIO_CODE:
                break;
            case WRITE_EXTERNAL_STORAGE_CODE:
                isCanOpenRecordAudio();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denial opens the settings dialog for the permission that was denied.
        switch (requestCode) {
            case RECORD_AUDIO_CODE:
                showAudioSettingDialog();
                break;
            case WRITE_EXTERNAL_STORAGE_CODE:
                showReadSDCardSettingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the raw result so EasyPermissions can call back into onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Stays true until a picker result with data arrives; while it is true, cancelling the picker
     * closes the screen.
     */
    boolean isFirst = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                if (photos != null && photos.size() > 0) {
                    // Saves the current page before setPictures and restores it afterwards,
                    // mapping -1 to page 0.
                    int curItem = pictureViewPager.getCurrentPos();
                    if (curReplace == -1) {
                        mSelectPictures.addAll(photos);
                        pictureViewPager.setPictures(mSelectPictures);
                    } else {
                        // A replace uses only the first returned photo.
                        mSelectPictures.set(curReplace, photos.get(0));
                        pictureViewPager.setPictures(mSelectPictures);
                        curReplace = -1;
                    }
                    pictureViewPager.setCurrentPos(curItem == -1 ? 0 : curItem);
                }
                isFirst = false;
                // Tries the guide after any picker result that carries data.
                if (!hasShowGuide) {
                    showGuide();
                }
            }
        } else if (isFirst && resultCode == Activity.RESULT_CANCELED && requestCode == PhotoPicker.REQUEST_CODE) {
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 512) {
            if (data != null) {
                mSelectPictures.clear();
                ArrayList<String> selectPath = data.getStringArrayListExtra("preview_result");
                // Replaces the whole list with what the preview screen returned.
                mSelectPictures.addAll(selectPath);
                pictureViewPager.setPictures(mSelectPictures);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 513) {
            if (data != null) {
                //带回已填写文字
                String sectionWekeText = data.getStringExtra("result_content");
                llSectionText.setSectionText(sectionWekeText);
            }
        } else if (resultCode == RESULT_OK && requestCode == 514) {
            // An OK from the save screen closes this screen as well.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back and routes it like the title arrow: stop an active recording, then ask
        // whether to give up or save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sectionRecord.getRecordState() == 2) sectionRecord.stopAudioRecord();
            giveUpSaveSection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
