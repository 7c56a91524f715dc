/*
 * Plays one entry of the application's fileList with the Vitamio MediaPlayer on a SurfaceView, and
 * lets the user pause, step to the previous or next entry, share, download or delete it. No player
 * exists until togglePlayback builds one through createPlayer. Playback starts in startPlayback
 * only once both onPrepared and a nonzero onVideoSizeChanged have arrived, in either order. The
 * static videoReady flag tells togglePlayback whether to rebuild the player or just pause and
 * resume it. VideoProgressHandler, the seek listener and the download and delete callbacks share
 * this activity's fields.
 */
package com.norveto.aerialphotography.playback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.softwareupdate.UpdateInfoParser;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 回放网络文件
 */
public class InternetVideoActivity extends BaseActivity implements
		SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener {

	private SurfaceView surfaceView;

	/** surface句柄 */
	private SurfaceHolder surfaceHolder;
	private TextView playTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;

	/** 媒体播放句柄 */
	MediaPlayer mediaPlayer;
	/**
	 * True once the player has reported a nonzero video size; false after init, completion, a
	 * switch or a delete request. togglePlayback rebuilds the player whenever it is false, and
	 * being static it outlives the activity instance.
	 */
	public static boolean videoReady = false;
	/**
	 * Set to the newest instance in initVideoViews and used as the context for sharing and file
	 * info.
	 */
	public static Context activeInstance;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Set while the user drags the seek bar; updateProgress leaves the bar and time labels alone
	 * while it is true.
	 */
	boolean userSeeking = false;
	/** 是否视频准备媒体文件已就绪 */
	private boolean prepared = false;
	/** 当前位置的一个标识 */
	public long currentPosition = 0;
	/** 视频项列表 */
	public List fileAttrs;
	/**
	 * 播放状态的按钮
	 */
	ImageView playPauseButton;
	ImageView playButton;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;

	ImageView downloadButton;
	/**
	 * Index into fileAttrs of the entry being played; switchVideo wraps it at both ends.
	 */
	int currentIndex;
	private String videoUrl;
	private View frameLayout;
	/**
	 * 视频大小是否已知
	 */
	private boolean videoSizeKnown = false;
	/** Video length in ms, as last read by the progress handler. */
	protected long videoDuration = 100;
	/** 刷新播放进度的Handler */
	Handler progressHandler = new VideoProgressHandler(this);

	/**
	 * 将毫秒数格式化为时间字符串（[-]时:分:秒 或 [-]分:秒）
	 */
	public static String formatTime(long millis) {
		// The sign is split off so the modulo steps work on a positive value. Example: 3725000 ms
		// gives 3725 s, which is 5 seconds, 62 minutes (so 2 minutes) and 1 hour, formatted
		// "1:02:05". -65000 gives "-1:05", with minutes unpadded when there are no hours.
		boolean negative = millis < 0;
		long totalSeconds = Math.abs(millis) / 1000;
		int seconds = (int) (totalSeconds % 60);
		long totalMinutes = totalSeconds / 60;
		int minutes = (int) (totalMinutes % 60);
		long hours = totalMinutes / 60;
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");
		return hours > 0 ? (negative ? "-" : "") + (int) hours + ":"
				+ format.format(minutes) + ":" + format.format(seconds)
				: (negative ? "-" : "") + minutes + ":"
						+ format.format(seconds);
	}

	/**
	 * 更新进度条和时间显示（用户拖动进度条时不更新）
	 */
	void updateProgress(long position, long duration) {
		// While the user drags the bar, ProgressSeekListener owns it, so periodic updates are skipped.
		if (!userSeeking) {
			// The bar runs from 0 to 100, so position is scaled by duration; e.g. 30000 of 120000
			// ms gives 25. duration must not be zero, since this is long integer division.
			seekBar.setProgress((int) (100L * position / duration));
			playTimeView.setText(formatTime(position));
			totalTimeView.setText(formatTime(duration));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AeeApplication.getInstance().landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_internetvideo);
		// Only the views and the source are set up here; no player is created until the first
		// play, pre or next tap, which reaches createPlayer because videoReady is false.
		initVideoViews();
	}

	private void initVideoViews() {
		activeInstance = this;
		videoReady = false;
		// This is the application's fileList, not the entryList that ImageShowActivity pages
		// through.
		fileAttrs = AeeApplication.getInstance().fileList;
		Intent intent = getIntent();
		currentIndex = intent.getIntExtra("position", 0);

		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		downloadButton = (ImageView) findViewById(R.id.download);
		// 1,判断是不是网络文件，进而是不是已经下载过的文件，进而设置文件下载状态，进而设置播放网址
		if (((FileAttr) fileAttrs.get(currentIndex)).isLocalFile()) {
			// 是已经下载到本地的文件
			videoUrl = "file:///"
					+ ((FileAttr) fileAttrs.get(currentIndex)).getUri();
			downloadButton.setImageResource(R.drawable.info_selector);
		} else {// 网络文件
			// A camera file already saved under its save name in the camera directory is played
			// from disk, and its download button is hidden.
			String filenameString = Constants.aeeCameraDirPath
					+ File.separator
					+ ((FileAttr) fileAttrs.get(currentIndex)).getSaveName();
			File file = new File(filenameString);
			if (file.exists()) {
				// 本地文件已有下载文件
				videoUrl = "file:///" + filenameString;
				downloadButton.setVisibility(View.GONE);
			} else {
				// 使用远程网址
				videoUrl = ((FileAttr) fileAttrs.get(currentIndex)).getUri();
			}
		}
		frameLayout = findViewById(R.id.framelayout);
		surfaceView = (SurfaceView) findViewById(R.id.main_surface);
		surfaceHolder = surfaceView.getHolder();
		// Registering this activity lets surfaceCreated hand a recreated surface to an existing
		// player.
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);

		playPauseButton = (ImageView) findViewById(R.id.play_or_pause);
		playButton = (ImageView) findViewById(R.id.play);

		// title栏
		findViewById(R.id.share).setOnClickListener(this);
		// For example, index 0 of 4 entries shows "1/4".
		updateCounter(currentIndex);
		findViewById(R.id.delete).setVisibility(View.GONE);

		seekBar = (SeekBar) this.findViewById(R.id.seekBar1);
		playTimeView = (TextView) findViewById(R.id.playTime);
		totalTimeView = (TextView) findViewById(R.id.totalTime);

		seekBar.setMax(100);
		seekBar.setProgress(0);
		playTimeView.setText("00:00:00");
		totalTimeView.setText("00:00:00");

		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
	}

	public void updateCounter(int position) {
		setTitleText((position + 1) + "/" + fileAttrs.size());
	}

	/**
	 * 根据视频宽和高调整显示区域大小
	 */
	private void adjustSurfaceSize() {
		// Fits the video inside the frame, keeping its aspect ratio, by taking the smaller scale.
		// A 1920x1080 video in a 1080x1920 frame gives scaleW 0.5625 and scaleH about 1.78, so the
		// surface becomes 1080x607. Only startPlayback calls this, after a nonzero size has been
		// stored, so the divisions never use zero.
		int previewWidth = frameLayout.getWidth();
		int previewHeight = frameLayout.getHeight();
		float scaleW = (float) previewWidth / videoWidth;
		float scaleH = (float) previewHeight / videoHeight;
		if (scaleW < scaleH) {
			surfaceHolder.setFixedSize((int) (videoWidth * scaleW),
					(int) (scaleW * videoHeight));
		} else {
			surfaceHolder.setFixedSize((int) (videoWidth * scaleH),
					(int) (scaleH * videoHeight));
		}
		surfaceView.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing leaves videoReady unchanged, so the next play tap resumes the same player
		// instead of rebuilding it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playPauseButton.setImageResource(R.drawable.play_selector);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
		resetState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Before any player exists there is nothing to attach; createPlayer attaches the holder
		// itself.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(SurfaceHolder,
	 *      int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	/**
	 * 播放完毕后的处理
	 * 
	 * @see OnCompletionListener#onCompletion(MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 使视频重新回到初始状态
		videoReady = false;
		// With videoReady cleared, the next play tap builds a new player, so playback restarts
		// from the beginning.
		playPauseButton.setImageResource(R.drawable.play_selector);
		playButton.setVisibility(View.VISIBLE);
		seekBar.setProgress(0);
		hideProgress();
	}

	/**
	 * @see OnPreparedListener#onPrepared(MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Preparation and the size report can arrive in either order; whichever comes second
		// starts playback.
		prepared = true;
		// 准备就绪且视频大小已知时开始播放
		if (prepared && videoSizeKnown) {
			startPlayback();
		}
	}

	/**
	 * @see OnVideoSizeChangedListener#onVideoSizeChanged(MediaPlayer, int, int)
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension is ignored, so adjustSurfaceSize never divides by zero and playback
		// waits for a real size.
		if (width == 0 || height == 0) {
			return;
		}
		videoSizeKnown = true;
		videoReady = true;
		videoWidth = width;
		videoHeight = height;
		// A later size change while prepared runs startPlayback again, which resizes the surface
		// and calls start on the running player.
		if (prepared && videoSizeKnown) {
			startPlayback();
		}
	}

	/**
	 * 缓冲
	 * 
	 * @see MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(MediaPlayer,
	 *      int)
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// At 80 percent or below the spinner is shown, above it hidden; e.g. 80 shows it and 81
		// hides it.
		if (percent > 80) {
			hideProgress();
		} else {
			showProgress();
		}
	}

	/**
	 * 调整视频大小，开始播放
	 */
	private void startPlayback() {
		adjustSurfaceSize();
		// Message 0 starts the progress refresh in VideoProgressHandler.
		progressHandler.sendEmptyMessage(0);
		mediaPlayer.start();
	}

	/**
	 * 切换到下一个或上一个视频，取消正在进行的下载并更新计数
	 * 
	 * @param next
	 *            true:下一个；false:上一个
	 */
	private void switchVideo(boolean next) {
		// A download running for the old entry is cancelled before the index moves.
		if (videoDownload != null) {
			videoDownload.cancel();
			videoDownload = null;
		}
		// Cleared so that togglePlayback, which switchAndPlay calls next, builds a new player for
		// the new entry.
		videoReady = false;
		int fileNum = fileAttrs.size();
		if (next) {// 切换到下一个
			currentIndex++;
			// Wraps around: with 5 entries, next from index 4 goes to 0, and previous from 0 goes
			// to 4.
			if (currentIndex >= fileNum)
				currentIndex = 0;

		} else {// 切换到上一个
			currentIndex--;
			if (currentIndex < 0)// 起始
				currentIndex = fileNum - 1;
		}
		updateCounter(currentIndex);
	}

	/**
	 * 切换视频并播放
	 * 
	 * @param next
	 *            true:代表播放下一首（切换到下一首）；false：：代表播放上一首（切换到上一首）；
	 */
	private void switchAndPlay(boolean next) {
		switchVideo(next);
		togglePlayback();
	}

	/**
	 * 以GET方式打开URL并返回输入流，响应码不是200时返回null
	 */
	public static InputStream openUrlStream(String urlstr, String encoding)
			throws IOException {
		InputStream instr = null;
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");// 设置请求方式是get
		// Reads give up after 6 seconds.
		conn.setReadTimeout(6 * 1000);
		int res = conn.getResponseCode();
		if (res == 200) {
			instr = conn.getInputStream();
		}
		return instr;
	}

	/**
	 * 向相机发送删除文件请求
	 */
	void sendDeleteRequest(String videoName) {
		// The player is not released here; clearing videoReady makes the next play tap rebuild it,
		// and the camera's reply goes to DeleteResultCallback.
		videoReady = false;
		playPauseButton.setImageResource(R.drawable.play_selector);
		playButton.setVisibility(View.VISIBLE);

		SendMsg sendMsg = new SendMsg(Constants.CMD_DELETE_FILE,
				AeeApplication.getInstance().remoteMediaPath + videoName, null);
		CameraControl.getInstance().sendMessageAsync(
				new DeleteResultCallback(this), sendMsg);
	}

	/**
	 * 弹出删除确认对话框
	 */
	private void showDeleteDialog() {
		// The confirm action sits on the negative button and passes the name to
		// DeleteConfirmListener; the positive button cancels through DialogDismissListener.
		String name = ((FileAttr) fileAttrs.get(currentIndex)).getName();
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.str_DeleteFile) + name + "?")
				.setNegativeButton(R.string.str_Confirm,
						new DeleteConfirmListener(this, name))
				.setPositiveButton(R.string.cancel,
						new DialogDismissListener(this)).create().show();
	}

	/**
	 * True only when the version file is read and parsed and its "version" is above zero; a parse
	 * exception, a missing key or a network error all end as false.
	 */
	public boolean isUpdateAvailable() {
		try {
			HashMap<String, String> versionMap = null;
			InputStream inStream = null;
			inStream = openUrlStream(Constants.versionXmlUrl, "utf-8");
			UpdateInfoParser updateInfoParser = new UpdateInfoParser();
			try {
				versionMap = updateInfoParser.parse(inStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (inStream != null) {
				inStream.close();
			}
			int netVer = (versionMap == null) ? 0 : Integer.valueOf(versionMap
					.get("version"));
			if (netVer > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @see android.view.View#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// 1.判断是否有网
			String[] shareMsg = getString(R.string.network_err1).split(",");
			// The toast text is the second comma-separated part of network_err1, or the whole
			// string when it has no comma.
			String msg = shareMsg.length > 1 ? shareMsg[1]
					: getString(R.string.network_err1);
			// The version file is read off the UI thread; the toast or the share follows on it.
			new Thread(() -> {
				// Sharing continues only when isUpdateAvailable returns true.
				boolean available = isUpdateAvailable();
				runOnUiThread(() -> {
					if (!available) {
						ToastUtils.showCenteredToast(msg, true);
						return;
					}
					// 2.先获取文件信息，包括文件的绝对文件路径
					FileAttr fileAttr = (FileAttr) fileAttrs.get(currentIndex);
					String titleShare = getResources().getString(R.string.share);
					String fileName;
					String filePath;
					if (fileAttr.isLocalFile()) {
						fileName = fileAttr.getName();
						filePath = fileAttr.getUri();
					} else {
						fileName = fileAttr.getName();
						// A camera file is shared from its save-name path in the camera directory;
						// that path is built whether or not the file exists there.
						filePath = Constants.aeeCameraDirPath + File.separator
								+ fileAttr.getSaveName();
					}
					// 3.分享
					MediaUtils.shareContent(activeInstance, titleShare, titleShare,
							fileName, filePath);
				});
			}).start();
			break;
		case R.id.delete:
			showDeleteDialog();
			break;
		case R.id.download:
			// Local files show their info; camera files go to downloadVideo, where a tap during a
			// running download cancels it.
			if (((FileAttr) fileAttrs.get(currentIndex)).isLocalFile()) {
				MediaUtils.showFileInfo(activeInstance,
						(FileAttr) fileAttrs.get(currentIndex));
			} else {// 下载
				String name = ((FileAttr) fileAttrs.get(currentIndex))
						.getSaveName();
				// The stream URL is the file's uri, while the saved file uses getSaveName.
				String url = ((FileAttr) fileAttrs.get(currentIndex)).getUri();
				downloadVideo(url, name);
			}
			break;
		case R.id.pre:
			// Previous and next both move the index and then start the new entry through
			// togglePlayback.
			switchAndPlay(false);
			break;
		case R.id.next:
			switchAndPlay(true);
			break;
		case R.id.play_or_pause:
		case R.id.play:
			togglePlayback();
			break;
		}
		// Every click, whether handled above or not, is passed on to BaseActivity.onClick
		// afterwards.
		super.onClick(v);
	}

	/**
	 * 播放和暂停选择
	 */
	private void togglePlayback() {
		// The source is recomputed on each tap, so an entry saved to the camera directory since
		// the last tap plays from disk and hides the download button.
		if (((FileAttr) fileAttrs.get(currentIndex)).isLocalFile()) {
			// 是已经下载到本地的文件
			videoUrl = "file:///"
					+ ((FileAttr) fileAttrs.get(currentIndex)).getUri();
		} else {// 网络文件
			String filenameString = Constants.aeeCameraDirPath
					+ File.separator
					+ ((FileAttr) fileAttrs.get(currentIndex)).getSaveName();
			File file = new File(filenameString);
			if (file.exists()) {
				// 本地文件已有下载文件
				videoUrl = "file:///" + filenameString;
				downloadButton.setVisibility(View.GONE);
			} else {
				// 使用远程网址
				videoUrl = ((FileAttr) fileAttrs.get(currentIndex)).getUri();
				downloadButton.setVisibility(View.VISIBLE);
			}
		}
		// With videoReady false the old player is released, the flags are reset and a new one is
		// prepared; the pause icon shows at once while playback waits for onPrepared and the size
		// report.
		if (!videoReady) {
			// 重新开始播放
			releasePlayer();
			resetState();
			createPlayer();
			playPauseButton.setImageResource(R.drawable.pause_selector);
			playButton.setVisibility(View.GONE);
		} else {
			if (mediaPlayer.isPlaying()) {
				// 暂停
				mediaPlayer.pause();
				playPauseButton.setImageResource(R.drawable.play_selector);
				playButton.setVisibility(View.VISIBLE);
			} else {
				// 继续播放
				mediaPlayer.start();
				playPauseButton.setImageResource(R.drawable.pause_selector);
				playButton.setVisibility(View.GONE);
			}
		}
		// 发送消息刷新播放进度
		progressHandler.sendEmptyMessage(0);
	}

	/**
	 * 创建播放器
	 */
	private void createPlayer() {
		// The prepared and size flags are cleared so that only the new player's events can start
		// playback.
		resetState();
		try {
			mediaPlayer = new MediaPlayer(this);
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.setDisplay(surfaceHolder);

			// 异步准备，就绪后在onPrepared中开始播放
			mediaPlayer.prepareAsync();

			// All four listeners are this activity, so prepare, size, buffering and completion
			// events reach the methods above.
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			// Hardware volume keys adjust the media stream while this activity is shown.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// Nulling the field after release lets onPause, surfaceCreated and setPaused skip the
			// player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 重置播放器参数
	 */
	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		videoSizeKnown = false;
	}

	/**
	 * Pauses or resumes the player, if there is one.
	 */
	void setPaused(boolean paused) {
		// Does nothing when no player exists; videoReady and the button icons are left unchanged.
		if (mediaPlayer != null) {
			if (paused) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Downloads url under the current video's save name.
	 */
	void downloadVideo(String url) {
		// Same as downloadVideo(url, name) with the current entry's save name.
		downloadVideo(url, ((FileAttr) fileAttrs.get(currentIndex)).getSaveName());
	}

	/**
	 * Non-null while a download started here is tracked; being static it is shared across
	 * instances, and switchVideo and the download button cancel it.
	 */
	static HttpHandler videoDownload = null;

	public void downloadVideo(String url, String name) {
		File file = new File(Constants.aeeCameraDirPath + File.separator + name);
		// A copy already in the camera directory is not downloaded again, and the tap does
		// nothing.
		if (!file.exists()) {
			HttpUtils http = new HttpUtils();
			// The download button acts as a toggle: a tap during a running download cancels it and
			// hides the progress bar instead of starting another.
			if (videoDownload != null) {
				videoDownload.cancel();
				videoDownload = null;
				progressBar.setVisibility(View.GONE);
			} else {
				// Downloads into the temp directory under the save name, resuming a partial file
				// there; VideoDownloadCallback gets the name along with the result.
				videoDownload = http.download(url, Constants.aeeTempDirPath
						+ File.separator + name, true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
						false,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
						new VideoDownloadCallback(this, name));
			}
		}
	}

}
