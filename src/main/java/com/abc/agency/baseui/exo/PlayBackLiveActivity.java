/*
 * Plays a list of recorded videos back to back in a full-screen, landscape ExoPlayer view, with
 * brightness and volume overlays driven by gestures. On each resume the list is copied and each
 * entry's duration is read on an IO thread with MediaPlayer. When that succeeds, the main thread
 * builds a player, clips each entry to its measured length, joins the clips into one playlist and
 * seeks to any saved position. Pausing, saving state or destroying the screen records the window
 * and position to resume from, releases the player and cancels a pending duration read. Errors
 * show a panel; when a network is active, tapping it reads the durations again, prepares the
 * playlist again and resumes at the saved spot.
 */
package com.abc.agency.baseui.exo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import com.abc.agency.baseapi.mo.RecordMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseActivity;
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
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the player's event listener, so the loading, state and error callbacks below drive
 * the spinner, the completion button and the error panel.
 */
public class PlayBackLiveActivity extends BaseActivity implements ExoPlayer.EventListener {

    private SimpleExoPlayerView videoView;
    private static final String TITLE = "TITLE";
    private SimpleExoPlayer player;
    /**
     * Window index and position (ms) for the next player to seek to. INDEX_UNSET together with -1
     * means no seek is pending, and initExoPlayer puts these values back once it has seeked.
     */
    private int resumeWindow = C.INDEX_UNSET;
    private long resumePosition = -1L;
    private ArrayList<RecordMo> videoPathList;
    /**
     * Working copy of the playlist whose entries receive the measured durations. It is null after
     * a failed duration read, which sends initExoPlayer back to reading them.
     */
    private List<RecordMo> prepareSource;
    DataSource.Factory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    private ImageView ivSrc;
    private int mMaxVolume;
    private int volume = -1;
    private AudioManager audioManager;
    /**
     * Main-thread handler, used both as the event handler for each ExoPlayer media source and to
     * post the overlay hide.
     */
    private Handler handler = new Handler();
    /**
     * Set by a tap on the error panel, so that the next start re-prepares an existing player
     * instead of only preparing newly built ones.
     */
    private boolean needRetrySource;

    private TextView mTvPart;

    private LinearLayout llError;
    private LinearLayout llPop;
    private SpinKitView spinKitView;

    /**
     * Subscription of the running duration read. It is disposed before a new read starts and when
     * the player is released, so a late result is not delivered.
     */
    private Disposable prePareDiaposable;
    private ImageView ivCompletion;
    /**
     * True from a successful duration read until initExoPlayer has started playback. It is cleared
     * then, so the next resume reads the list again.
     */
    private boolean isPrepare = false;

    private static final String PLAY_LIST_PATH = "play_list_path";
    /**
     * Delay in ms before the brightness or volume overlay hides after a slide ends.
     */
    private static final int HIDE_DURATION = 1000;

    /**
     * The list travels as a parcelable extra, so RecordMo must be Parcelable; the title is passed
     * to the player view's setTitle.
     */
    public static void startPlayBackLiveActivity(Context context, ArrayList<RecordMo> videoPathList, String title) {
        Intent intent = new Intent(context, PlayBackLiveActivity.class);
        intent.putParcelableArrayListExtra(PLAY_LIST_PATH, videoPathList);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tintManager.setStatusBarVisibility(View.GONE);
        setContentView(R.layout.ac_play_back_live);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Views must be found before initData sets the title and back listener on videoView, and
        // before the status listener is attached. Playback itself starts in onResume, not here.
        initView();
        initData();
        videoView.setOnStatusChange(statusChangeListener);
        initAudioManager();
        //统计bug
        CrashReport.setUserSceneTag(this, 62975);
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void initData() {
        videoView.setTitle(getIntent().getStringExtra(TITLE));
        videoView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPathList = getIntent().getParcelableArrayListExtra(PLAY_LIST_PATH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // releasePlayer can run several times in a row, because it nulls the player and skips a
        // subscription that is already disposed.
        releasePlayer();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen rebuilds the player that onPause released.
        initializePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    private void initializePlayer() {
        initExoPlayer();
    }

    /**
     * The position is saved before stop and release, because the window and position can no longer
     * be read from a released player.
     */
    private void releasePlayer() {
        if (player != null) {
            updateResumePosition();
            player.stop();
            player.release();
            player = null;
        }
        if (prePareDiaposable != null && !prePareDiaposable.isDisposed()) {
            prePareDiaposable.dispose();
        }
    }

    private void updateResumePosition() {
        // Only called with a live player. A window that cannot be seeked stores TIME_UNSET, which
        // differs from the -1 sentinel, so the next player still seeks to that window at its
        // default position.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void initView() {
        videoView = findViewById(R.id.video_view);
        ivSrc = findViewById(R.id.iv_src);
        mTvPart = findViewById(R.id.tv_part);
        llError = findViewById(R.id.ll_error);
        llPop = findViewById(R.id.ll_pop);
        spinKitView = findViewById(R.id.spin_kit);
        ivCompletion = findViewById(R.id.iv_completion);
        videoView.hideShareIcon();
        ivCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCompletion.setVisibility(View.GONE);
                // Restarts from the start of the first window of the concatenated playlist. If the
                // activity was paused after playback ended, player is null and the start is kept as
                // the resume position for the player built on resume.
                if (player == null) {
                    resumeWindow = 0;
                    resumePosition = 0;
                    return;
                }
                player.seekTo(0, 0);
                player.setPlayWhenReady(true);
            }
        });
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an active network the tap does nothing and the panel stays visible.
                if (isNetworkConnected(v.getContext())) {
                    needRetrySource = true;
                    llError.setVisibility(View.GONE);
                    // Disabled so repeated taps cannot start several retries while one is running.
                    llError.setEnabled(false);
                    // isPrepare is false after a start or a failed read, so this reads the
                    // durations again; needRetrySource then makes the second pass re-prepare an
                    // existing player.
                    initializePlayer();
                }
            }
        });
    }

    /**
     * Runs twice per start. With isPrepare false it only launches the duration read; that read's
     * success calls back with isPrepare true to build and start the player. For example, on resume
     * after a pause the player is null, so the second pass builds a player, prepares the playlist
     * and seeks to the saved window and position.
     */
    private void initExoPlayer() {
        boolean needNewPlayer = player == null;
        if (isPrepare && prepareSource != null) {
            if (needNewPlayer) {
                // The same bandwidth meter feeds both the adaptive track selection and the data
                // source factory, so measured throughput informs the choice of track.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
                player.addListener(this);
                videoView.setShowMultiWindowTimeBar(true);
                videoView.setPlayer(player);
                dataSourceFactory = new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, "app"), bandwidthMeter);
                extractorsFactory = new DefaultExtractorsFactory();
                // clippingMedia needs the player and both factories, so it runs only after they
                // are set.
                clippingMedia();
            }
            if (needNewPlayer || needRetrySource) {
                if (!needNewPlayer) {
                    // A failed player is idle, so its playlist is prepared again before seeking.
                    clippingMedia();
                }
                // Both values must be set. After a fresh launch they hold their sentinels, and
                // playback starts at window 0.
                if (resumeWindow != C.INDEX_UNSET && resumePosition != -1L) {
                    player.seekTo(resumeWindow, resumePosition);
                    resumePosition = -1L;
                    resumeWindow = C.INDEX_UNSET;
                }
                player.setPlayWhenReady(true);
                needRetrySource = false;
                // Cleared so that a later resume or retry reads the list again.
                isPrepare = false;
            }
        } else {
            pareAllSource();
        }
    }

    /**
     * addAll copies references, so the durations the read writes land on the same RecordMo objects
     * that videoPathList holds.
     */
    public void pareAllSource() {
        if (!isPrepare) {
            prepareSource = new ArrayList<>();
            prepareSource.addAll(videoPathList);
            prepareSource();
        }
    }

    private void prepareSource() {
        // Cancels an earlier read so that only the latest one can deliver a result.
        if (prePareDiaposable != null && !prePareDiaposable.isDisposed()) {
            prePareDiaposable.dispose();
        }
        // Each getDuration call blocks while MediaPlayer prepares the URL, so the loop runs on an
        // IO thread. Its result is observed on the main thread, where the views and the player are
        // touched.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> e) throws Exception {
                for (RecordMo recordMo : prepareSource) {
                    // Durations are stored as strings in ms, and clippingMedia parses them back.
                    long duration = getDuration(recordMo.recorder_url);
                    if (duration != -1) {
                        recordMo.duration = String.valueOf(duration);
                    } else {
                        if (!e.isDisposed())
                            e.onError(null);
                    }
                }
                e.onSuccess(prepareSource);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                prePareDiaposable = d;
            }

            @Override
            public void onSuccess(Object o) {
                // Marks the durations ready before re-entering initExoPlayer, which now takes the
                // branch that builds the player.
                isPrepare = true;
                initExoPlayer();
            }

            @Override
            public void onError(Throwable e) {
                // Clearing prepareSource keeps initExoPlayer from building a player on an unread
                // list; the error panel's tap starts the next read.
                isPrepare = false;
                prepareSource = null;
                showErrorView(null);
            }
        });
    }

    /**
     * Returns the length in ms from a MediaPlayer prepared synchronously, or -1 when the source
     * cannot be read; MediaPlayer itself also reports -1 when it has no duration. The finally
     * block releases the player whichever way the method exits.
     */
    private long getDuration(String url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            return -1;
        } finally {
            mediaPlayer.release();
        }
    }

    /**
     * Builds the playlist from the last entry to the first, so the joined timeline plays
     * prepareSource in reverse list order. For example, entries A, B, C give windows C, B, A, and
     * window 0 is C. Entries with an empty URL are left out.
     */
    private void clippingMedia() {
        List<MediaSource> sourceList = new ArrayList<>();
        for (int i = prepareSource.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(prepareSource.get(i).recorder_url)) {
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(prepareSource.get(i).recorder_url),
                        dataSourceFactory, extractorsFactory, handler, null);
                if (!TextUtils.isEmpty(prepareSource.get(i).duration)) {
                    // A duration that does not parse as a long leaves the entry out of the
                    // playlist.
                    try {
                        long startPosition = 0L;
                        long endPosition = Long.parseLong(prepareSource.get(i).duration); //毫秒
                        // ClippingMediaSource takes microseconds, hence the factor of 1000: a
                        // duration of "5000" clips the source to 0 through 5,000,000 µs.
                        sourceList.add(new ClippingMediaSource(mediaSource, startPosition * 1000, endPosition * 1000));
                    } catch (Exception e) {

                    }
                } else {
                    // An entry with no duration plays unclipped.
                    sourceList.add(mediaSource);
                }

            }
        }
        // Preparing again replaces the earlier playlist on the same player, which is how a retry
        // reloads the sources.
        player.prepare(new ConcatenatingMediaSource(sourceList.toArray(new MediaSource[sourceList.size()])));
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The spinner follows whether the player is loading source data.
        if (isLoading) {
            spinKitView.setVisibility(View.VISIBLE);
        } else {
            spinKitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every error is surfaced, and the position is saved for the retry.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.getCurrentPosition();
        showErrorView(error);
    }

    /**
     * The error itself is not inspected. The panel is enabled again so that its tap can start a
     * retry.
     */
    private void showErrorView(ExoPlaybackException error) {
        llError.setVisibility(View.VISIBLE);
        llError.setEnabled(true);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only READY and ENDED change the UI; idle and buffering leave the spinner to
        // onLoadingChanged.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                break;
            case ExoPlayer.STATE_BUFFERING:
                break;
            case ExoPlayer.STATE_READY:
                // Reaching READY clears the spinner, the completion button and the error panel,
                // including after a retry or a restart.
                spinKitView.setVisibility(View.GONE);
                ivCompletion.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_ENDED:
                // Shown when the last window of the joined playlist finishes; tapping it restarts
                // from window 0.
                showEndView();
                break;
        }
    }

    private void showEndView() {
        ivCompletion.setVisibility(View.VISIBLE);
    }

    /**
     * Gesture callbacks from the player view. Each slide cancels a pending hide and shows the
     * overlay, and endSlide schedules the hide.
     */
    SimpleExoPlayerView.onStatusChange statusChangeListener = new SimpleExoPlayerView.onStatusChange() {
        @Override
        public void onBrightnessSlide(float percent) {
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A negative window brightness means the window follows the system setting, so the
            // system value (0 to 255) is first converted to the 0 to 1 scale; for example, 128
            // gives about 0.50.
            if (lp.screenBrightness < 0) {
                try {
                    lp.screenBrightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Settings.SettingNotFoundException e) {
                }
            }
            // The slide fraction is added and the result is clamped to 0.1 through 1.0. From 0.50,
            // a slide of 0.12 gives 0.62 and shows 62%; if the system value could not be read, -1
            // plus a small slide is raised to 0.1.
            lp.screenBrightness += percent;
            if (lp.screenBrightness > 1.0f) {
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness < 0.1f) {
                lp.screenBrightness = 0.1f;
            }
            getWindow().setAttributes(lp);
            ivSrc.setImageResource(com.abc.agency.baseui.R.drawable.souhu_player_bright);
            mTvPart.setText(((int) (lp.screenBrightness * 100)) + "%");
        }

        @Override
        public void onVolumeSlide(boolean isVolumeUp) {
            handler.removeCallbacks(hideRunnable);
            llPop.setVisibility(View.VISIBLE);
            // The stream volume is read on every callback, so changes made with the hardware keys
            // are picked up. Each callback moves one step, clamped between 0 and the stream
            // maximum.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (isVolumeUp) {
                volume = Math.min(volume + 1, mMaxVolume);
            } else {
                volume = Math.max(volume - 1, 0);
            }
            // Flag 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (volume == 0) {
                ivSrc.setImageResource(com.abc.agency.baseui.R.drawable.souhu_player_silence);
                mTvPart.setText("0%");
            } else {
                ivSrc.setImageResource(com.abc.agency.baseui.R.drawable.souhu_player_volume);
                // Integer division rounds the percentage down: step 7 of 15 shows 46%.
                mTvPart.setText((volume * 100 / mMaxVolume) + "%");
            }

        }

        @Override
        public void endSlide() {
            // Hides the overlay HIDE_DURATION ms after the last slide; a new slide before then
            // removes this callback, so the overlay stays.
            handler.postDelayed(hideRunnable, HIDE_DURATION);
        }

    };


    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            llPop.setVisibility(View.GONE);
        }
    };

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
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
