/*
 * On resume it sends the preview-reset command when connected, sleeps 800 ms, starts a polling
 * thread and rebuilds the player. startPlayer always releases the old player before building a new
 * one. Playback starts only after onPrepared and a non-zero onVideoSizeChanged have both arrived,
 * in either order, and the surface is then sized to fit surfaceLayout. The poller writes fields
 * such as signalStrength and recordTime, and updateStatusBar on the handler turns them into icons
 * and text. Tapping the video toggles the title and bottom bars.
 */
package com.norveto.aerialphotography;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.aerialphotography.ui.CameraControlBar;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ToastUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener;

/**
 * Live preview screen. Plays Constants.liveRtspUrl through Vitamio onto a SurfaceView, and while
 * resumed polls Wi-Fi signal and recording time once a second.
 */
public class VitamioPlayerActivity extends BaseActivity implements
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnVideoSizeChangedListener, SurfaceHolder.Callback {
	/**
	 * Slide animations for the title and bottom bars, loaded once in initControls and reused for
	 * each toggle.
	 */
	private Animation slideTopInAnim;
	private Animation slideTopOutAnim;
	private Animation slideBottomInAnim;
	private Animation slideBottomOutAnim;

	private TextView timeText;
	private ImageView wifiIcon, batteryIcon;
	/**
	 * Holds the inflated surface container; its width and height bound the fitted video in
	 * adjustSurfaceSize.
	 */
	public LinearLayout surfaceLayout;
	private View surfaceContainer;
	private SurfaceView surfaceView;
	private View controlsLayout, titleBar, bottomBar;

	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * Latest Wi-Fi RSSI in dBm, written by WifiPollingTask and banded into an icon by
	 * updateStatusBar.
	 */
	int signalStrength;

	/**
	 * Together with isPrepared, this gates startPlayback; resetPlayerState clears both for every
	 * new player.
	 */
	private boolean hasVideoSize = false;
	private boolean isPrepared = false;

	/**
	 * Video size from onVideoSizeChanged; it is zero until then and again after resetPlayerState.
	 */
	private int videoWidth;
	private int videoHeight;
	public boolean isBuffering = false;
	public boolean isStreaming = false;
	public boolean isMuted = false;
	public long startTime = 0;
	public long endTime = 0;
	public boolean isFullscreen = false;
	public String ipAddress = "0.0.0.0";

	CameraControlBar recordController;
	/**
	 * True between onResume and onPause; while it is set, each poll pass also starts a record time
	 * refresh thread.
	 */
	protected boolean isActive;
	/**
	 * Keeps the poller's loop going; onPause clears it so the loop ends at its next check.
	 */
	boolean isRunning;
	/**
	 * The poller loops only while it is this thread, so starting a new one ends any older one at
	 * its next check.
	 */
	Thread pollingThread;

	/**
	 * Battery percentage as text, parsed in updateStatusBar; a null or non-numeric value throws
	 * there and skips the rest of that update.
	 */
	String batteryLevel;

	/**
	 * Remaining record time text from the camera's video_time setting, written by WifiPollingTask;
	 * "00" is treated as a full card.
	 */
	protected String recordTime;

	private int retryCount = 0;

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the video area shows or hides both bars together, based on titleBar's
		// visibility, and posts a surface resize task one second later.
		case R.id.layout_view:
			if (titleBar.getVisibility() == View.VISIBLE) {
				titleBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				titleBar.startAnimation(slideTopOutAnim);
				bottomBar.startAnimation(slideBottomOutAnim);
				handler.postDelayed(new BarsHiddenResizeTask(this), 1000L);

			} else {
				titleBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				titleBar.startAnimation(slideTopInAnim);
				bottomBar.startAnimation(slideBottomInAnim);
				handler.postDelayed(new BarsShownResizeTask(this), 1000L);
			}
			break;
		case R.id.play_back:
			// Finishing is refused while a recording or capture is in progress.
			if (!recordController.isRecording() && !recordController.isCapturing())
				finish();
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Re-fits the surface from surfaceLayout's width and height once the layout for the new
	 * configuration is done.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		surfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself, so the refit runs once per configuration change and
				// not on every later layout pass.
				surfaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				adjustSurfaceSize();
			}
		});
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the Vitamio libraries are not ready the check returns false and setup stops here,
		// leaving the views unset.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.activity_mediaplayer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initSurfaceView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
		resetPlayerState();
	}

	@Override
	protected void onPause() {
		try {
			// isActive stops the poller from starting record time refreshes, and clearing
			// isRunning ends its loop.
			isActive = false;
			isRunning = false;
			// pause is called only on a playing player; errors are printed so that super.onPause
			// still runs.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		// Playback starts only once the player is prepared and the video size is known
		if (isPrepared && hasVideoSize) {
			startPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reset command is sent only when the application reports a connection.
		if (AeeApplication.getInstance().connected)
			sendStartCommand();
		try {
			// This sleep blocks the calling thread for 800 ms before polling and the player
			// restart begin.
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AeeApplication.getInstance().lastTime = System.currentTimeMillis();
		// isActive is set before the poller starts, so its first pass already requests a record
		// time refresh.
		isActive = true;
		startWifiPolling();

		ToastUtils.showCenteredToast(getString(R.string.preview_reset), true);
		// Every resume builds a new player, because startPlayer releases any existing one first.
		startPlayer();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height is ignored, so playback keeps waiting for a real size.
		if (width == 0 || height == 0)
			return;
		hasVideoSize = true;
		videoWidth = width;
		videoHeight = height;
		// Whichever of this and onPrepared arrives second starts playback.
		if (isPrepared && hasVideoSize) {
			startPlayback();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches an existing player to the new surface; with no player, startPlayer sets the
		// display later.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void initControls() {
		controlsLayout = findViewById(R.id.layout_view);
		titleBar = findViewById(R.id.layout_view_title);
		bottomBar = findViewById(R.id.layout_view_bottom);
		initStatusViews();
		controlsLayout.setOnClickListener(this);
		slideTopInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_in);
		slideTopOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_out);
		slideBottomInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_in);
		slideBottomOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_out);
		// recordController wraps bottomBar and must exist before onClick or updateStatusBar ask
		// about recording or capture state.
		recordController = new CameraControlBar(this, bottomBar);
	}

	private void initStatusViews() {
		wifiIcon = (ImageView) findViewById(R.id.wifi_status);
		batteryIcon = (ImageView) findViewById(R.id.battery_status);
		timeText = (TextView) findViewById(R.id.show_time);
	}

	private void initSurfaceView() {
		surfaceLayout = (LinearLayout) findViewById(R.id.layoutSurface);
		surfaceContainer = LayoutInflater.from(this).inflate(
				R.layout.layout_surfaceview, null);
		surfaceView = (SurfaceView) surfaceContainer
				.findViewById(R.id.main_surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		surfaceLayout.addView(surfaceContainer);
		// onCreate calls only this method, so the controls are set up here after the surface
		// container is added.
		initControls();
	}

	/**
	 * isRunning is set before the thread starts so the loop's first check passes. Only the thread
	 * started last keeps looping, so a pause and resume within one pass leaves one poller.
	 */
	private void startWifiPolling() {
		isRunning = true;
		pollingThread = new Thread(new WifiPollingTask(this));
		pollingThread.start();
	}

	final void updateStatusBar() {
		try {
			// Battery bands: 90 and up is full, then 75, 50 and 25 icons; 1 to 24 is the empty
			// icon and exactly 0 shows charging. Negative values leave the icon unchanged, and
			// "80" gives the 75 icon.
			int status = Integer.parseInt(batteryLevel);
			if (status >= 90) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_100);
			} else if (status < 90 && status >= 75) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_75);
			} else if (status < 75 && status >= 50) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_50);
			} else if (status < 50 && status >= 25) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_25);
			} else if (status < 25 && status > 0) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_00);
			} else if (status == 0) {
				batteryIcon.setImageResource(R.drawable.aee_stream_icn_battery_charge);
			}
			if (recordController.isRecording()) {
				// "00" means the card has no room left
				if (recordTime.equals("00")) {
					ToastUtils.showCenteredToast(getString(R.string.card_full), true);
					recordController.resetRecordingView();
				} else {
					timeText.setText(recordTime);
					recordController.updateRemainingTime(recordTime);
				}
			} else {
				// When not recording, the time text is cleared.
				timeText.setText("");
			}

			// RSSI bands: -50 to 0 dBm shows four bars, -70 to -51 three, -100 to -71 two, and
			// below -100 one; positive values change nothing. For example, -65 gives three bars.
			if (signalStrength >= -50 && signalStrength <= 0) {
				wifiIcon.setImageResource(R.drawable.aee_stream_wifi_04);
			} else if (signalStrength >= -70 && signalStrength < -50) {
				wifiIcon.setImageResource(R.drawable.aee_stream_wifi_03);
			} else if (signalStrength >= -100 && signalStrength < -70) {
				wifiIcon.setImageResource(R.drawable.aee_stream_wifi_02);
			} else if (signalStrength < -100) {
				wifiIcon.setImageResource(R.drawable.aee_stream_wifi_01);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the video uniformly by the smaller of the two layout-to-video ratios, so it fits
	 * inside surfaceLayout and keeps its aspect. For example, a 1280x720 video in a 1920x1200
	 * layout gives widthRatio 1.5 and heightRatio about 1.67, so 1920x1080. startPlayback calls it
	 * only after a non-zero video size has arrived.
	 */
	final void adjustSurfaceSize() {
		int layoutWidth = surfaceLayout.getWidth();
		int layoutHeight = surfaceLayout.getHeight();
		float widthRatio = (float) layoutWidth / videoWidth;
		float heightRatio = (float) layoutHeight / videoHeight;

		if (widthRatio < heightRatio) {
			int scaledWidth = (int) (videoWidth * widthRatio);
			int scaledHeight = (int) (widthRatio * videoHeight);
			surfaceHolder.setFixedSize(scaledWidth, scaledHeight);
		} else {
			int scaledWidth = (int) (videoWidth * heightRatio);
			int scaledHeight = (int) (heightRatio * videoHeight);
			surfaceHolder.setFixedSize(scaledWidth, scaledHeight);
		}
		surfaceView.invalidate();
	}

	/**
	 * Release and reset come first, so no old player, size or prepared flag carries over. Playback
	 * then starts through onPrepared and onVideoSizeChanged, not here.
	 */
	final void startPlayer() {
		releasePlayer();
		resetPlayerState();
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
			// The hardware volume keys adjust the music stream while this activity is in front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayback() {
		// The surface is fitted before start so that the first frame is drawn at the final size.
		adjustSurfaceSize();
		mediaPlayer.start();
	}

	/**
	 * Rebuilds the player on a new thread after the 180 ms wait in DelayedStartPlayerTask.
	 */
	public void refreshPreview() {
		try {
			startPlayerDelayed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startPlayerDelayed() {
		new Thread(new DelayedStartPlayerTask(this)).start();
	}

	/**
	 * Sends the preview-reset command asynchronously; PreviewStartCallback receives the reply.
	 */
	public void sendStartCommand() {
		com.norveto.aerialphotography.control.CameraControl.getInstance()
				.sendCodeAsync(new PreviewStartCallback(this), Constants.CMD_RESET_PREVIEW);
	}

	/**
	 * Each call starts a new thread for StatusRefreshTask; the poller calls this once per pass
	 * while isActive is set.
	 */
	public void updateRecordTime() {
		new Thread(new StatusRefreshTask(this)).start();
	}

	public void releasePlayer() {
		// Nulling the field turns repeat calls into no-ops, since both onDestroy and startPlayer
		// call this.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Clears the size and prepared flags, so the next player has to report both again before
	 * playback starts.
	 */
	public void resetPlayerState() {
		videoWidth = 0;
		videoHeight = 0;
		isPrepared = false;
		hasVideoSize = false;
	}
}
