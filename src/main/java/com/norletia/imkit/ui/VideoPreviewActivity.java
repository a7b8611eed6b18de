/*
 * Plays one video, given by URL in the intent extra, full screen with the screen kept on, using an
 * ExoPlayer that is built in onResume and released in onPause. Before each release the current
 * window and position are saved, and the next build seeks back to them. Player events drive the
 * overlays: a spinner while loading, a replay button at the end, and a tappable error panel that
 * re-prepares the source when a network is available. Brightness and volume gestures from the
 * player view show a popup with the new level, which hides one second after the slide ends.
 */
package com.norletia.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.norletia.imkit.ui.widget.ChatVideoPlayerView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Registers itself as the listener of each new player, so the callbacks below always refer to the
 * player of the current resume cycle.
 */
public class VideoPreviewActivity extends BaseActivity implements ExoPlayer.EventListener {

    public static final String VIDEO_URL = "video_url";
    private SimpleExoPlayer player;
    private String mVideoUrl;
    private SpinKitView spinKitView;
    private LinearLayout llPop;
    private ImageView ivSrc;
    private TextView tvPart;
    private ImageView ivCompletion;
    private LinearLayout llError;
    private ChatVideoPlayerView videoView;
    /**
     * Saved playback spot, written on pause and on error and consumed by initExoPlayer; both
     * fields start at zero, so the first build seeks to the start of window 0.
     */
    private long resumePosition;
    private int resumeWindow;
    /**
     * Set by a tap on the error panel so initExoPlayer prepares a fresh source even though the
     * player already exists.
     */
    private boolean needRetrySource;
    private AudioManager audioManager;
    private int volume = -1;
    /**
     * Maximum music-stream volume, used as the divisor when the volume is shown as a percentage.
     */
    private int mMaxVolume;


    public static void startVideoPreviewActivity(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tintManager.setStatusBarVisibility(View.GONE);

        setContentView(R.layout.activity_video_preview);
        // Order matters: initData and initListener both use the views that initView looks up.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        videoView = (ChatVideoPlayerView) findViewById(R.id.video_view);
        llPop = (LinearLayout) findViewById(R.id.ll_pop);

        ivSrc = (ImageView) findViewById(R.id.iv_src);
        tvPart = (TextView) findViewById(R.id.tv_part);
        ivCompletion = (ImageView) findViewById(R.id.iv_completion);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);

    }

    private void initData() {
        mVideoUrl = getIntent().getStringExtra(VIDEO_URL);
        // A missing or empty URL closes the screen before the audio manager and the gesture
        // listener are set up.
        if (TextUtils.isEmpty(mVideoUrl)) {
            finish();
            return;
        }

        initAudioManager();
        videoView.setOnStatusChange(statusChangeListener);
    }

    private void initListener() {
        ivCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCompletion.setVisibility(View.GONE);
                // After STATE_ENDED the player still holds its prepared source, so seeking to the
                // start of window 0 is enough to replay.
                player.seekTo(0, 0);
                player.setPlayWhenReady(true);
            }
        });

        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing and the panel stays shown, so the user
                // can try again later.
                if (isNetworkConnected(v.getContext())) {
                    needRetrySource = true;
                    llError.setVisibility(View.GONE);
                    // Disabled so repeated taps cannot start more prepares while this one loads;
                    // showErrorView enables it again.
                    llError.setEnabled(false);
                    initializePlayer();
                }
            }
        });


        videoView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player is built on every resume because onPause releases it and sets the field to
        // null.
        initializePlayer();
    }

    private void initializePlayer() {
        initExoPlayer();
    }

    DataSource.Factory dataSourceFactory;
    ExtractorsFactory extractorsFactory;

    private void initExoPlayer() {
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            // One bandwidth meter feeds both the adaptive track selection and the data source, so
            // both work from the same estimates.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            player.addListener(this);
            videoView.setShowMultiWindowTimeBar(true);
            videoView.setPlayer(player);
            // Kept in fields so an error retry can build a new media source for the existing
            // player.
            dataSourceFactory =
                    new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, "app"), bandwidthMeter);
            extractorsFactory = new DefaultExtractorsFactory();
        }

        // A resume that finds a live player prepares nothing; a source is only prepared for a new
        // player or after a retry.
        if (needNewPlayer || needRetrySource) {
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(mVideoUrl), dataSourceFactory, extractorsFactory, handler, null);
            player.prepare(mediaSource);
            // -1 marks that there is no saved position to restore
            if (resumeWindow != C.INDEX_UNSET && resumePosition != -1L) {
                // Example: paused at 42000 ms in window 0, the next build seeks to (0, 42000) and
                // then clears both fields so that spot is used once.
                player.seekTo(resumeWindow, resumePosition);
                resumePosition = -1L;
                resumeWindow = C.INDEX_UNSET;
            }
            player.setPlayWhenReady(true);
            needRetrySource = false;
        }
    }


    /**
     * Serves both as the event handler for the media source and as the timer that hides the level
     * popup.
     */
    private Handler handler = new Handler();
    ChatVideoPlayerView.onStatusChange statusChangeListener = new ChatVideoPlayerView.onStatusChange() {
        @Override
        public void onBrightnessSlide(float percent) {
            // Cancels a pending hide from an earlier slide so the popup stays up during this
            // gesture.
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A negative value means the window follows the system brightness, so the system
            // setting (0 to 255, default 255) is scaled to 0 to 1 first.
            if (lp.screenBrightness < 0)
                lp.screenBrightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            // Example: system setting 128 gives about 0.50; a slide of 0.1 gives 0.60, shown as
            // 60%; the result is clamped to 0.1 through 1.0.
            lp.screenBrightness += percent;
            if (lp.screenBrightness > 1.0f)
                lp.screenBrightness = 1.0f;
            else if (lp.screenBrightness < 0.1f)
                lp.screenBrightness = 0.1f;
            getWindow().setAttributes(lp);

            ivSrc.setImageResource(R.drawable.souhu_player_bright);

            tvPart.setText(((int) (lp.screenBrightness * 100)) + "%");


        }

        @Override
        public void onVolumeSlide(boolean volumeUp) {
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            // Read fresh on every step so changes made with the hardware keys are included.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeUp) {
                volume = Math.min(volume + 1, mMaxVolume);
            } else {
                volume = Math.max(volume - 1, 0);
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (volume == 0) {
                ivSrc.setImageResource(R.drawable.souhu_player_silence);
                tvPart.setText("0%");
            } else {
                ivSrc.setImageResource(R.drawable.souhu_player_volume);
                // Example: with a maximum of 15, going up from 7 sets 8 and shows 800 / 15 = 53%
                // by integer division.
                tvPart.setText((volume * 100) / mMaxVolume + "%");
            }
        }

        @Override
        public void endSlide() {
            // Hides the popup one second after the finger lifts, unless another slide cancels it
            // first.
            handler.postDelayed(hideRunnable, HIDE_DURATION);
        }
    };
    private static final int HIDE_DURATION = 1000;
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            llPop.setVisibility(View.GONE);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Must run before release, since it reads the window and position from the player.
            updateResumePosition();
            player.release();
            player = null;
        }
    }

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // Non-seekable windows store C.TIME_UNSET instead of a position, and negative positions
        // are clamped to 0.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            spinKitView.setVisibility(View.VISIBLE);
        } else {
            spinKitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {

            case ExoPlayer.STATE_READY: {
                // Reaching READY clears every overlay, including the error panel after a
                // successful retry.
                spinKitView.setVisibility(View.GONE);
                ivCompletion.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                break;
            }

            case ExoPlayer.STATE_ENDED: {
                showEndView();
                break;
            }

        }
    }

    private void showEndView() {
        // Resets the controller's seek bar before the replay button is shown.
        videoView.getControllerView().resetSeekBarView();
        ivCompletion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every error shows the error view, with the position saved for the retry.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.getCurrentPosition();
        showErrorView(error);
    }

    private void showErrorView(ExoPlaybackException error) {
        // Enabling the panel makes it accept the next retry tap.
        llError.setVisibility(View.VISIBLE);
        llError.setEnabled(true);

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Runs only after the URL check in initData, so the gesture callbacks always find both fields
     * set.
     */
    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
