/*
 * A compact audio player for one file URL, with a play/pause icon, a seek bar in whole seconds,
 * and elapsed and total time labels. setPlayFileUrl must be called first: it resets the shared
 * MediaPlayer and prepares it asynchronously, and preparation sets the bar's range. Every play,
 * including a resume, goes through playAudio's seek, and the seek-complete callback starts
 * playback and a 100 ms ticker that advances the elapsed time and the bar. mPlayState decides
 * whether the icon starts or pauses playback.
 */
package com.abc.agency.baseui.ui.widget.section.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CommonUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.IOException;

public class RecordPlayView extends RelativeLayout {

    private Context mContext;
    ImageView ivRecordPlay;
    RelativeLayout rlRecordPlay;
    TextView tvPlayTime;
    TextView tvTotalTime;
    SeekBar playSeekBar;
    OnPlayListener mOnPlayListener;


    private Handler mPlayHandler = new Handler();
    private Runnable mPlayRunnable;

    /**
     * One of PLAY_DISABLE, PLAY_ENABLE or PLAYING. Only the last two respond to the play icon, so
     * a failed data source leaves the icon inert.
     */
    private int mPlayState;
    private static final int PLAY_DISABLE = 0;
    private static final int PLAY_ENABLE = 1;
    private static final int PLAYING = 2;


    private String mPlayFileUrl;

    /**
     * Seek bar position in whole seconds. It is the value playAudio seeks to.
     */
    private int mPlaySeekBarProgress;

    private int mPlayLength;  //播放时间，毫秒，进度条每1000毫秒更新一次
    private int mPlayTotalTime; //播放总时间，毫秒

    private MediaPlayer mMediaPlayer;

    private static final int MAX_LENGTH = 10 * 60 * 1000; //限制最长时间600秒

    private KProgressHUD mLoadingProgressBar;



    public RecordPlayView(Context context) {
        this(context, null);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.record_play_view, RecordPlayView.this);
        ivRecordPlay = (ImageView) view.findViewById(R.id.iv_record_play);
        tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
        tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);
        playSeekBar = (SeekBar) view.findViewById(R.id.play_seek_bar);
        rlRecordPlay = (RelativeLayout) view.findViewById(R.id.rl_record_play);
        mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(mContext, true, "");
    }

    private void initListener() {
        ivRecordPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayState == PLAY_ENABLE) {
                    mPlayState = PLAYING;
                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.playing));
                    playAudio();
                } else if (mPlayState == PLAYING) {
                    mPlayState = PLAY_ENABLE;
                    ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                    mMediaPlayer.pause();
                    pausePlayTime();
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    pausePlayTime();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the dragged seconds to milliseconds, for example 42 to 42000, so the
                // ticker continues from there. Playback resumes only if the state was PLAYING when
                // the drag began.
                mPlaySeekBarProgress = seekBar.getProgress();
                mPlayLength = mPlaySeekBarProgress * 1000;
                if (mPlayState == PLAYING) {
                    playAudio();
                }
            }
        });
    }

    /**
     * Starts from position 0 and enables play. The media player then prepares in the background.
     */
    public void setPlayFileUrl(String playFileUrl) {
        mPlayFileUrl = playFileUrl;
        mPlayState = PLAY_ENABLE;
        mPlayLength = 0;
        mPlaySeekBarProgress = 0;
        initMediaPlayer();
    }


    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to its idle state so that setDataSource can be called
        // again for a new URL.
        mMediaPlayer.reset();

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingProgressBar.dismiss();
                // The total time is capped at MAX_LENGTH. For example, a 700-second file shows
                // 10:00-style limits and a bar range of 600.
                mPlayTotalTime = mMediaPlayer.getDuration();
                if (mPlayTotalTime > MAX_LENGTH) {
                    mPlayTotalTime = MAX_LENGTH;
                }
                playSeekBar.setMax(mPlayTotalTime / 1000);
                tvTotalTime.setText(CommonUtil.getRecordTime(mPlayTotalTime));
            }
        });


        try {
            mMediaPlayer.setDataSource(mPlayFileUrl);
            mMediaPlayer.prepareAsync();
            if (!mLoadingProgressBar.isShowing()) {
                mLoadingProgressBar.show();
            }
        } catch (IOException e) {
            // A bad data source is logged and play is disabled. The player stays unprepared and the
            // loading dialog is not shown.
            mPlayState = PLAY_DISABLE;
            BuglyLog.e(RecordPlayView.class.getSimpleName(), e.getMessage());
        }

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the position to 0 so the next play seeks back to the start.
                mPlayState = PLAY_ENABLE;
                ivRecordPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_enable));
                pausePlayTime();
                mPlayLength = 0;
                mPlaySeekBarProgress = 0;
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mLoadingProgressBar.dismiss();
                mMediaPlayer.start();
                playTime();
            }
        });
    }


    private void playAudio() {
        // Seeks to the bar's second, for example progress 15 to 15000 ms. The loading dialog stays
        // up until onSeekComplete starts playback.
        playSeekBar.setProgress(mPlaySeekBarProgress);
        int seekPosition = mPlaySeekBarProgress * 1000;
        mMediaPlayer.seekTo(seekPosition);
        if (!mLoadingProgressBar.isShowing()) {
            mLoadingProgressBar.show();
        }
    }

    /**
     * Cancels any earlier ticker first so only one runs at a time. Elapsed time comes from
     * counting 100 ms ticks, not from the player's position.
     */
    private void playTime() {
        pausePlayTime();
        mPlayRunnable = new Runnable() {
            @Override
            public void run() {
                mPlayLength = mPlayLength + 100;
                // For example, going from 41900 to 42000 ms gives 42 seconds, which is more than
                // the bar's 41, so the bar moves. Once the count passes the total time the ticker
                // stops.
                if (mPlayLength > mPlayTotalTime) {
                    pausePlayTime();
                    return;
                } else {
                    //seekBar最小精度为1000毫秒
                    if (mPlayLength / 1000 > mPlaySeekBarProgress) {
                        mPlaySeekBarProgress = mPlayLength / 1000;
                        playSeekBar.setProgress(mPlaySeekBarProgress);
                    }
                    // The listener receives elapsed milliseconds on every tick, so it must be set
                    // before playback starts.
                    mOnPlayListener.onPlayProgress(mPlayLength);
                    tvPlayTime.setText(CommonUtil.getRecordTime(mPlayLength));
                    mPlayHandler.postDelayed(this, 100);
                }
            }
        };
        //每100毫秒刷新一次播放进度
        mPlayHandler.postDelayed(mPlayRunnable, 100);
    }


    /**
     * Nulling the runnable makes repeated calls harmless and lets playTime post a fresh one.
     */
    private void pausePlayTime() {
        if (mPlayHandler != null && mPlayRunnable != null) {
            mPlayHandler.removeCallbacks(mPlayRunnable);
            mPlayRunnable = null;
        }
    }


    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Stops the ticker if audio is playing, then frees the player. A later setPlayFileUrl creates
     * a new player.
     */
    public void release() {
        stopPlay();
        releaseMediaPlayer();
    }

    public void stopPlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            pausePlayTime();
        }
    }

    /**
     * The duration is truncated to whole seconds and is not capped by MAX_LENGTH. It returns 0
     * once the player is released.
     */
    public int getAudioDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration() / 1000;
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pausePlayTime();
        mLoadingProgressBar.dismiss();
        releaseMediaPlayer();
    }

    public interface OnPlayListener {
        void onPlayProgress(int progress);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }
}
