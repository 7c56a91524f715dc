/*
 * Shows a camera's live RTSP video full screen, with Wi-Fi, battery, GPS and recording-time
 * overlays and bars that slide in and out. onCreate settles device flags from the camera model and
 * builds the single pager page that holds the SurfaceView. onResume runs the camera init commands
 * and a readiness wait on a worker thread, then posts back to the UI thread, where appStatus
 * decides whether refreshVideo starts the stream. Each play method makes a new Vitamio MediaPlayer
 * that prepares asynchronously, and playback begins once both onPrepared and a nonzero
 * onVideoSizeChanged have arrived, in either order. State is shared through package fields used by
 * helper tasks on other threads and through the AeeApplication singleton, whose appStatus,
 * cameraReady and lastTime drive the waits.
 */
package com.norveto.aerialphotography;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.softwareupdate.UpdateDialog;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.BottomOperateView;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FlightPanel;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.ui.ToastUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance takes both the surface callbacks and every MediaPlayer callback, because each play
 * method registers this object as the player's listeners.
 */
public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback,
        OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    public static int sInstanceCount = 0;
    /**
     * Zero until onVideoSizeChanged reports a nonzero size, and zeroed again by
     * resetPlaybackState; fitVideoToSurface divides by these two values.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Null when no player exists; each play method releases the previous player before it assigns
     * a new one.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Holder of main_surface inside previewView, not of the separately inflated surfaceLayout.
     */
    private SurfaceHolder surfaceHolder;

    View surfaceLayout;
    boolean started;
    View bottomLayout;
    View titleLayout;
    private View controlsLayout;
    private Animation slideTopInAnimation;
    Animation slideTopOutAnimation;
    private Animation slideBottomInAnimation;
    Animation slideBottomOutAnimation;

    com.norveto.aerialphotography.ui.FlightPanel statusPanel;
    com.norveto.aerialphotography.ui.BottomOperateView playbackControls;

    private ImageView wifiStatusIcon;
    private ImageView batteryStatusIcon;
    private ImageView gpsIcon;
    TextView gpsText;
    private TextView showTimeText;

    TextView networkWarningText;
    ArrayList pageViews;

    private View previewView;
    private View earthStationView;
    private ViewPager viewPager;

    public LinearLayout bottomView;
    public LinearLayout secondaryView;
    public LinearLayout flyShowView;

    protected String batteryLevel;
    protected String showTime;
    protected int wifiSignalLevel;

    public boolean resumed;
    /**
     * Bumped on every onPause; onResume takes a snapshot so its delayed UI work can tell that the
     * screen paused in between.
     */
    private int pauseCount = 0;
    Thread statusThread;
    /**
     * With delaySeconds 2 this starts at 5000 ms; each onResume recomputes it with 5000 instead of
     * 3000, giving 7000 ms.
     */
    public int hideDelayMs = AeeApplication.getInstance().delaySeconds * 1000 + 3000;
    private SurfaceHolder pendingHolder = null;

    /**
     * Value 1 makes fitVideoToSurface size against secondaryView; any other value uses
     * bottomView's width and controlsLayout's height.
     */
    public int viewMode = 0;
    public boolean active = false;

    private int checkCounter = 0;
    public boolean resetRequested = false;

    int lastPosition = 0;
    int currentPosition = 0;
    public int retryCount = 0;
    int lastOffset = 0;
    int currentOffset = 0;

    public String outputMode = "on";
    int tickCount = 0;
    public String lastMessage = "";
    public boolean waitingReply = false;
    public boolean replyReceived = false;
    public int statusCounter = 0;
    public boolean statusChecked = false;
    public int disconnectCount = 0;
    public int errorCount = 0;
    public boolean errorShown = false;
    public String ipAddress = "0.0.0.0";
    public int connectCount = 0;
    public long connectTime = 0L;
    public boolean stopping = false;
    public long lastCheckTime = 0L;
    public long lastStatusTime = 0L;
    public int lowCount = 0;
    public int highCount = 0;
    public int updateCount = 0;
    /**
     * This flag and playerPrepared are the two gates for startPlayback; both are cleared by
     * resetPlaybackState and set by the matching player callback.
     */
    private boolean videoSizeKnown = false;
    private boolean playerPrepared = false;
    /**
     * Set for the length of a queryAppStatus call so that an overlapping call returns an empty
     * string rather than sending a second query.
     */
    public volatile boolean refreshing = false;
    public boolean pendingAction = false;
    public boolean actionDone = false;
    public int modeCode = 0;
    public String extraText = "";
    public boolean messageShown = false;
    public long lastResumeTime = 0L;
    public boolean monitoring = false;
    public int statusIndex = 0;
    boolean enabled = true;
    public boolean switching = false;
    public int switchCount = 0;
    public long lastPlayTime = 0L;
    public boolean videoFlag = false;
    private boolean initDone = false;
    private long startMark = 0L;
    private String remoteLabel = "";
    UpdateDialog disconnectDialog = null;
    boolean dialogShowing = false;
    boolean dialogHandled = false;

    // Read and written by VideoStateMonitor, PlayerStatusTask, StatusCheckTask, the callbacks and
    // BottomOperateView.
    boolean wifiConnected;
    boolean connectWifiSSIDChanged;
    int connectStatus;
    int lastState;
    int captureMode;
    public boolean recording;
    public long captureStartTime;
    public int elapsedSeconds;
    long elapsedMillis;
    int currentSecond;
    int lastSecond;
    int maxSeconds;
    int stuckCount;
    int resetCount;
    boolean stateChanged;
    boolean stopRequested;
    boolean overlayShown;
    boolean disconnectDialogShown;
    long lastCaptureTime;
    int photoCount;
    public boolean recordActive;
    int streamType;
    String videoResolution;
    int shownFlightBattery;
    boolean reconnectPending;
    boolean liveReady;
    boolean rtspReady;

    /**
     * Plays the live URL with a 512 KiB buffer. The old player is released and both start gates
     * cleared first, so only callbacks from this new player can start playback.
     */
    final void playPrimaryStream() {
        releasePlayer();
        resetPlaybackState();
        try {
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setDataSource(Constants.liveRtspUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setBufferSize(512 * 1024);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
    }

    /**
     * Same sequence as playPrimaryStream but on the sample video URL with a 1 MiB buffer;
     * startFallbackThread's task is the path used when the camera never reports ready.
     */
    final void playSecondaryStream() {
        releasePlayer();
        resetPlaybackState();
        try {
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setDataSource(Constants.sampleVideoRtspUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setBufferSize(1024 * 1024);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
    }

    /**
     * Called only when both prepared and size flags are true; the surface is resized before start
     * so the first frames already have the fitted size.
     */
    private void startPlayback() {
        fitVideoToSurface();
        mediaPlayer.start();
    }

    /**
     * Scales the video uniformly by the smaller of the two container ratios, so it fits entirely
     * inside with bars on one axis. Example: container 1600x1080 and video 1280x720 give scaleX
     * 1.25 and scaleY 1.5, so scaleX wins and the surface becomes 1600x900.
     */
    final void fitVideoToSurface() {
        int width;
        int height;
        if (viewMode == 1) {
            width = secondaryView.getWidth();
            height = secondaryView.getHeight();
        } else {
            width = bottomView.getWidth();
            height = controlsLayout.getHeight();
        }
        float scaleX = (float) width / (float) videoWidth;
        float scaleY = (float) height / (float) videoHeight;
        int targetWidth;
        int targetHeight;
        if (scaleX < scaleY) {
            targetWidth = (int) ((float) videoWidth * scaleX);
            targetHeight = (int) ((float) videoHeight * scaleX);
            surfaceHolder.setFixedSize(targetWidth, targetHeight);
        } else {
            targetWidth = (int) ((float) videoWidth * scaleY);
            targetHeight = (int) ((float) videoHeight * scaleY);
            surfaceHolder.setFixedSize(targetWidth, targetHeight);
        }
        surfaceView.invalidate();
    }

    /**
     * Turns milliseconds into HH:MM:SS; 3723000 gives 01:02:03. Negative input gives 00:00:00, and
     * hours do not wrap at 24, so 90000000 gives 25:00:00. Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    public static String formatDuration(long value) {
        boolean coerced = false;
        if (value < 0L) {
            coerced = true;
        }
        long seconds = Math.abs(value) / 1000L;
        int sec = (int) (seconds % 60L);
        long minutes = seconds / 60L;
        int min = (int) (minutes % 60L);
        int hour = (int) (minutes / 60L);

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");

        if (coerced) {
            return "00:00:00";
        }
        return new StringBuilder(format.format(hour)).append(":").append(format.format(min)).append(":").append(format.format(sec)).toString();
    }

    /**
     * Clears cameraReady and then sends a set-setting message asynchronously. onCreate passes the
     * value as cmd and the setting name as param, and they reach SendMsg in that order.
     */
    private void sendCommand(String cmd, String param) {
        AeeApplication.getInstance().cameraReady = false;
        SendMsg request = new SendMsg(Constants.CMD_SET_SETTING, cmd, param);
        CameraControl.getInstance().sendMessageAsync(new RvalSuccessCallback(this), request);
    }

    /**
     * Builds the yes/no disconnect dialog and keeps it in disconnectDialog; nothing in this method
     * displays it.
     */
    final void showDisconnectDialog() {
        disconnectDialog = new UpdateDialog(context, new DialogClickListener(this), 1, R.string.disconnect_title, R.string.disconnect_info);
        disconnectDialog.setOkText(R.string.yes);
        disconnectDialog.setCancelText(R.string.no);
    }

    /**
     * Must run after setContentView, since the ViewPager is looked up in the activity layout. Only
     * the preview page goes into pageViews, even though the earth-station page is inflated too.
     */
    private void initPreviewPages() {
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        previewView = inflater.inflate(R.layout.layout_video_preview, null);
        earthStationView = inflater.inflate(R.layout.layout_earth_station, null);

        bottomView = (LinearLayout) previewView.findViewById(R.id.layout_view_bottom);
        flyShowView = (LinearLayout) previewView.findViewById(R.id.layout_fly_show);

        pageViews = new ArrayList();
        pageViews.add(previewView);

        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.setOnPageChangeListener(new VideoPageChangeListener(this));

        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        surfaceLayout = View.inflate(this, R.layout.layout_surfaceview, null);
        // The player draws on this view from previewView; surfaceLayout above is not where the
        // holder comes from.
        surfaceView = (SurfaceView) previewView.findViewById(R.id.main_surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        // Registering here routes surfaceCreated to this activity, which reattaches an existing
        // player to the surface.
        surfaceHolder.addCallback(this);

        // Runs after surfaceHolder is set and before the versionType check, which needs
        // flyShowView from above.
        initControls();

        if (AeeApplication.getInstance().versionType == 1) {
            flyShowView.setVisibility(View.GONE);
        }
        // Page 0 is shown first, which the page listener never reports.
        scheduleAutoHide();
    }

    /**
     * Looks up the overlay views, then builds FlightPanel and BottomOperateView on previewView.
     * onClick and updateStatusIcons call playbackControls, so they depend on this having run.
     */
    private void initControls() {
        initStatusViews();
        controlsLayout = previewView.findViewById(R.id.layout_view);

        networkWarningText = (TextView) previewView.findViewById(R.id.network_warning_text);
        networkWarningText.setVisibility(View.INVISIBLE);

        controlsLayout = previewView.findViewById(R.id.layout_view);
        bottomLayout = previewView.findViewById(R.id.layout_view_bottom);
        titleLayout = previewView.findViewById(R.id.layout_view_title);

        SeekBar seekBar = (SeekBar) previewView.findViewById(R.id.electric_quantity);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        initStatusViews();
        // Taps on the video area reach onClick, which toggles the title and bottom bars.
        controlsLayout.setOnClickListener(this);

        // Loaded once here so each onClick toggle reuses the same four animations.
        slideTopInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

        statusPanel = new FlightPanel(this, previewView);
        playbackControls = new BottomOperateView(this, previewView);
    }

    /**
     * GPS icon and count are shown only for versionType 2 and removed from layout otherwise; the
     * count starts at "0".
     */
    private void initStatusViews() {
        wifiStatusIcon = (ImageView) previewView.findViewById(R.id.wifi_status);
        batteryStatusIcon = (ImageView) previewView.findViewById(R.id.battery_status);

        gpsText = (TextView) previewView.findViewById(R.id.gps_text);
        gpsText.setText("0");

        gpsIcon = (ImageView) previewView.findViewById(R.id.gps_icon);

        if (AeeApplication.getInstance().versionType == 2) {
            gpsIcon.setVisibility(View.VISIBLE);
            gpsText.setVisibility(View.VISIBLE);
        } else {
            gpsIcon.setVisibility(View.GONE);
            gpsText.setVisibility(View.GONE);
        }

        showTimeText = (TextView) previewView.findViewById(R.id.show_time);
    }

    /**
     * Runs only if the auto_hide_toolbar preference is true, which is its default, and uses a
     * fixed 10 s delay rather than hideDelayMs.
     */
    final void scheduleAutoHide() {
        if (SharedPrefs.getBoolean("auto_hide_toolbar", true)) {
            handler.postDelayed(new HideControlsTask(this), 10000L);
        }
    }

    /**
     * batteryLevel must parse as an integer; if it is null or not numeric the exception is caught
     * and printed, and the time and Wi-Fi updates after it are skipped as well. Battery bands are
     * 90 and up, 75 to 89, 50 to 74, 25 to 49 and below 25, used only when versionType is not 2.
     * Wi-Fi bands: 0 to -50 is four bars, -51 to -70 three, -71 to -100 two, below -100 one; -65
     * picks wifi_03 and a positive value changes nothing.
     */
    final void updateStatusIcons() {
        try {
            int batteryValue = Integer.parseInt(batteryLevel);
            if (AeeApplication.getInstance().versionType != 2) {
                if (batteryValue >= 90) {
                    batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_100);
                } else if (batteryValue < 90 && batteryValue >= 75) {
                    batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_75);
                } else if (batteryValue < 75 && batteryValue >= 50) {
                    batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_50);
                } else if (batteryValue < 50 && batteryValue >= 25) {
                    batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_25);
                } else if (batteryValue < 25) {
                    batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_00);
                }
            }
            // The recording time text is shown only while a video is being recorded and is blanked
            // otherwise.
            if (playbackControls.isVideoRecording()) {
                showTimeText.setText(showTime);
            } else {
                showTimeText.setText("");
            }

            if (wifiSignalLevel >= -50 && wifiSignalLevel <= 0) {
                wifiStatusIcon.setImageResource(R.drawable.aee_stream_wifi_04);
            } else if (wifiSignalLevel >= -70 && wifiSignalLevel < -50) {
                wifiStatusIcon.setImageResource(R.drawable.aee_stream_wifi_03);
            } else if (wifiSignalLevel >= -100 && wifiSignalLevel < -70) {
                wifiStatusIcon.setImageResource(R.drawable.aee_stream_wifi_02);
            } else if (wifiSignalLevel < -100) {
                wifiStatusIcon.setImageResource(R.drawable.aee_stream_wifi_01);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps flightBattery onto the battery icon. Values outside 10..130 leave the icon unchanged.
     * Above 120 shows full, 117 to 120 shows 75, 112 to 116 shows 50, 108 to 111 shows 25, and
     * below 108 shows empty.
     */
    final void updateBatteryIcon() {
        try {
            // onCreate sets this to 126 for versionType 2, so the icon shows full until the value
            // is changed.
            int battery = AeeApplication.getInstance().flightBattery;
            if (battery < 10 || battery > 130) {
                return;
            } else if (battery > 120) {
                batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_100);
            } else if (battery > 116 && battery <= 120) {
                batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_75);
            } else if (battery > 111 && battery <= 116) {
                batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_50);
            } else if (battery > 107 && battery <= 111) {
                batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_25);
            } else if (battery <= 107) {
                batteryStatusIcon.setImageResource(R.drawable.aee_stream_icn_battery_00);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when cameraRestarted is false and either appStatus is above 1 or neither
     * dualStreams is "off" nor streamOutType is "none". In every other case it returns true, and
     * onResume runs the full init sequence.
     */
    private boolean needsStreamSetup() {
        if (((AeeApplication.getInstance().appStatus > 1) || (!AeeApplication.getInstance().dualStreams.equalsIgnoreCase("off") && !AeeApplication.getInstance().streamOutType.equalsIgnoreCase("none"))) && (AeeApplication.getInstance().cameraRestarted == false)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the Wi-Fi NetworkInfo state with CONNECTED; connecting, suspended or disconnected
     * all return false.
     */
    public boolean isWifiConnected(Context anyContext) {
        ConnectivityManager connManager = (ConnectivityManager) anyContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return NetworkInfo.State.CONNECTED == wifiState;
    }

    /**
     * An empty model gives 0, a model containing any of the three markers gives 2, and any other
     * model gives 3; "XYZ-S61" gives 2.
     */
    public int getDeviceType(String str) {
        int code = 2;
        if (str.equals("")) {
            code = 0;
        } else if (!str.contains("JD60")
                && !str.contains("S61")
                && !str.contains("YT32")) {
            code = 3;
        }
        return code;
    }

    /**
     * The int holds the lowest octet in its lowest byte. For example, 0x012AA8C0 reads as
     * 192.168.42.1. Zero is rejected; a last octet of 128 or more makes the int negative and is
     * still a valid address.
     */
    public boolean isDefaultIp(int ip) {
        if (ip == 0) {
            return false;
        }

        String address = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        if (address.contains("192.168.42")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same byte order and the same rejection of zero as isDefaultIp.
     */
    public String intToIpString(int ip) {
        if (ip == 0) {
            return "0.0.0.0";
        }
        String formatted = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        return formatted;
    }

    /**
     * Asks the camera to turn DualStreams on; onResume sends this after the init request and
     * before the stream type request.
     */
    public void requestDualStreams() {
        SendMsg out = new SendMsg("DualStreams", Constants.CMD_SET_SETTING, "on", "get_dual_streams", 19);
        CameraControl.getInstance().sendMessageAsync(new LiveStateCallback(this), out);
    }

    /**
     * Asks the camera to output the stream over RTSP, the protocol both play methods use.
     */
    public void requestStreamOutType() {
        SendMsg out = new SendMsg("StreamOutType", Constants.CMD_SET_SETTING, "rtsp", "stream_out_type", 19);
        CameraControl.getInstance().sendMessageAsync(new RtspStateCallback(this), out);
    }

    /**
     * Blocks the calling thread, polling every 200 ms. It ends when cameraReady turns true or when
     * more than 4 s have passed since lastTime. The deadline counts from the last
     * response, not from this call.
     */
    public boolean waitForAppReady() {
        // Cleared before the request so a true left from an earlier exchange cannot end the loop
        // on its first check.
        AeeApplication.getInstance().cameraReady = false;
        CameraControl.getInstance().sendNoForceAsync(new AppReadyCallback(this));

        do {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!AeeApplication.getInstance().cameraReady && System.currentTimeMillis() - AeeApplication.getInstance().lastTime <= 4000);

        return AeeApplication.getInstance().cameraReady;
    }

    /**
     * Starts an asynchronous read of the camera Wi-Fi configuration at Constants.wifiConfPath;
     * onResume calls it first in its init sequence.
     */
    public void requestInit() {
        CameraControl.getInstance().readWifiConfAsync(new BooleanIgnoreCallback(this), Constants.wifiConfPath);
    }

    /**
     * appStatus 0 sends the camera init command, and any status other than 1 sends a no-force
     * request. Status 1 counts as ready at once. The wait below, on a thread of its own, is the same
     * as in waitForAppReady but allows 10 s. It then starts the player thread if the camera is
     * ready, or the fallback thread if not.
     */
    public void refreshVideo() {
        if (AeeApplication.getInstance().appStatus == 0) {
            AeeApplication.getInstance().cameraReady = false;
            CameraControl.getInstance().readWifiConfAsync(new InitReadyCallback(this), Constants.wifiConfPath);
            Analytics.logEvent("test", "20151125---InitCamera--appStatus=0");
        } else if (AeeApplication.getInstance().appStatus != 1) {
            AeeApplication.getInstance().cameraReady = false;
            CameraControl.getInstance().sendNoForceAsync(new RefreshReadyCallback(this));
        } else {
            AeeApplication.getInstance().cameraReady = true;
        }

        // The loop sleeps, so it runs on its own thread; a caller on the UI thread returns at
        // once.
        new Thread(() -> {
            do {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!AeeApplication.getInstance().cameraReady && System.currentTimeMillis() - AeeApplication.getInstance().lastTime <= 10 * 1000);

            if (AeeApplication.getInstance().cameraReady) {
                Analytics.logEvent("test", "20160107---reFreshVideo()");
                startPlayerThread();
            } else {
                Analytics.logEvent("test", "20160107---reFreshVideo1()");
                startFallbackThread();
            }
        }).start();
    }

    /**
     * Blocks the caller for 300 ms after starting the asynchronous check, so it should not run on
     * the UI thread.
     */
    public void notifyCameraChange() {
        CameraControl.getInstance().checkConnectionAsync(new NoopBooleanCallback(this));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries appStatus synchronously, at most once every 2 s. It returns "" while another call is
     * running, while lastCheckTime is 0 (onResume sets it to 0), within 2 s of the last query, or
     * on a bad reply. With lastCheckTime 10000, a call at 11500 gives "" and a call at 12500 sends
     * the query. A good reply updates appStatus and the app_status entry in currentSettings.
     */
    public String queryAppStatus() {
        String response = "";
        if (!refreshing) {
            refreshing = true;
            if (System.currentTimeMillis() - lastCheckTime > 2000L && lastCheckTime > 0L) {
                lastCheckTime = System.currentTimeMillis();
                SendMsg message = new SendMsg("APPSTATION", Constants.CMD_GET_SETTING, null, "app_status", 21);
                ReceiveMsg reply = CameraControl.getInstance().sendMessage(message);
                if (reply != null && reply.getRval() >= 0 && reply.getType().equals("app_status")) {
                    response = reply.getParam().toString();
                    AeeApplication.getInstance().appStatus = MediaUtils.getModeCode(response);
                    AeeApplication.getInstance().currentSettings.put("app_status", response);
                } else {
                    response = "";
                }
            } else {
                response = "";
            }
            refreshing = false;
        }
        return response;
    }

    /**
     * Any thread can call this; the task runs later on the UI thread through handler.
     */
    public void postStatusUpdate() {
        handler.post(new ToggleVisibilityTask(this));
    }

    /**
     * started is cleared again in onPause. Only the thread started last keeps monitoring.
     */
    protected void startStatusThread() {
        started = true;
        // Each call replaces statusThread, so the field refers only to the newest monitor thread.
        Thread t = new Thread(new VideoStateMonitor(this));
        statusThread = t;
        t.start();
    }

    /**
     * Started by refreshVideo's wait thread when the camera reports ready.
     */
    public void startPlayerThread() {
        Thread t = new Thread(new DelayedLiveStreamTask(this));
        t.start();
    }

    /**
     * Started by refreshVideo's wait thread when the 10 s wait ends without the camera reporting
     * ready.
     */
    public void startFallbackThread() {
        Thread t = new Thread(new DelayedSampleStreamTask(this));
        t.start();
    }

    public void startStatusRefreshThread() {
        Thread t = new Thread(new PlayerStatusTask(this));
        t.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int arg1) {
    }

    /**
     * The video area toggles the bars with slide animations and posts a refit 1 s later, once the
     * layout has changed. Back and refresh are ignored while either kind of recording runs;
     * refresh marks resetRequested and restarts the live stream from scratch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_view:
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    titleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    titleLayout.startAnimation(slideTopOutAnimation);
                    bottomLayout.startAnimation(slideBottomOutAnimation);
                    handler.postDelayed(new BarsHiddenRefitTask(this), 1000L);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    titleLayout.startAnimation(slideTopInAnimation);
                    bottomLayout.startAnimation(slideBottomInAnimation);
                    handler.postDelayed(new BarsShownRefitTask(this), 1000L);
                }
                break;
            case R.id.play_back:
                if (!playbackControls.isVideoRecording() && !playbackControls.isRecording()) {
                    finish();
                }
                break;
            case R.id.img_refresh:
                if (!playbackControls.isVideoRecording() && !playbackControls.isRecording()) {
                    resetRequested = true;
                    ToastUtils.showCenteredToast(getString(R.string.preview_reset), true);
                    playPrimaryStream();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer media) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        active = false;
        // Must come before initPreviewPages, because type 3 forces versionType to 1, which the
        // view setup reads to hide the GPS and fly-show views.
        modeCode = getDeviceType(AeeApplication.getInstance().cameraModel);

        // Type 2 on versionType 2 turns autoSave off and opens the transport; onDestroy checks the
        // same autoSave and versionType pair to disconnect it.
        if (modeCode == 2 && AeeApplication.getInstance().versionType == 2) {
            AeeApplication.getInstance().autoSave = false;
            try {
                // A failure to open the transport is dropped here and the screen keeps loading.
                CameraControl.getInstance().initTransport();
            } catch (Exception e1) {
            }
        } else if (modeCode == 1 && AeeApplication.getInstance().versionType == 2) {
            AeeApplication.getInstance().autoSave = true;
        } else if (modeCode == 3) {
            AeeApplication.getInstance().versionType = 1;
            AeeApplication.getInstance().autoSave = true;
        } else {
            AeeApplication.getInstance().autoSave = true;
        }

        initPreviewPages();

        if (AeeApplication.getInstance().versionType == 2) {
            AeeApplication.getInstance().satelliteCount = 0;
            AeeApplication.getInstance().flightBattery = 126;
            gpsText.setText(Integer.toString(AeeApplication.getInstance().satelliteCount));
        }

        // A nonzero photo mode index is reset by sending the first photo mode value, pausing 200
        // ms on the UI thread, and then storing index 0.
        if (AeeApplication.getInstance().photoModeIndex > 0) {
            String param = OptionFilter.photoModeValues[0];
            sendCommand(param, "photo_mode");

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AeeApplication.getInstance().photoModeIndex = 0;
        }

        initDone = true;
        startMark = 0L;
        remoteLabel = AeeApplication.getInstance().videoResolution;
    }

    @Override
    protected void onDestroy() {
        /**
         * 停止视频播放
         */
        try {
            // Release comes before the reset so the gates are cleared only once no player can
            // still call back.
            releasePlayer();
            resetPlaybackState();

            // Only the autoSave-off, versionType-2 case that opened the transport in onCreate
            // disconnects the link.
            if (!AeeApplication.getInstance().autoSave && AeeApplication.getInstance().versionType == 2) {
                try {
                    CameraControl.linkManager.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AeeApplication.getInstance().enableNotify = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // The increment makes any resume work still waiting on the worker thread drop its UI
            // post.
            pauseCount++;
            resumed = false;
            AeeApplication.getInstance().previewRunning = false;
            started = false;

            // The player is paused, not released, so surfaceCreated can reattach it when the
            // screen comes back.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();
    }

    /**
     * First of the two gates; if the size is already known, playback starts here, otherwise
     * onVideoSizeChanged starts it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("DEBUG/VideoPlayerActivity", "onPrepared called");
        playerPrepared = true;
        if (playerPrepared && videoSizeKnown) startPlayback();
    }

    @Override
    protected void onResume() {
        // The readiness waits in waitForAppReady and refreshVideo measure their deadlines from
        // this stamp.
        AeeApplication.getInstance().lastTime = System.currentTimeMillis();
        hideDelayMs = AeeApplication.getInstance().delaySeconds * 1000 + 5000;

        // The init sequence and its pauses run on a thread of their own. The rest of the resume is
        // then posted back to this thread, unless the screen has paused since.
        final int pauses = pauseCount;
        new Thread(() -> {
            // The pauses space out the init, dual-stream and stream-type commands, in that order,
            // before the ready wait. Together they hold that thread for at least 3 s plus the wait.
            if (needsStreamSetup()) {
                // Clearing it makes later needsStreamSetup results depend only on appStatus and
                // the two stream settings.
                AeeApplication.getInstance().cameraRestarted = false;
                requestInit();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                requestDualStreams();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                requestStreamOutType();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                waitForAppReady();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Analytics.logEvent("test", "20160107------onResume GetNeedInit =" + System.currentTimeMillis());
            }

            handler.post(() -> {
                if (pauses != pauseCount) {
                    return;
                }
                resumed = true;
                // These fields are reset on each completed resume; lastCheckTime 0 makes
                // queryAppStatus return "" until it is set again.
                statusChecked = false;
                errorShown = false;
                lastCheckTime = 0L;
                lastResumeTime = System.currentTimeMillis();
                monitoring = true;

                // appStatus 3 leaves the preview stopped and resumed false. Status 0 refreshes
                // only in warning mode 0. Status 2 without previewWhileRecording, or a pending reset,
                // suspends the preview. Every other status refreshes the video.
                if (AeeApplication.getInstance().appStatus == 2 && !AeeApplication.getInstance().previewWhileRecording) {
                    AeeApplication.getInstance().previewSuspended = true;
                } else if (AeeApplication.getInstance().appStatus == 3) {
                    AeeApplication.getInstance().previewRunning = false;
                    playbackControls.updateStatus(resumed);
                    resumed = false;
                    monitoring = false;
                    AeeApplication.getInstance().previewSuspended = true;
                    lastPlayTime = System.currentTimeMillis();
                } else if (AeeApplication.getInstance().appStatus == 0) {
                    if (AeeApplication.getInstance().warningMode == 0) {
                        refreshVideo();
                        AeeApplication.getInstance().previewSuspended = false;
                        ToastUtils.showCenteredToast(getString(R.string.preview_reset), true);
                    } else if (AeeApplication.getInstance().warningMode == 1) {
                        ToastUtils.showCenteredToast(getString(R.string.warnning_msg), true);
                        AeeApplication.getInstance().previewSuspended = false;
                    }
                } else if (AeeApplication.getInstance().needsReset) {
                    resetRequested = true;
                    AeeApplication.getInstance().previewSuspended = true;
                } else {
                    AeeApplication.getInstance().previewSuspended = false;
                    refreshVideo();
                }

                // Runs in every branch, so the status monitor starts even when appStatus 3 leaves
                // the preview stopped.
                active = true;
                startStatusThread();
            });
        }).start();
        super.onResume();
    }

    /**
     * A zero width or height only clears videoFlag and leaves the size gate as it was. A nonzero
     * size is stored and, once prepared, starts playback; a later size change with both gates set
     * refits and calls start again.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.e("DEBUG/VideoPlayerActivity", "invalid video width(" + width + ") or height(" + height + ")");
        if (width == 0 || height == 0) {
            videoFlag = false;
        } else {
            videoSizeKnown = true;
            videoWidth = width;
            videoHeight = height;
            if (playerPrepared && videoSizeKnown) startPlayback();
        }
    }

    /**
     * Clearing the prepared gate keeps a late size callback from restarting a stopped player.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        playerPrepared = false;
    }

    /**
     * Nulling the field makes a second call a no-op and lets onPause's null check skip the player.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Both play methods call this after releasePlayer, so playback waits for fresh prepared and
     * size callbacks from the new player.
     */
    public void resetPlaybackState() {
        videoWidth = 0;
        videoHeight = 0;
        playerPrepared = false;
        videoSizeKnown = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
        Log.d("DEBUG/VideoPlayerActivity", "surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        Log.d("DEBUG/VideoPlayerActivity", "surfaceCreated called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("DEBUG/VideoPlayerActivity", "surfaceDestroyed called");
    }
}
