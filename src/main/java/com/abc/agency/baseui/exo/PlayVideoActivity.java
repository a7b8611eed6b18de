/*
 * Plays one video full screen in landscape with ExoPlayer, taking the content item from the
 * launching intent, and lets horizontal-free swipe gestures on the player view change window
 * brightness and music volume behind a small percentage popup. The player is built in onResume and
 * released in onPause; releasing stores the current window and position, and the next build
 * prepares the media again and seeks back there. A loading spinner, a replay button shown at the
 * end and an error panel are switched by the player callbacks, and tapping the error panel with a
 * network present sets needRetrySource so initExoPlayer re-prepares the existing player. When the
 * item carries view and like counts, a share popup builds share actions from it, and share results
 * come back through onActivityResult into UMShareAPI.
 */
package com.abc.agency.baseui.exo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.popupwindow.ShareMatchPopupWindow;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.ToastUtils;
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
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class PlayVideoActivity extends BaseActivity implements ExoPlayer.EventListener {

    /**
     * Intent extra key under which startPlayVideoActivity stores the parcelable item and initData
     * reads it back.
     */
    private static final String CONTENT_BEAN = "content_bean";
    /**
     * Delay in milliseconds between the end of a brightness or volume swipe and hiding the popup.
     */
    private static final int HIDE_DURATION = 1000;
    private SimpleExoPlayerView videoView;
    private SimpleExoPlayer player;
    private ImageView ivSrc;
    private TextView tvPart;
    private AudioManager audioManager;
    private int mMaxVolume;
    /**
     * Last volume level set by a swipe; each swipe re-reads the real stream volume first, so this
     * -1 start value is never used in the math.
     */
    private int volume = -1;
    private Handler handler = new Handler();
    
    DataSource.Factory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    private LinearLayout llPop;
    private WeKeListResp.ContentBean data;
    private LinearLayout llError;
    private boolean needRetrySource;
    private ImageView ivCompletion;
    private SpinKitView spinKitView;
    private ShareMatchPopupWindow popupWindow;


    /**
     * Only way the shown code passes the content item in; without the extra, initData shows an
     * error toast and finishes.
     */
    public static void startPlayVideoActivity(Context context, WeKeListResp.ContentBean contentBean) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(CONTENT_BEAN, contentBean);
        context.startActivity(intent);
    }

    /**
     * Saved playback position in milliseconds; both fields start at 0, are filled by
     * updateResumePosition or onPlayerError, and are reset to C.INDEX_UNSET once initExoPlayer
     * seeks to them.
     */
    private long resumePosition;
    private int resumeWindow;

    SimpleExoPlayerView.onStatusChange statusChangeListener = new SimpleExoPlayerView.onStatusChange() {
        @Override
        public void onBrightnessSlide(float percent) {
            // Cancel any pending hide so the popup stays up for the whole swipe; endSlide
            // schedules it again.
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // A negative value means the window follows the system setting, so the system value on
            // its 0 to 255 scale is turned into a fraction; for example 128 gives about 0.502.
            if (lpa.screenBrightness < 0)
                lpa.screenBrightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            // Continuing the example, a slide of 0.1 gives about 0.602, shown as 60%; the result
            // is then clamped to the 0.1 to 1.0 range so the screen never goes fully dark.
            lpa.screenBrightness = lpa.screenBrightness + percent;
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.1f)
                lpa.screenBrightness = 0.1f;
            getWindow().setAttributes(lpa);

            ivSrc.setImageResource(R.drawable.souhu_player_bright);
            tvPart.setText(((int) (lpa.screenBrightness * 100)) + "%");
        }

        @Override
        public void onVolumeSlide(boolean increace) {
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            // Reading the stream each time keeps the step in sync with changes made by the
            // hardware keys.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (increace) {
                // Each call moves one step; with a maximum of 15 and a current level of 7, raising
                // gives 8 and the text shows 8 * 100 / 15 = 53% by integer division.
                volume = Math.min(volume + 1, mMaxVolume);
            } else {
                volume = Math.max(volume - 1, 0);
            }
            // Flag 0 changes the level without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (volume == 0) {
                ivSrc.setImageResource(R.drawable.souhu_player_silence);
                tvPart.setText("0%");
            } else {
                ivSrc.setImageResource(R.drawable.souhu_player_volume);
                tvPart.setText((volume * 100) / mMaxVolume + "%");
            }
        }

        @Override
        public void endSlide() {
            // Hides the popup one second after the finger lifts, unless a new swipe cancels it
            // first.
            handler.postDelayed(hideRunnable, HIDE_DURATION);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tintManager.setStatusBarVisibility(View.GONE);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which configures videoView.
        setContentView(R.layout.ac_play_back_live);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        initView();
        initData();
        videoView.setOnStatusChange(statusChangeListener);
        // The audio manager is only needed once a volume swipe arrives, so setting it after the
        // listener is attached is enough.
        initAudioManager();
    }

    private void initAudioManager() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void initData() {

        data = getIntent().getParcelableExtra(CONTENT_BEAN);
        if (data == null) {
            ToastUtils.showShort(R.string.dataerror);
            finish();
        } else {

            videoView.setTitle(data.name);
            videoView.setLabelText(data.labelBOList);
            videoView.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // A count of -1 on either value hides the share icon; otherwise the counts are shown
            // and sharing is enabled.
            if (data.thumbUpTimes == -1 || data.browseTimes == -1) {
                videoView.hideShareIcon();
            } else {

                videoView.setRightData(data.browseTimes,data.thumbUpTimes);

                videoView.setShareListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup is created on first tap and reused for later taps.
                        if (popupWindow == null) {
                            popupWindow = new ShareMatchPopupWindow(PlayVideoActivity.this, data.name, new ShareMatchPopupWindow.IShareListener() {
                                @Override
                                public ShareAction getShareAction(SHARE_MEDIA media) {

                                    // Without a share URL no action is returned, so the chosen
                                    // platform has nothing to share.
                                    if (data != null && !TextUtils.isEmpty(data.shareUrl)) {

                                        UMImage image = new UMImage(PlayVideoActivity.this, data.coverUrl);
                                        UMWeb web = new UMWeb(data.shareUrl);
                                        web.setTitle(data.name);//标题
                                        web.setThumb(image);  //缩略图
                                        web.setDescription(getString(R.string.share_weike, data.name));//描述

                                        return new ShareAction(PlayVideoActivity.this)
                                                .setPlatform(media)
                                                .withMedia(web)
                                                .withText(getString(R.string.share_weike, data.name));
                                    }

                                    return null;
                                }

                                @Override
                                public void onShareGroupClick() {
                                    if (data != null) {
                                        // Opens the in-app target picker with request code 100001
                                        // and closes the popup.
                                        ShareTargetSelectActivity.startShareTargetSelectActivity(PlayVideoActivity.this, 100001, data);
                                        popupWindow.dismiss();
                                    }
                                }
                            });
                        }
                        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Posted by endSlide and removed at the start of each swipe.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            llPop.setVisibility(View.GONE);
        }
    };

    @Override
    public void onLoadingChanged(boolean isLoading) {

        // Shows the spinner while the player is fetching data and hides it otherwise.
        if (isLoading) {
            spinKitView.setVisibility(View.VISIBLE);
        } else {
            spinKitView.setVisibility(View.GONE);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Builds the player or reuses it each time the activity comes to the front; onPause
        // releases it, so this usually builds a new one.
        initializePlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    private void initializePlayer() {
        initExoPlayer();
    }



    private void releasePlayer() {
        // Saves the position before releasing so the next initExoPlayer can seek back to it;
        // nulling the field is what makes that call build a new player.
        if (player != null) {
            updateResumePosition();
            player.release();
            player = null;

        }
    }

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // Non-seekable content stores C.TIME_UNSET instead of a position; Math.max keeps a
        // seekable position at 0 or above.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void initView() {

        videoView = findViewById(R.id.video_view);
        ivSrc = findViewById(R.id.iv_src);
        tvPart = findViewById(R.id.tv_part);
        llError = findViewById(R.id.ll_error);
        llPop = findViewById(R.id.ll_pop);
        spinKitView = findViewById(R.id.spin_kit);
        ivCompletion = findViewById(R.id.iv_completion);
        ivCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次播放
                ivCompletion.setVisibility(View.GONE);
                // Replays from the start of the first window.
                player.seekTo(0, 0);
                player.setPlayWhenReady(true);
            }
        });

        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an active network the tap does nothing and the panel stays.
                if (isNetworkConnected(v.getContext())) {
                    //重试
                    needRetrySource = true;
                    llError.setVisibility(View.GONE);
                    // Disabling the panel ignores repeated taps until showErrorView enables it
                    // again.
                    llError.setEnabled(false);
                    initializePlayer();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards share results to the sharing library so it can finish the platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initExoPlayer() {

        // With an existing player and no pending retry, the method does nothing, so repeated calls
        // keep the current playback.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance( PlayVideoActivity.this, trackSelector);
            player.addListener(this);

            videoView.setShowMultiWindowTimeBar(true);
            videoView.setPlayer(player);
            // The data source shares the bandwidth meter with the adaptive track selection so its
            // measurements feed track choice.
            dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "app"), bandwidthMeter);
            extractorsFactory = new  DefaultExtractorsFactory();
        }
        // Preparing again is needed both for a fresh player and after an error, since a failed
        // player does not recover by itself.
        if (needNewPlayer || needRetrySource) {
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(data.videoUrl), dataSourceFactory,  extractorsFactory,
                    handler, null);
            player.prepare(mediaSource);
            // On the very first prepare both saved fields are 0, so this seeks to window 0 at
            // position 0; after the reset to C.INDEX_UNSET later prepares skip the seek until a
            // release or an error stores a position again.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition&&resumePosition!=C.INDEX_UNSET) {
                player.seekTo(resumeWindow, resumePosition);
                resumePosition=C.INDEX_UNSET;
                resumeWindow=C.INDEX_UNSET;
            }
            // Playback starts as soon as enough data is buffered.
            player.setPlayWhenReady(true);
            needRetrySource = false;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                break;
            case ExoPlayer.STATE_BUFFERING:

                break;
            // Once ready, the spinner, replay button and error panel are all hidden, which also
            // clears them after a replay or a retry.
            case ExoPlayer.STATE_READY:
                spinKitView.setVisibility(View.GONE);
                ivCompletion.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                break;
            // At the end only the replay button is shown; the player stays prepared so the button
            // can seek and play again.
            case ExoPlayer.STATE_ENDED:
                showEndView();
                break;
        }
    }

    private void showEndView() {

        ivCompletion.setVisibility(View.VISIBLE);

    }


    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Every error is shown and made retryable. The position is saved here so that the retry
        // resumes from it.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.getCurrentPosition();
        showErrorView(error);
    }

    /**
     * The error argument is not read; every error shows the same panel, and enabling it lets the
     * retry tap work again.
     */
    private void showErrorView(ExoPlaybackException error) {
        llError.setVisibility(View.VISIBLE);
        llError.setEnabled(true);
    }

    /**
     * Returns false for a null context or when no network is active; otherwise it reports whether
     * the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
