/*
 * Plays one stream, given by the launching intent's url extra, in a full-screen ExoPlayer whose
 * HTTP requests carry the name/value pairs from the headers extra, and can send the same URL to a
 * Cast receiver. onCreate reads the extras, builds the player around headerDataSourceFactory,
 * starts playback through initPlayer and attaches a player listener that drives the spinner and
 * decides whether an error is retried or closes the screen. Touches on the player view go through
 * a gesture detector to onScroll, where vertical swipes step screen brightness on the left half
 * and music volume on the right half. onResume obtains the CastContext on a single-thread
 * executor, registers the session listener that onPause removes, and loads the URL to a connected
 * receiver; onDestroy releases the player and the executor. The player, mediaItem, playerHeaders
 * and mCastSession are shared across these paths, and the brightness step is static.
 */
package com.raltavex.tv.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.raltavex.tv.CustomVolleyRequest;
import com.raltavex.tv.R;
import com.raltavex.tv.databinding.ActivityVideoPlayerBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own audio focus listener and its own gesture listener, so focus changes
 * arrive in onAudioFocusChange and touch gestures in onDown, onScroll and the other gesture
 * callbacks below.
 */
@SuppressLint("UseCompatLoadingForDrawables")
public class VideoPlayerActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, GestureDetector.OnGestureListener {
    String TAG = "PLAYERTAG";
    /**
     * videoUrl, name and coverImageUrl are filled from the intent's url, name and coverImage
     * extras in onCreate; videoUrl is also what gets sent to a Cast receiver.
     */
    String videoUrl;
    String name;
    String coverImageUrl = null;
    TextView tvVideoTitle;
    ImageButton ibBack;
    TextView tvScalingModeText;
    PlayerView playerView;
    ProgressBar progressBar;
    ExoPlayer player;
    /**
     * Receives each touch event from the player view's touch listener and calls back this
     * activity's gesture methods.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    /**
     * Enabled in onCreate only when the device can report orientation, and disabled in onDestroy.
     */
    private OrientationEventListener orientationEventListener;

    private ImageButton playPauseBtn, muteUnmuteButton, scaleVideoButton, castButton;
    /**
     * This static outlives the activity, so a new player screen starts from the last brightness
     * step set in this process; volume steps start from the device's current level.
     */
    private static int brightness;
    /**
     * Vertical scroll distance summed since the last touch-down or the last brightness or volume
     * step; onScroll takes one step each time its magnitude passes 50 pixels.
     */
    private float minSwipeY = 0;
    /**
     * Mirrors the scaling cycle position; it starts at FILL, so the first tap on the scaling
     * button moves to ZOOM.
     */
    private int currentScalingMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
    /**
     * Static, so it is fetched once in onResume and then reused by later instances; onScroll and
     * the volume helpers read it.
     */
    private static AudioManager audioManager;
    ActivityVideoPlayerBinding binding;


    private CastContext mCastContext;
    private CastSession mCastSession;
    /**
     * The same listener object is added in initializeCast and removed in onPause, which needs this
     * one reference to match.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();
    private CastStateListener mCastStateListener;
    private NetworkImageView mCoverArt;
    private ImageLoader mImageLoader;
    private MenuItem mQueueMenuItem;
    /**
     * Passed to CastContext.getSharedInstance so the context loads off the main thread; shut down
     * in onDestroy.
     */
    private ExecutorService localExecutor = Executors.newSingleThreadExecutor();

    /**
     * Built in initPlayer and set again by the error handler on each retry.
     */
    MediaItem mediaItem;
    /**
     * From the headers extra: names at even indexes, each followed by its value.
     */
    String[] headers =null;
    /**
     * Built by headerDataSourceFactory and read again by loadMediaToChromecast to log and pack the
     * header pairs.
     */
    HashMap<String, String> playerHeaders;
    /** Retries since the stream was last ready; past three the error dialog shows. */
    private int retries = 0;

    /**
     * The order matters: the window flags go on before setContentView, and the extras, headers
     * among them, must be read before the player is built, because headerDataSourceFactory reads
     * headers while the builder runs.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Passes this activity as the gesture listener.
        gestureDetectorCompat = new GestureDetectorCompat(this, this);
        // Example: a reading of 90 degrees gives reverse landscape and 270 gives landscape;
        // readings near 0 or 180, and the unknown value -1, change nothing, so the last landscape
        // request stays in force.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Lock to landscape orientation when the device is rotated
                if (orientation >= 45 && orientation < 135) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation >= 225 && orientation < 315) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        // Without an orientation sensor the listener stays off and no orientation is requested
        // from it.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        // Legacy flags that hide the status and navigation bars and lay content out behind them;
        // the touch listener hides the bars again with the insets controller after each touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The same inflated tree serves both findViewById below and the binding fields, such as
        // the brightness and volume indicators.
        binding = ActivityVideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //******************** Support for Notch Screen -- Start ******************//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the window draw into the display cutout along the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        //******************** Support for Notch Screen -- End ******************//


        // views
        tvVideoTitle = findViewById(R.id.videoTitle);
        ibBack = findViewById(R.id.backBtn);
        muteUnmuteButton = findViewById(R.id.muteUnmuteButton);
        playPauseBtn = findViewById(R.id.playPauseBtn);
        scaleVideoButton = findViewById(R.id.cropButton);
        castButton = findViewById(R.id.castButton);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progressBar);
        tvScalingModeText = findViewById(R.id.scalingModeText);


        // Absent extras come back as null from getStringExtra and getStringArrayExtra.
        videoUrl = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        coverImageUrl = getIntent().getStringExtra("coverImage");
        headers = getIntent().getStringArrayExtra("headers");
        Log.d("VideoPlayerDialogTAG", "onCreate: " + videoUrl);
        tvVideoTitle.setText(name);

        // The media source factory carries the request headers; the stream is played only
        // through it, as the one media item.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(headerDataSourceFactory()))
                .build();
        // initPlayer may call finish and return early; the listener and click handlers below are
        // still attached in that case.
        initPlayer();

        // Drives the spinner, keeps the screen on while ready, and holds the retry logic for
        // errors.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Log.d(TAG, "onPlaybackStateChanged: " + playbackState);
                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playbackState == Player.STATE_READY){
                    // Clearing the counter on ready means the three retries count only failures in
                    // a row, not over the whole session.
                    retries = 0;
                    //Hide the Progress Bar
                    progressBar.setVisibility(View.GONE);
                    // keep screen awake while the player is running
                    playerView.setKeepScreenOn(true);
                }

                else if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Playback starts by itself once enough is buffered, even if the user had
                    // paused before buffering began.
                    player.setPlayWhenReady(true);
                }
                else {
                    // Covers the idle and ended states: the spinner goes away and the screen may
                    // sleep again.
                    progressBar.setVisibility(View.GONE);
                    playerView.setKeepScreenOn(false);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.d(TAG, "onPlayerError: "+error.errorCode);
                // A connection timeout, a malformed manifest, a bad HTTP status or a fourth error in a
                // row end the activity, through a dialog that cannot be cancelled, so the user has to
                // confirm before it closes.
                if (error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT || error.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED || error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS || retries++ >= 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                    builder.setMessage("Unable To Play This Link")
                            .setPositiveButton("ok", (dialog, id) -> {
                                dialog.dismiss();
                                finish();
                            });
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    // Once the dialog is shown, the positive button is selected and focused so a
                    // remote or D-pad can press it with no navigation.
                    dialog.setOnShowListener(dialogInterface -> {
                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setSelected(true);
                            button.setFocusable(true);
                            button.setFocusableInTouchMode(true);
                            button.requestFocus();
                        }

                    });
                    dialog.show();
                }
                else {
                    Log.d(TAG, "onPlayerError: retrying");
                    // Other errors set the media item again in place of the failed one and retry
                    // at once, up to three times until the stream is ready again.
                    player.setMediaItem(mediaItem);
                    playerView.setPlayer(player);
                    playerView.setUseController(false);
                    playerView.requestFocus();
                    player.prepare();
                    player.setPlayWhenReady(true);
                    // Also switches the play/pause icon to pause.
                    playVideo();
                }
            }
        });

        // Goes through the onBackPressed override, which finishes the activity.
        ibBack.setOnClickListener(v -> onBackPressed());

        playPauseBtn.setOnClickListener(v -> {
            togglePlayPause();
        });

        // Any touch turns on the player controller and feeds the gesture detector; returning false
        // lets the player view handle the touch as well.
        playerView.setOnTouchListener((v, event) -> {
            playerView.setUseController(true);
            gestureDetectorCompat.onTouchEvent(event);
            // On finger lift both step indicators are hidden and the system bars are hidden again,
            // showing only briefly when swiped in from an edge.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, "onTouch: up");
                binding.brightnessIcon.setVisibility(View.GONE);
                binding.volumeIcon.setVisibility(View.GONE);
                // Hide both the status bar and the navigation bar
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
                WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(binding.getRoot());
                if (controller != null) {
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }

            return false;
        });

        muteUnmuteButton.setOnClickListener(view -> {
            // Changes only the player's own volume, not the device stream: unmuting always
            // restores half volume, not the level that was set before muting.
            if (player.getVolume() == 0) {
                muteUnmuteButton.setImageResource(R.drawable.ic_mute);
                player.setVolume(.5f);
            } else {
                muteUnmuteButton.setImageResource(R.drawable.ic_un_mute);
                player.setVolume(0f);
            }
        });

        scaleVideoButton.setOnClickListener(view -> {
            // getNextScalingMode advances the stored mode, and the one returned value drives the
            // view, the icon and the label so they stay in step.
            int nextScalingMode = getNextScalingMode();
            Log.d(TAG, "onClick: " + nextScalingMode);
            playerView.setResizeMode(nextScalingMode);
            updateScalingButtonIcon(nextScalingMode);
            updateScalingModeText(nextScalingMode);  // Update the scaling mode text view
        });

        // Only logs cast state changes; it is added to the cast context each time initializeCast
        // succeeds.
        mCastStateListener = newState -> Log.d(TAG, "onCastStateChanged: " + newState);

    }

    /**
     * isPlaying is false while buffering or paused, so a tap in either state calls playVideo.
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, pairing with the listener removal in onPause.
        initializeCast();


        // The completion listener runs later, so the check below uses whatever session is already
        // stored; a session found by this task is stored for later use, such as the next resume.
        if (mCastSession == null) {
            CastContext.getSharedInstance(VideoPlayerActivity.this, localExecutor).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    CastContext castContext = task.getResult();
                    mCastSession = castContext.getSessionManager().getCurrentCastSession();
                }

            });
        }

        CastSession castSession = mCastSession;

        // With a connected session the URL is sent to the receiver from position 0, which also
        // pauses local playback.
        if (castSession != null && castSession.isConnected()) {
            loadMediaToChromecast(videoUrl, 0);
        }
        // Forwards the lifecycle event to the player view.
        playerView.onResume();
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        // Later focus losses arrive in onAudioFocusChange, which pauses the player.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Zero is both the static's starting value and the lowest swipe step, so in either case
        // the window keeps its current brightness; example: a stored step of 12 sets 12/30 = 0.4.
        if  (brightness != 0) {
            setScreenBrightness(brightness);
        }
    }


    @Override
    protected void onPause() {
        // The listener is removed once the cast context has started, and is added again on each
        // resume by initializeCast.
        if (CastContext.getSharedInstance() != null){
            CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        super.onPause();
        if (player != null) {
            // Pauses without releasing, so the player keeps its media and position for when the
            // activity comes back.
            player.setPlayWhenReady(false);
        }
    }


    /**
     * Closes the screen directly instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // stop player
        if (player != null) {
            // Pause, stop, then release; after release the player must not be used, and this is
            // its last use here.
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }

        // disable orientation listener
        orientationEventListener.disable();
        if (audioManager != null) audioManager.abandonAudioFocus(this);
        // Any cast context task still queued on the executor is allowed to finish, but new ones
        // are refused.
        localExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Replaces whatever the player held with the single stream item and starts it; the item is
     * kept in mediaItem for the error handler's retries.
     */
    private void initPlayer() {
        // Build the media item.
        mediaItem = MediaItem.fromUri(videoUrl);
        // Clearing first makes the new item the only one in the playlist.
        player.clearMediaItems();
        // The media source factory picks DASH, SmoothStreaming, HLS or progressive from the URI;
        // it has none for RTSP, and the screen closes with a message.
        try {
            player.setMediaItem(mediaItem);
        } catch (IllegalStateException e) {
            Toast.makeText(this, "Unable To Play This Link", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        playerView.setPlayer(player);
        playerView.setUseController(false);
        playerView.requestFocus();
        // prepare starts loading, setPlayWhenReady makes playback begin once ready, and playVideo
        // syncs the icon.
        player.prepare();
        player.setPlayWhenReady(true);
        playVideo();
    }

    /**
     * Example: a headers array of "A", "1", "B", "2" visits indexes 0 and 2 and gives the map A=1,
     * B=2; a name that appears twice keeps its last value.
     */
    public DataSource.Factory headerDataSourceFactory(){
        // headers holds alternating name/value pairs
        playerHeaders = new HashMap<>();
        for (int i = 0; i < headers.length; i+=2) {
            String headerName = headers[i];
            String headerValue = headers[i+1];
            playerHeaders.put(headerName, headerValue);
        }

        // Every data source made by this factory adds these properties to its requests.
        return new DefaultHttpDataSource
                .Factory()
                .setDefaultRequestProperties(playerHeaders);
    }

    // implement methods for GestureDetectorCompat
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Each new gesture starts its swipe sum from zero, so steps from a previous touch never
        // carry over.
        this.minSwipeY = 0;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * distanceY is the previous y minus the current y, so it is positive when the finger moves up
     * and each step then raises the level. Example: three vertical events of 20, 20 and 15 pixels
     * sum to 55, which passes 50 and takes one step up.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG, "onScroll: ");
        // Events that are mostly horizontal still add to the sum here but cannot trigger a step.
        this.minSwipeY += distanceY;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        if (Math.abs(distanceX) < Math.abs(distanceY)) {
            if (Math.abs(this.minSwipeY) > 50) {
                // The side is decided by where the gesture began, against half of the full display
                // width rather than the view's width.
                if (e1.getX() < screenWidth / 2) {
                    // swiped on left side, adjust brightness
                    binding.brightnessIcon.setVisibility(View.VISIBLE);
                    binding.volumeIcon.setVisibility(View.GONE);
                    int increment = distanceY > 0 ? 1 : -1;
                    int newBrightness = brightness + increment;
                    // Brightness runs in steps 0 to 30; a step that would leave that range is
                    // dropped and the current value is shown again.
                    if (newBrightness >= 0 && newBrightness <= 30) {
                        brightness = newBrightness;
                    }
                    binding.brightnessIcon.setText(String.valueOf(brightness));
                    setScreenBrightness(brightness);
                } else {

                    // swiped on right side, adjust volume
                    binding.brightnessIcon.setVisibility(View.GONE);
                    binding.volumeIcon.setVisibility(View.VISIBLE);
                    // Volume is clamped to the stream's own maximum; the flag 0 changes the level
                    // without showing the system volume panel.
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int increment = distanceY > 0 ? 1 : -1;
                    // Each step counts from the device's current level.
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int newVolume = volume + increment;
                    if (newVolume >= 0 && newVolume <= maxVolume) {
                        volume = newVolume;
                    }
                    binding.volumeIcon.setText(String.valueOf(volume));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
                // After a step the sum restarts, so a long swipe produces one step per 50 pixels
                // moved.
                minSwipeY = 0;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative and gains positive, so any loss, even a duck
        // request, pauses; regaining focus does not resume.
        if (focusChange <= 0) {
            pauseVideo();
        }
    }

    /**
     * Maps step 0..30 onto the window brightness range 0..1; example: step 15 gives 0.5 and step
     * 30 gives full brightness.
     */
    private void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness * (1.0f / 30.0f);
        getWindow().setAttributes(lp);
    }

    /**
     * Keeps the button icon in step with the player; icon updates for play and pause go only
     * through here and pauseVideo.
     */
    private void playVideo() {
        playPauseBtn.setImageResource(R.drawable.ic_pause);  // Change the icon to pause
        player.play();
    }

    private void pauseVideo() {
        playPauseBtn.setImageResource(R.drawable.ic_play);  // Change the icon to play
        player.pause();
    }

    /**
     * Values outside the three modes leave the icon as it was.
     */
    private void updateScalingButtonIcon(int scalingMode) {
        switch (scalingMode) {
            case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                scaleVideoButton.setImageResource(R.drawable.ic_scale_fit);
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                scaleVideoButton.setImageResource(R.drawable.ic_fill);
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                scaleVideoButton.setImageResource(R.drawable.ic_scale_zoom);
                break;
        }
    }


    /**
     * Cycles FIT to FILL to ZOOM to FIT; any other stored value returns FIT without changing the
     * stored mode.
     */
    private int getNextScalingMode() {
        // Rotate through the available scaling modes
        switch (currentScalingMode) {
            case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                currentScalingMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                currentScalingMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                currentScalingMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                break;
            default:
                return AspectRatioFrameLayout.RESIZE_MODE_FIT;
        }

        return currentScalingMode;
    }

    /**
     * Shows the mode's label over the video and hides it after three seconds using a handler on
     * the main thread.
     */
    private void updateScalingModeText(int scalingMode) {
        // Set the text view to visible
        tvScalingModeText.setVisibility(View.VISIBLE);

        // Set the text based on the scaling mode
        tvScalingModeText.setText(getScalingModeText(scalingMode));

        // Hide the text view after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hide the text view
                tvScalingModeText.setVisibility(View.GONE);
            }
        }, 3000); // Display the text for 3 seconds
    }

    /**
     * Label text for each mode; FILL is shown as fit to screen and ZOOM as crop to screen, and
     * unknown modes give an empty label.
     */
    private String getScalingModeText(int scalingMode) {
        switch (scalingMode) {
            case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                return "Fit to Screen";
            case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                return "Crop to Screen";
            case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                return "Origional";
            default:
                return "";
        }
    }

    /**
     * Any key press brings up the player controller so remote users can reach it; the key itself
     * is then handled normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        playerView.setUseController(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One step down on the music stream, clamped at zero, with the resulting level shown in the
     * indicator.
     */
    private void decreaseVolume() {
        binding.volumeIcon.setVisibility(View.VISIBLE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = volume - 1;
        if (newVolume >= 0 && newVolume <= maxVolume) {
            volume = newVolume;
        }
        binding.volumeIcon.setText(String.valueOf(volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * One step up on the music stream, clamped at its maximum, with the resulting level shown in
     * the indicator.
     */
    private void increaseVolume() {
        binding.volumeIcon.setVisibility(View.VISIBLE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = volume + 1;
        if (newVolume >= 0 && newVolume <= maxVolume) {
            volume = newVolume;
        }
        binding.volumeIcon.setText(String.valueOf(volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Registers the cast listeners and sets up the media route button.
     */
    private void initializeCast() {
        // When the task fails nothing is registered and the route button is not set up.
        CastContext.getSharedInstance(VideoPlayerActivity.this, localExecutor).
                addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "onComplete: initialized");
                        mCastContext = task.getResult();
                        mCastContext.addCastStateListener(mCastStateListener);

                        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);


                        MediaRouteButton mMediaRouteButton = findViewById(R.id.btnMediaRoute);
                        mMediaRouteButton.setActivated(true);

                        // Wires the route button to the Cast device picker.
                        CastButtonFactory.setUpMediaRouteButton(VideoPlayerActivity.this, mMediaRouteButton);

                    }
                });
    }

    /**
     * Pauses local playback and sends the URL, title and cover image to the receiver of the
     * current cast session.
     */
    private void loadMediaToChromecast(String url, long start) {


        pauseVideo();
        // Metadata of movie type holds the title and cover image the receiver shows.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        // adding image from url
        WebImage webImage = new WebImage(Uri.parse(coverImageUrl));
        movieMetadata.addImage(webImage);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, name);

        Log.d(TAG, "loadMediaToChromecast: "+url);

        // playerHeaders is filled only by headerDataSourceFactory(), so it is set once the player has
        // been built in onCreate.
        Log.d(TAG, "loadMediaToChromecast:\n" +
                "headers="+headers.length +"\n" +
                "playerHeaders="+playerHeaders.size());
        // Define a JSON object and store all header keys and value
        JSONObject customData = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : playerHeaders.entrySet()) {
                customData.put(entry.getKey(), entry.getValue());
            }
            Log.d(TAG, "loadMediaToChromecast: "+customData.toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // A buffered stream type with a content type guessed from the URL's ending.
        MediaInfo mediaInfo = new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getContentType(url))
                .setMetadata(movieMetadata)
                .build();


        // load with autoplay true and position 0 starts the receiver from the beginning; the
        // result callback reports the outcome with a toast.
        RemoteMediaClient remoteMediaClient = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.load(mediaInfo, true, 0).setResultCallback(
                    new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {
                                Toast.makeText(VideoPlayerActivity.this, "Sending to Cast Device", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResult: Success");
                            }else {
                                Toast.makeText(VideoPlayerActivity.this, "Link is not Compatible with Chromecast", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
            );
        }

    }

    // send volume events through cast context
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a cast context exists, volume keys go to it first so they can act on the receiver;
        // other keys fall through to normal dispatch.
        return mCastContext != null ? (mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event) || super.dispatchKeyEvent(event)) : super.dispatchKeyEvent(event);
    }

    // Utility Methods for loading Media to cast
    private String getContentType(String url) {
        if (url.endsWith(".mp4")) {
            return MimeTypes.VIDEO_MP4;
        } else if (url.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (url.endsWith(".mpd")) {
            return MimeTypes.APPLICATION_MPD;
        } else if (url.endsWith(".mp3")) {
            return MimeTypes.AUDIO_MPEG;
        } else {
            // Unknown extension, fall back to mp4
            return MimeTypes.VIDEO_MP4;
        }
    }

    /**
     * With a URL, loads the cover image through the shared Volley image loader, shows it and hides
     * the player view; with null the cover is hidden and the player view shown.
     */
    private void setCoverArtStatus(String url) {
        Log.d(TAG, "setCoverArtStatus: " + url);
        if (url != null) {
            mImageLoader = CustomVolleyRequest.getInstance(getApplicationContext()).getImageLoader();
            mImageLoader.get(url, ImageLoader.getImageListener(mCoverArt, 0, 0));
            Log.d("COVERTAG", "setCoverArtStatus: " + url);
            mCoverArt.setImageUrl(url, mImageLoader);
            mCoverArt.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.INVISIBLE);
        } else {
            mCoverArt.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps mCastSession in step with the session manager: a started session also loads the URL,
     * while a resumed one is only stored and the route button set up again.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded: ");
            // Only the session this activity holds is cleared, so an end event for another session
            // leaves the stored one alone.
            if (session == mCastSession) {
                mCastSession = null;
            }

        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            Log.d(TAG, "onSessionResumed: ");
            mCastSession = session;
            // Rebuilds the options menu and sets up the route button again for the resumed
            // session.
            invalidateOptionsMenu();
            CastButtonFactory.setUpMediaRouteButton(VideoPlayerActivity.this,findViewById(R.id.btnMediaRoute));


        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionStarted: ");
            mCastSession = session;
            // A newly started session gets the stream at once, from position 0.
            loadMediaToChromecast(videoUrl, 0);
            invalidateOptionsMenu();
            CastButtonFactory.setUpMediaRouteButton(VideoPlayerActivity.this,findViewById(R.id.btnMediaRoute));
        }

        @Override
        public void onSessionStarting(CastSession session) {
            Log.d(TAG, "onSessionStarting: ");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionStartFailed: ");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            Log.d(TAG, "onSessionEnding: ");
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionResuming: ");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionResumeFailed: ");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d(TAG, "onSessionSuspended: ");
        }
    }
}
