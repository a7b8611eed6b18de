/*
 * Plays back the audio of a section fetched by id through the presenter, and lets the user either
 * share the section or go on to save it. onCreate wires the views, asks the presenter for the
 * section, and onSuccess fills in the title and labels before preparing a MediaPlayer on the
 * section's audio URL. Playback state lives in mPlayState, with the position kept as mPlayLength
 * in milliseconds and mPlaySeekBarProgress in whole seconds. While playing, a 100 ms Handler tick
 * advances both values. Playback only begins through playAudio's seekTo, whose onSeekComplete
 * starts the player and the tick. In edit mode the right button opens a save screen, and an OK
 * result from it closes this one; in any other mode it opens a share dialog.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.weke.SectionInfoResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.weike.IWeiKeSectionView;
import com.abc.agency.baseui.presenter.weike.WeiKeSectionPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.ui.widget.section.record.RecordProgressView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the presenter's view callback, the share dialog's item listener and the share SDK's
 * result listener, so events from all three arrive on this activity.
 */
public class RecordPreviewActivity extends ActionBarActivity<WeiKeSectionPresenter> implements IWeiKeSectionView, ShareDialog.OnItemClickListener, UMShareListener {

    public static final int MODE_PREVIEW = 0;
    /**
     * Is a value of mPlayState together with PLAY_DISABLE and PLAY_ENABLE, not a mode like the
     * constants around it.
     */
    private static final int PLAYING = 2;
    public static final int MODE_EDIT = 1;

    /**
     * These are the intent extra keys that startRecordPreviewActivity writes and that initView and
     * initData read back.
     */
    private static final String PREVIEW_MODE = "preview_mode";
    private static final String SECTION_ID = "section_id";

    TextView tvLabelFirst;

    TextView tvLabelSecond;

    TextView tvLabelThird;

    ImageView ivPlayControl;

    SeekBar recordSeekbar;

    TextView tvPlayTime;

    TextView tvRecordTime;

    RecordProgressView recordProgressView;
    /**
     * Caps the playback length in milliseconds: 600 * 1000 = 600,000 ms, which is ten minutes, and
     * onPrepared clamps the player duration to it.
     */
    private static final int MAX_LENGTH = 600 * 1000;
    /**
     * PLAY_DISABLE equals 0, the default of mPlayState, so taps on the play button do nothing
     * until setPlayFileUrl switches to PLAY_ENABLE.
     */
    private static final int PLAY_DISABLE = 0;
    private static final int PLAY_ENABLE = 1;

    private SectionMo mSectionMo;
    private ArrayList<LabelMo> mLabelMos = new ArrayList<>();
    /**
     * Holds the three label views in display order; updateSectionInfo fills them by the same index
     * as mLabelMos.
     */
    private ArrayList<TextView> mTvLabelList = new ArrayList<>();
    private Handler mPlayHandler = new Handler();
    private Runnable mPlayRunnable;
    private long mSectionId;

    private MediaPlayer mMediaPlayer;
    private int mPlayState;
    /**
     * Holds the playback position in milliseconds; the timer advances it by 100 per tick, and
     * playAudio uses it as the seekTo target.
     */
    private int mPlayLength;
    private String mPlayFileUrl;
    private int mPlayTotalTime;
    private ShareDialog mShareDialog;
    /**
     * Holds the seek bar position in whole seconds, kept equal to mPlayLength / 1000 as the timer
     * runs.
     */
    private int mPlaySeekBarProgress;
    private int mPreviewMode;

    RelativeLayout rlSectionLables;

    public static void startRecordPreviewActivity(Context context, long sectionId, int previewMode) {
        Intent intent = new Intent(context, RecordPreviewActivity.class);
        intent.putExtra(SECTION_ID, sectionId);
        intent.putExtra(PREVIEW_MODE, previewMode);
        context.startActivity(intent);
    }

    private KProgressHUD mLoadingProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_preview);
        CrashReport.setUserSceneTag(this, 62977);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvLabelFirst = getView(R.id.tv_label_first);
        tvLabelSecond = getView(R.id.tv_label_second);
        tvLabelThird = getView(R.id.tv_label_third);
        rlSectionLables = getView(R.id.rl_section_labels);

        ivPlayControl = getView(R.id.iv_play_control);
        recordSeekbar = getView(R.id.record_seekbar);
        tvPlayTime = getView(R.id.tv_play_time);
        tvRecordTime = getView(R.id.tv_record_time);
        recordProgressView = getView(R.id.record_progress_view);
        // Stays on screen from prepareAsync until onPrepared dismisses it.
        mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(this, true, "");

        mTvLabelList.add(tvLabelFirst);
        mTvLabelList.add(tvLabelSecond);
        mTvLabelList.add(tvLabelThird);

        showBackIcon();
        // Yields -1 when the extra is missing, which falls into the else branch just as
        // MODE_PREVIEW does.
        mPreviewMode = getIntent().getIntExtra(PREVIEW_MODE, -1);
        if (mPreviewMode == MODE_EDIT) {
            rlSectionLables.setVisibility(View.GONE);

            setRightText(getString(R.string.next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the save screen through an action built from the package name and
                    // passes the loaded section; 768 is sent both as an extra and as the request
                    // code that onActivityResult checks.
                    Intent intent = new Intent(getPackageName() + ".SECTION_SAVE");
                    intent.putExtra("section_mo", mSectionMo);
                    intent.putExtra("section_save_request_mode", 768);
                    startActivityForResult(intent, 768);
                }
            });

        } else {
            setRightImg(R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mSectionMo is set only in onSuccess, so taps made before the section loads
                    // are ignored.
                    if (mSectionMo != null) {
                        showShareDialog();
                    }
                }
            });
        }
    }

    private void initData() {
        // Defaults to -1 when the extra is absent, and that value is still passed to the
        // presenter.
        mSectionId = getIntent().getLongExtra(SECTION_ID, -1);
        mPresenter.getSectionById(mSectionId);
    }

    private void initListener() {
        // Toggles between PLAY_ENABLE and PLAYING. Pausing keeps mPlayLength, so the next tap
        // seeks back to the same spot. While the state is PLAY_DISABLE, taps are ignored.
        ivPlayControl.setOnClickListener(v -> {
            if (mPlayState == PLAY_ENABLE) {
                mPlayState = PLAYING;
                ivPlayControl.setImageDrawable(getResources().getDrawable(R.drawable.record_continue));
                playAudio();
            } else if (mPlayState == PLAYING) {
                mPlayState = PLAY_ENABLE;
                ivPlayControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_bofang));
                mMediaPlayer.pause();
                pausePlayTime();
            }
        });


        recordSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the seek bar onto the progress view; both are measured in seconds, since
                // onPrepared gives them the same maximum.
                recordProgressView.setCurrentProgress(progress);
                ObjectAnimator.ofInt(recordProgressView, "currentProgress", progress).start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the player and the tick while the user drags, so timer updates do not move
                // the thumb under the finger.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    pausePlayTime();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Converts the drop point to milliseconds, so progress 7 gives mPlayLength 7000.
                // Playback resumes there only if the state is still PLAYING; otherwise the
                // position waits for the next tap.
                mPlaySeekBarProgress = seekBar.getProgress();
                mPlayLength = mPlaySeekBarProgress * 1000;
                if (mPlayState == PLAYING) {
                    playAudio();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object... result) {
        super.onSuccess(result);
        // Only a SectionInfoResp in the first slot is handled; other results reach only the
        // superclass.
        if (result[0] instanceof SectionInfoResp) {
            mSectionMo = ((SectionInfoResp) result[0]).data;
            updateSectionInfo();
        }
    }

    private void updateSectionInfo() {
        setTitle(CommonUtil.cutMaxString(12, mSectionMo.title));
        // addAll appends to the existing list, and the loop then shows one label view per entry by
        // index.
        mLabelMos.addAll(mSectionMo.labelBOList);
        for (int i = 0; i < mLabelMos.size(); i++) {
            mTvLabelList.get(i).setVisibility(View.VISIBLE);
            mTvLabelList.get(i).setText(mLabelMos.get(i).content);
        }
        setPlayFileUrl(mSectionMo.audioUrl);
    }

    public void setPlayFileUrl(String fileUrl) {
        mPlayFileUrl = fileUrl;
        // Loading a new file resets the state to playable from the start.
        mPlayState = PLAY_ENABLE;
        mPlayLength = 0;
        mPlaySeekBarProgress = 0;
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // Reuses a single player; reset returns it to the idle state so that setDataSource is
        // accepted again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingProgressBar.dismiss();
                // A duration of 754,300 ms is clamped to 600,000, giving a seek bar and progress
                // maximum of 600 seconds.
                mPlayTotalTime = mMediaPlayer.getDuration();
                if (mPlayTotalTime > MAX_LENGTH) {
                    mPlayTotalTime = MAX_LENGTH;
                }
                recordProgressView.setMaxProgress(mPlayTotalTime / 1000);
                recordProgressView.setMaxLength(mPlayTotalTime);

                recordSeekbar.setMax(mPlayTotalTime / 1000);
                tvRecordTime.setText(CommonUtil.getRecordTime(mPlayTotalTime));
            }
        });
        try {
            mMediaPlayer.setDataSource(mPlayFileUrl);
            // Preparing is async; the loading dialog stays up until onPrepared dismisses it. If
            // setDataSource throws, the dialog is not shown and the state becomes PLAY_DISABLE.
            mMediaPlayer.prepareAsync();
            if (!mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.show();
            }
        } catch (IOException e) {
            BuglyLog.e(RecordPreviewActivity.class.getSimpleName(), e.getMessage());
            mPlayState = PLAY_DISABLE;
        }
        // On completion the button, timer and position go back to their start values, so the next
        // tap plays from zero.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayState = PLAY_ENABLE;
                ivPlayControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_bofang));
                pausePlayTime();
                mPlayLength = 0;
                mPlaySeekBarProgress = 0;
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Playback starts only once the seek finishes, so it begins at the requested
                // position, and playTime then drives the displayed time.
                mMediaPlayer.start();
                playTime();
            }
        });
    }

    private void playAudio() {
        // Moves the seek bar to the stored second before seeking; the seek callback then starts
        // the audio.
        recordSeekbar.setProgress(mPlaySeekBarProgress);
        mMediaPlayer.seekTo(mPlayLength);
    }

    private void playTime() {
        mPlayRunnable = new Runnable() {
            @Override
            public void run() {
                // The position comes from counted 100 ms ticks, not from the player. After 21
                // ticks it is 2100, and 2100 / 1000 = 2 moves the seek bar from 1 to 2.
                mPlayLength += 100;
                // Once the counted time passes the capped total, the tick removes itself instead
                // of reposting.
                if (mPlayLength > mPlayTotalTime) {
                    pausePlayTime();
                } else {
                    if (mPlayLength / 1000 > mPlaySeekBarProgress) {
                        mPlaySeekBarProgress = mPlayLength / 1000;
                        recordSeekbar.setProgress(mPlaySeekBarProgress);
                    }

                    tvPlayTime.setText(CommonUtil.getRecordTime(mPlayLength));
                    mPlayHandler.postDelayed(this, 100);
                }
            }
        };
        mPlayHandler.postDelayed(mPlayRunnable, 100);
    }


    private void pausePlayTime() {
        // Nulling the runnable after removal makes repeated calls harmless, such as the one in
        // onDestroy after a pause.
        if (mPlayHandler != null && mPlayRunnable != null) {
            mPlayHandler.removeCallbacks(mPlayRunnable);
            mPlayRunnable = null;
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player; the timer runnable is removed here as well.
        pausePlayTime();
        releaseMediaPlayer();
    }

    @Override
    protected WeiKeSectionPresenter getPresenter() {
        return new WeiKeSectionPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for the 768 save request closes the preview; every other result goes to the
        // share SDK, which needs it to finish its own flows.
        if (resultCode == RESULT_OK && requestCode == 768) {
            finish();
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showShareDialog() {
        // The dialog is created once, on first use, and reused after that; show is skipped if it
        // is already visible.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
        } else if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA share_media) {
        // If the target app is not installed, only a toast appears. Otherwise sharing needs a
        // loaded section with a non-empty share URL, and it sends a web link with a title, a
        // description and a thumbnail.
        if (!UMShareAPI.get(this).isInstall(this, share_media)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
        } else {
            if (mSectionMo != null && !TextUtils.isEmpty(mSectionMo.shareUrl)) {
                UMWeb web = new UMWeb(mSectionMo.shareUrl);
                web.setTitle(mSectionMo.title);
                web.setDescription(getString(R.string.share_weike, mSectionMo.title));
                web.setThumb(getUMImage(mSectionMo));
                new ShareAction(this)
                        .setPlatform(share_media)
                        .setCallback(this)
                        .withMedia(web)
                        .withText(getString(R.string.share_weike, mSectionMo.title))
                        .share();
            }
        }
    }

    @Override
    public void onShareImChat() {
        if (mSectionMo != null) {
            // Passes the whole section to the in-app chat target picker, tagged as a section
            // share.
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_WEI_KE_SECTION, mSectionMo);
        }
    }

    @Override
    public void onEmpty(Object... result) {

    }

    /**
     * Ignores its argument and always returns the same drawable as the thumbnail.
     */
    public UMImage getUMImage(SectionMo sectionMo) {
        return new UMImage(this, R.drawable.voice_list);
    }

    @Override
    public void onStart(SHARE_MEDIA media) {
        // The loading indicator shown here is hidden again in onResult, onError and onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        hideLoading();
        // Posts the error toast through runOnUiThread, while hideLoading is called on the
        // callback's own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        hideLoading();

        // Cancelling from QQ or QZONE only hides the loading indicator and shows no toast; other
        // platforms show a cancel message.
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            return;
        } else {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }
}
