/*
 * A custom Android widget that records microphone audio in pausable WAV segments, plays back the
 * result and lets the user delete the last segment or all of them. A click on ivRecordControl goes
 * to recordOperation, which moves between STATE_START, STATE_CONTINUE (capturing) and STATE_PAUSE,
 * and STATE_FINISH is set once the time cap is reached. Each new segment gets a fresh recorder and
 * file through resetRecorder and file(1). stopRecord merges all segments into one file when there
 * is more than one, and playAudio plays whichever file resultFileName names. Two Handler runnables
 * tick every 100 ms to track recording and playback time. mSourceFiles, mRecordPauseLengthList and
 * points grow and shrink together per segment, and the listener is called without a null check, so
 * it has to be set before any interaction.
 */
package com.abc.agency.baseui.ui.widget.section.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abc.agency.baseui.App;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.WavMergeUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import org.norletia.common.util.util.TimeUtils;

/**
 * @describe :录音系控件
 */

public class RecordView extends LinearLayout {
    private Context mContext;
    // 播放
    public static final int PLAY_ENABLE = 1;
    public static final int PLAYING = 2;
    public static final int PLAY_DISABLE = 0;
    // 录音
    public static final int STATE_START = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_CONTINUE = 2;
    public static final int STATE_FINISH = 3;
    // 最大录音时间设置为 10 分钟
    private static final int MAX_LENGTH =  600 * 1000;
    /**
     * One seek bar step per second of the 600 second cap, so every progress value in this class is
     * in whole seconds.
     */
    private static final int MAX_SEEK_PROGRESS = 600;


    TextView tvRecordTip;
    ImageView ivRecordPlay;
    CustomSeekBar recordSeekbar;
    LinearLayout llRecordSeek;
    TextView tvPlayTime;
    TextView tvRecordTime;
    ImageView ivRecordLabel;
    RelativeLayout rlRecordProgress;
    ImageView ivRecordControl;
    TextView tvRecordControlTip;
    TextView tvRecordDelete;
    LinearLayout llSectionRecord;

    /**
     * Both handlers bind to the looper of the thread that builds the view, so the tick runnables
     * update views on that thread.
     */
    private Handler mRecordHandler = new Handler();
    private Runnable mRecordRunnable;

    private MediaPlayer mMediaPlayer;
    /**
     * Milliseconds recorded so far, built up 100 at a time by the recording tick and rolled back
     * when a segment is deleted.
     */
    private int mPlayState;
    private int mRecordLength;
    /**
     * Playback position in milliseconds, advanced by the playback tick and reset to 0 when
     * recording starts or playback completes.
     */
    private int mPlayLength;
    /**
     * Whole seconds recorded, which is the furthest point the seek bar may be dragged to.
     */
    private int mSeekBarProgress;
    /**
     * Whole second where playback resumes; playAudio seeks to this value times 1000.
     */
    private int mPlaySeekBarProgress;
    private int mRecordState;
    /**
     * True when mResultFile is a merged file made by file(0) rather than one of the source
     * segments, so stopRecord knows it may delete it before merging again.
     */
    private boolean hasMergeFlag;
    // 合并之后播放的文件名称
    private String resultFileName;
    // 录音结果文件
    private File mResultFile;
    // 单段录音文件(当需要支持暂停继续时)
    private Recorder mRecorder;
    /**
     * Path and File of the newest segment, set by file(1) and used as the result when only one
     * segment exists.
     */
    private String mergeFileName;
    private File mMergeFile;
    // 图表指示点
    private List<Integer> points = new ArrayList<>();
    // 合成时的源文件
    private List<File> mSourceFiles = new ArrayList<>();
    //暂停录制的录音时间列表
    private ArrayList<Integer> mRecordPauseLengthList = new ArrayList<>();

    OnRecordListener mOnRecordListener;

    private Handler mPlayHandler = new Handler();
    private Runnable mPlayRunnable;

    /**
     * Directory under the external storage root that holds both segment files and merged results;
     * initData creates it if missing.
     */
    public static final String AUDIO_SDCARD_DIR = Environment.getExternalStorageDirectory() + "/agency/audio/";

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because initData sets the seek bar maximum and initListener attaches
     * handlers to the inflated views.
     */
    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.record_view, this, true);
        tvRecordTip = (TextView) view.findViewById(R.id.tv_record_tip);
        ivRecordPlay = (ImageView) view.findViewById(R.id.iv_record_play);
        recordSeekbar = (CustomSeekBar) view.findViewById(R.id.record_seekbar);
        llRecordSeek = (LinearLayout) view.findViewById(R.id.ll_record_seek);
        tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
        tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
        ivRecordLabel = (ImageView) view.findViewById(R.id.iv_record_label);
        rlRecordProgress = (RelativeLayout) view.findViewById(R.id.rl_record_progress);
        ivRecordControl = (ImageView) view.findViewById(R.id.iv_record_control);
        tvRecordControlTip = (TextView) view.findViewById(R.id.tv_record_control_tip);
        // Inflating with attachToRoot true returns this widget, so looking it up on this instead
        // of view searches the same tree.
        tvRecordDelete = (TextView) findViewById(R.id.tv_record_delete);
        llSectionRecord = (LinearLayout) view.findViewById(R.id.ll_section_record);
    }

    private void initData() {
        hasMergeFlag = false;
        mPlayState = PLAY_DISABLE;
        mRecordState = STATE_START;
        mRecordLength = 0;
        mSeekBarProgress = 0;
        // With a maximum of 600, a progress value of n means n seconds of audio.
        recordSeekbar.setMax(MAX_SEEK_PROGRESS);
        // 保存录音的目录
        File dir = new File(AUDIO_SDCARD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void initListener() {
        ivRecordPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to PLAYING calls playAudio, which resumes from mPlaySeekBarProgress
                // seconds, so after a pause playback restarts at the last whole second reached.
                if (mPlayState == PLAY_ENABLE) {
                    mPlayState = PLAYING;
                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.playing));
                    playAudio();
                } else if (mPlayState == PLAYING) {
                    mPlayState = PLAY_ENABLE;
                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                    // 暂停播放
                    mMediaPlayer.pause();
                    // Removing the tick keeps mPlayLength and mPlaySeekBarProgress at their
                    // current values for the next resume.
                    pausePlayTime();
                }
            }
        });

        ivRecordControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is refused with a toast when App.canRecordAudio returns false, and a
                // rapid second click is dropped by the double click check.
                if (!App.canRecordAudio()) {
                    ToastUtils.showShort(R.string.record_no_hub);
                    return;
                }
                if (!CommonUtil.isFastDoubleClick()) {
                    recordOperation();
                }
            }
        });
        tvRecordDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is offered only between segments or after the cap, never while
                // capturing or before the first recording.
                if (mRecordState == STATE_PAUSE || mRecordState == STATE_FINISH) {
                    new CommonDialog(getContext(), CommonDialog.TYPE_YES_NO, getContext().getString(R.string.del_record_voice),
                            "", getContext().getString(R.string.cancel),
                            getContext().getString(R.string.confirm), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            delRecordVoice();
                        }
                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
            }

            // Removes only the newest segment, then rolls length, seek bar, points and the result
            // file back to how they were after the previous segment.
            private void delRecordVoice() {
                // 录音点击的是删除,则停止播放
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    pausePlayTime();
                    mPlayState = PLAY_ENABLE;
                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                }
                // 当已经合成一次,删掉后再点击删除,移除多余的wav
                if (mResultFile.exists()) {
                    deleteFile(mResultFile);
                }
                // 当剩余的文件大于1个的时候,则删除最后一个
                if (mSourceFiles.size() > 1) {
                    // 删除源文件中的最后一个文件,
                    deleteFile(mSourceFiles.get(mSourceFiles.size() - 1));
                    mSourceFiles.remove(mSourceFiles.size() - 1);
                    // 修改删除后的录音状态
                    mRecordState = RecordView.STATE_PAUSE;
                    // 修改录音的总时长,为删除后的时长
                    mRecordLength = mRecordPauseLengthList.get(mRecordPauseLengthList.size() - 2);
                    // 暂停列表中删除最后一次暂停的时间(由于删除会把之前的录音的最后一次的暂停时间一起删除,所以不做特殊处理)
                    mRecordPauseLengthList.remove(mRecordPauseLengthList.size() - 1);
                    // Whole seconds, truncated, so 5000 ms gives progress 5.
                    mSeekBarProgress = mRecordLength / 1000;
                    recordSeekbar.setProgress(mSeekBarProgress);
                    // 删除指示点(除了正在录音的状态,删掉上一个录音文件,则时间点也需要删掉)
                    removePoint();
                    recordSeekbar.setSecondaryProgress(mSeekBarProgress);
                    mOnRecordListener.onRecordProgressUpdate(mSeekBarProgress);
                    tvRecordTime.setText(CommonUtil.getRecordTime(mRecordLength));

                    tvRecordControlTip.setText(R.string.record_continue);
                    ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_record_click));
                } else if (mSourceFiles.size() == 1) {
                    deleteFile(mSourceFiles.get(0));
                    // 如果只剩余一个的时候,则删除后直接清空集合
                    mSourceFiles.clear();
                    mOnRecordListener.onRestAudio();
                }

                // 删除之后重新合成音频
                if (mSourceFiles.size() > 1) {
                    // 合并标记置成true
                    hasMergeFlag = true;
                    // file(0) picks a new timestamped path and sets resultFileName, which
                    // playAudio reads; the merge writes into that path.
                    mResultFile = file(0);
                    try {
                        WavMergeUtil.mergeWav(mSourceFiles, mResultFile);
                    } catch (IOException e) {
                        BuglyLog.e(getClass().getSimpleName(), e.getMessage());
                    }
                } else if (mSourceFiles.size() == 1) {
                    hasMergeFlag = false;
                    resultFileName = mSourceFiles.get(0).getAbsolutePath();
                    mResultFile = mSourceFiles.get(0);
                } else {
                    resetAudio();
                }
            }
        });
        // Returning true consumes the long press, so the single click delete does not also fire.
        tvRecordDelete.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mRecordState == STATE_PAUSE  || mRecordState == STATE_FINISH) {
                    // 录音点击的是删除,则停止播放
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    new CommonDialog(mContext, CommonDialog.TYPE_YES_NO, mContext.getString(R.string.delete_all_audio),
                            "", mContext.getString(R.string.cancel),
                            mContext.getString(R.string.delete_str), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            // 当已经合成一次,删掉后再点击删除,移除多余的wav
                            deleteFile(mResultFile);
                            for (File sourceFile : mSourceFiles) {
                                deleteFile(sourceFile);
                            }
                            mSourceFiles.clear();
                            mOnRecordListener.onRestAudio();
                            resetAudio();
                        }
                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
                return true;
            }
        });

        // Dragging is clamped to mSeekBarProgress so playback can never be positioned past the
        // recorded audio.
        recordSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 不能拖过已录制的进度
                if (progress > mSeekBarProgress){
                    recordSeekbar.setProgress(mSeekBarProgress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                    pausePlayTime();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drop before the recorded end while not capturing becomes the new playback
                // start. Example: with 12 s recorded, dropping at 4 sets mPlayLength to 4000 and
                // restarts playback at 4 s if it was playing; otherwise the next play starts
                // there.
                if (seekBar.getProgress() < mSeekBarProgress && mRecordState != STATE_CONTINUE){
                    mPlaySeekBarProgress = seekBar.getProgress();
                    mPlayLength = mPlaySeekBarProgress * 1000;
                    if (mPlayState == PLAYING){
                        playAudio();
                    }
                } else {
                    // Dropping at the end, or while capturing, snaps back to the recorded end and
                    // clears any playing state so the next play starts from 0.
                    seekBar.setProgress(mSeekBarProgress);
                    tvPlayTime.setText(CommonUtil.getRecordTime(mSeekBarProgress * 1000));
                    if (mPlayState == PLAYING) {
                        mPlayState = PLAY_ENABLE;
                        ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                        mPlayLength = 0;
                        mPlaySeekBarProgress = 0;
                    }
                    mOnRecordListener.onRecordProgressUpdate(mSeekBarProgress);
                }
            }
        });
    }

    private void removePoint() {
        // Takes the newest marker off both the local list and the seek bar so the two stay in
        // step.
        if (points.size() > 0){
            Integer point = points.get(points.size() - 1);
            points.remove(point);
            recordSeekbar.removePoint(point);
        }
    }

    /*
       重置录音
     */
    private void resetAudio() {
        // Returns the widget to its never-recorded state; resultFileName becomes null, so
        // getAudioFile reports no audio afterwards.
        hasMergeFlag = false;
        resultFileName = null;
        mPlayState = RecordView.PLAY_DISABLE;
        mRecordState = RecordView.STATE_START;
        mRecordLength = 0;
        mSeekBarProgress = 0;
        recordSeekbar.setProgress(mSeekBarProgress);
        recordSeekbar.removeAllPoint();
        points.clear();
        recordSeekbar.setSecondaryProgress(mSeekBarProgress);
        mOnRecordListener.onRecordProgressUpdate(mSeekBarProgress);
        tvRecordTime.setText(CommonUtil.getRecordTime(mRecordLength));

        ivRecordPlay.setVisibility(View.GONE);
        tvPlayTime.setVisibility(View.GONE);
        tvRecordControlTip.setText(R.string.record_start);
        ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_record_click));
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.cannot_delete_recording);
        topDrawable.setBounds(0,0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
        tvRecordDelete.setCompoundDrawables(null, topDrawable,null,null);
        tvRecordDelete.setVisibility(View.GONE);
    }

    /*
           录音操作
    */
    private void recordOperation() {
        // Each click advances the state machine: START or PAUSE goes to CONTINUE with a new
        // segment, CONTINUE goes to PAUSE, and FINISH only shows a toast.
        if (mRecordState == STATE_START){
            // 如果从未录制开始录音,先检查权限
            if (mOnRecordListener.onHasPermission()){
                tvRecordControlTip.setText(R.string.recording);
                ivRecordPlay.setVisibility(View.VISIBLE);
                // 录音中显示label
                ivRecordLabel.setVisibility(View.VISIBLE);
                tvRecordDelete.setVisibility(View.VISIBLE);
                // Seeds the length list with 0 so rolling back to the first segment has a base
                // value.
                mRecordPauseLengthList.add(0);
                // 修改为继续状态
                mRecordState = STATE_CONTINUE;
                ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.record_continue));

                // 添加点
                addPoint();
                // 重置录音机,继续录制一段
                resetRecorder();
                // 开始录音
                startRecord();
            }
        } else if (mRecordState == STATE_PAUSE){
            tvRecordControlTip.setText(R.string.recording);
            ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.record_continue));
            ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_disabled));
            // 录音中显示label
            ivRecordLabel.setVisibility(View.VISIBLE);
            // Playback is disabled while capturing, because the result file is rebuilt when this
            // segment stops.
            mPlayState = PLAY_DISABLE;
            // 设置删除按钮不可用
            Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.cannot_delete_recording);
            topDrawable.setBounds(0,0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
            tvRecordDelete.setCompoundDrawables(null, topDrawable,null,null);
            // addPoint runs before resetRecorder so the marker is placed at the length reached
            // before this segment, while mSourceFiles still lacks the new file.
            mRecordState = STATE_CONTINUE;
            // 添加点
            addPoint();
            // 重置录音机,继续录制一段
            resetRecorder();
            // 开始继续录音
            startRecord();
        } else if (mRecordState == STATE_CONTINUE){
            tvRecordControlTip.setText(R.string.record_continue);
            ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_record_click));
            ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
            // 暂停录音隐藏label
            ivRecordLabel.setVisibility(View.GONE);
            mPlayState = PLAY_ENABLE;

            ivRecordPlay.setVisibility(View.VISIBLE);
            // 设置删除按钮可用
            Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.can_delete_recording);
            topDrawable.setBounds(0,0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
            tvRecordDelete.setCompoundDrawables(null, topDrawable,null,null);
            // 设置正在录音状态为暂停录音
            mRecordState = STATE_PAUSE;
            // 暂停录音
            stopRecord();
        } else if (mRecordState == STATE_FINISH){
            ToastUtils.showShort("录音不能超过10分钟");
        }
        // Reports the state after every click, including a denied permission or a finished
        // recording.
        mOnRecordListener.onRecordStatus(mRecordState);
    }

    /**
     * @desc :添加点
     */
    private void addPoint() {
        if (mSourceFiles.size() > 0){
            // Marker position in whole seconds, so 7300 ms gives 7.
            int position = mRecordLength / 1000;
            Integer integer = new Integer(position);
            points.add(integer);
            recordSeekbar.addPoint(integer);
        }
    }

    /**
     * resetRecorder must have run first, since this starts whichever recorder it created; playback
     * is cleared and the player released so recording begins from a clean state.
     */
    public void startRecord() {
        // 开始录音时将播放置为初始状态
        mPlayLength = 0;
        mPlaySeekBarProgress = 0;
        tvPlayTime.setText(CommonUtil.getRecordTime(mPlayLength));
        tvPlayTime.setVisibility(View.GONE);
        pausePlayTime();
        releaseMediaPlayer();
        // 开始录音
        mRecorder.startRecording();
        recordTime();
    }

    /**
     * Ends the length tick, which also appends the current length to the pause list, then stops
     * capture before merging so the newest segment is part of the merge.
     */
    public void stopRecord(){
        pauseRecordTime();
        try {
            // 停止当前录制
            mRecorder.stopRecording();
            // 已经合成过,就删除之前合成的文件
            if (hasMergeFlag && mResultFile.exists()) {
                deleteFile(mResultFile);
            }
            // 合并
            if (mSourceFiles.size() > 1) {
                hasMergeFlag = true;
                mResultFile = file(0);
                WavMergeUtil.mergeWav(mSourceFiles, mResultFile);
            }
            // 当只有一个的时候直接使用该文件, 多个时使用合成后的
            if (!hasMergeFlag) {
                resultFileName = mergeFileName;
                mResultFile = mMergeFile;
            }
        } catch (IOException e) {
            BuglyLog.e(RecordView.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * The player is reset and loaded asynchronously; onPrepared seeks to the saved second, and
     * only the seek complete callback starts sound and the playback tick.
     */
    public void playAudio(){
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tvPlayTime.setVisibility(View.VISIBLE);
                recordSeekbar.setProgress(mPlaySeekBarProgress);
                mOnRecordListener.onRecordProgressUpdate(mPlaySeekBarProgress);
                // Seconds to milliseconds, so progress 4 seeks to 4000 ms.
                int position = mPlaySeekBarProgress * 1000;
                // 移动到seekBar位置,播放
                mMediaPlayer.seekTo(position);
            }
        });

        try {
            mMediaPlayer.setDataSource(resultFileName);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            BuglyLog.e(RecordView.class.getSimpleName(), e.getMessage());
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成后初始化播放状态
                mPlayState = PLAY_ENABLE;
                ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                pausePlayTime();
                mPlayLength = 0;
                mPlaySeekBarProgress = 0;
                releaseMediaPlayer();

            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mMediaPlayer.start();
                playTime();
            }
        });
    }

    /**
     * @desc :录制时间
     */
    private void recordTime() {

        // Each tick adds exactly 100 ms, so the length comes from the tick count rather than a
        // clock. Example: the tick that brings it to 600100 exceeds 600000 and finishes the
        // recording.
        mRecordRunnable = new Runnable() {
            @Override
            public void run() {
                mRecordLength += 100;
                if (mRecordLength > MAX_LENGTH){
                    mRecordState = STATE_FINISH;
                    tvRecordControlTip.setText(R.string.record_complete);
                    ivRecordControl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recording_finish));
                    // 设置删除按钮可用
                    Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.can_delete_recording);
                    topDrawable.setBounds(0,0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
                    tvRecordDelete.setCompoundDrawables(null, topDrawable,null,null);

                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                    // 停止录音隐藏label
                    ivRecordLabel.setVisibility(View.GONE);
                    mPlayState = PLAY_ENABLE;
                    ivRecordPlay.setVisibility(View.VISIBLE);
                    // stopRecord closes and merges the last segment exactly as a manual pause
                    // would, but the state stays FINISH, so further record clicks only show a
                    // toast.
                    stopRecord();
                    mOnRecordListener.onRecordStatus(mRecordState);
                } else {
                    // 录音时间长于seek时,需要给seek设置值
                    if (mRecordLength / 1000 > mSeekBarProgress){
                        mSeekBarProgress = mRecordLength / 1000;
                        recordSeekbar.setProgress(mSeekBarProgress);
                        recordSeekbar.setSecondaryProgress(mSeekBarProgress);
                        mOnRecordListener.onRecordProgressUpdate(mSeekBarProgress);
                    }
                    // 显示当前录制时间
                    tvRecordTime.setText(CommonUtil.getRecordTime(mRecordLength));
                    // 继续执行
                    mRecordHandler.postDelayed(this, 100);
                }
            }
        };
        mRecordHandler.postDelayed(mRecordRunnable, 100);
    }

    private void pauseRecordTime() {
        if (mRecordHandler != null) {
            if (mRecordRunnable != null) {
                mRecordHandler.removeCallbacks(mRecordRunnable);
                mRecordRunnable = null;
            }
        }
        // Appends the length at every stop, so the list gains one entry per finished segment after
        // the initial 0.
        mRecordPauseLengthList.add(mRecordLength);
    }

    private void playTime(){
        mPlayRunnable = new Runnable() {
            @Override
            public void run() {
                mPlayLength += 100;
                // Playback timing stops itself once it passes the recorded length, whatever the
                // player is doing.
                if (mPlayLength > mRecordLength){
                    pausePlayTime();
                } else {
                    // Like the recording tick, the seek bar is updated only when a whole second is
                    // crossed.
                    if (mPlayLength / 1000 > mPlaySeekBarProgress){
                        mPlaySeekBarProgress = mPlayLength / 1000;
                        recordSeekbar.setProgress(mPlaySeekBarProgress);
                        mOnRecordListener.onRecordProgressUpdate(mPlaySeekBarProgress);
                    }
                    // 显示当前播放时间
                    tvPlayTime.setText(CommonUtil.getRecordTime(mPlayLength));
                    // 继续执行
                    mPlayHandler.postDelayed(this, 100);
                }
            }
        };
        mPlayHandler.postDelayed(mPlayRunnable, 100);
    }

    private void pausePlayTime(){
        if (mPlayHandler != null){
            if (mPlayRunnable != null){
                mPlayHandler.removeCallbacks(mPlayRunnable);
                // Clearing the reference means a second call does nothing and a later playTime
                // installs a fresh runnable.
                mPlayRunnable = null;
            }
        }
    }


    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach frees the player when the widget leaves the window.
        releaseMediaPlayer();
    }

    private void resetRecorder() {
        // Every segment gets its own WAV recorder; file(1) both names the output and appends it to
        // mSourceFiles.
        mRecorder = OmRecorder.wav(
                new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        audioChunk.maxAmplitude();
                    }
                }), file(1));
    }

    private PullableSource mic(){
        // 16-bit PCM, mono, 44100 Hz capture from the microphone source.
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }

    /**
     * Names come from the current time at one-second resolution; a numbered suffix is added when
     * that path already exists. type 0 sets the merged result name, any other value creates and
     * registers a new source segment.
     */
    @NonNull
    private File file(int type) {
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String date = TimeUtils.getNowString(simpleDateFormat);
        String path = AUDIO_SDCARD_DIR + date + ".wav";
        for (int i = 1; new File(path).exists(); i++) {
            path = AUDIO_SDCARD_DIR + date + "_" + i + ".wav";
        }
        // The merged result is not added to mSourceFiles, so a later merge never includes an
        // earlier merged output.
        if (type == 0) {
            resultFileName = path;
            return new File(resultFileName);
        } else {
            mergeFileName = path;
            mMergeFile = new File(mergeFileName);
            mSourceFiles.add(mMergeFile);
            return mMergeFile;
        }

    }

    /**
     *  @desc :文件删除
     */
    public void deleteFile(File file){
        if (file.exists()) {
            file.delete();
        }
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.mOnRecordListener = onRecordListener;
    }

    public String getAudioFile(){
        // Null before the first stop and after a reset; otherwise the path of the single segment
        // or of the latest merge.
        return resultFileName;
    }

    public ImageView getGuideView(){
        return ivRecordControl;
    }

    public int getRecordState() {
        return mRecordState;
    }

    /**
     *  @desc :当按播放停止播放
     */
    public void stopPlay(){
        // Goes through the play button's click handler so the icon, state and timer all change
        // together; it does nothing unless audio is actually playing.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            return;
        }
        ivRecordPlay.performClick();
    }

    /**
     *  @desc :当按录音停止录音
     */
    public void stopAudioRecord(){
        // Runs the full record click path, including the capability check and double click filter,
        // so it pauses only while capturing; from STATE_START or STATE_PAUSE it starts recording
        // instead.
        ivRecordControl.performClick();
    }



    /**
     * onHasPermission gates the first start, onRestAudio fires when every segment is gone,
     * onRecordStatus gets each new state and onRecordProgressUpdate gets positions in whole
     * seconds.
     */
    public interface OnRecordListener{
        boolean onHasPermission();
        void onRestAudio();
        void onRecordStatus(int status);
        void onRecordProgressUpdate(int progress);
    }
}
