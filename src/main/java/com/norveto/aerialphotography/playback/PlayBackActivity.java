package com.norveto.aerialphotography.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.widget.MyRotationView;
import com.norveto.aerialphotography.widget.SlipButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback entry screen: shows the photo and video entries and opens RemoteFileManagerActivity
 * with a "type" extra. Types 0 and 1 are the camera's photos and videos; types 2 and 3 are the
 * local lists.
 */
public class PlayBackActivity extends BaseActivity {
	
	/**
	 * Static, so the choice outlives the activity instance. 0 sends photo and video taps to the
	 * remote list; 1 sends them to the local lists.
	 */
	public static int playMode = 0;
	private ImageView remoteButton;
	private ImageView localButton;
	/**
	 * onResume resets this to false before applyMode, and the photo and video taps poll it on a
	 * worker before opening a list.
	 */
	boolean loading = false;
	public static List localVideoList;
	public static List localPhotoList;
	
	private SlipButton switchButton;
	
	public static List remoteFileList;
	MyRotationView photoView, videoView;

	private void initHubViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layout_photo).setOnClickListener(this);
		findViewById(R.id.layout_video).setOnClickListener(this);
		
		photoView = (MyRotationView) findViewById(R.id.photo);
		videoView = (MyRotationView) findViewById(R.id.video);
		
		remoteButton = (ImageView) findViewById(R.id.btn_remote_push);
		localButton = (ImageView) findViewById(R.id.btn_local_normal);
		remoteButton.setOnClickListener(this);
		localButton.setOnClickListener(this);
		// A fresh empty list on every creation, so the photo and video taps never filter a null
		// list before the camera's listing arrives.
		remoteFileList = new ArrayList();
		
		switchButton = (SlipButton) findViewById(R.id.switch_select);
		switchButton.setOnCheckedListener(new PlayBackSwitchListener(this));
	}
	
	/**
	 * true selects local mode (switch checked, playMode 1) and false selects remote mode (playMode
	 * 0). The choice is stored under "choosetype" so that onResume restores it.
	 */
	void applyMode(boolean local) {
		if (local) {
			switchButton.setChecked(true);
			remoteButton.setImageResource(R.drawable.btn_remote_normal);
			SharedPrefs sp = new SharedPrefs();
			sp.putBoolean("choosetype", local);
			
			// Stores the mode in effect before this switch, because playMode is only updated at
			// the end of the branch.
			sp.putInt("from", playMode);
			new Thread(new LocalPhotoTileTask(this)).start();
			new Thread(new LocalVideoTileTask(this)).start();
			playMode = 1;
		} else {
			switchButton.setChecked(false);
			remoteButton.setImageResource(R.drawable.btn_remote_push);
			SharedPrefs sp = new SharedPrefs();
			sp.putBoolean("choosetype", local);
			new Thread(new DefaultBitmapLoadTask(this)).start();
			playMode = 0;
			// When called from onResume, this pause blocks the UI thread.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * If remoteFolderOpen and cameraOnline are both set, first sends CMD_CHANGE_DIR with remoteMediaPath, then clears
	 * remoteFolderOpen so that request goes out once. The CMD_LIST_FILES listing request and the local scan are
	 * always sent.
	 */
	private void refreshFileList() {
		loading = true;
		if (AeeApplication.getInstance().remoteFolderOpen) {
			if (AeeApplication.getInstance().cameraOnline) {
				Analytics.logEvent("20160122", "20160122-------->AMBA_CD");
				SendMsg msg = new SendMsg(Constants.CMD_CHANGE_DIR, AeeApplication.getInstance().remoteMediaPath, null);
				CameraControl.getInstance().sendMessageAsync(new AmbaCdResponseHandler(this), msg);
				
				Analytics.logEvent("20160122", "20160122-------->AMBA_CD=end");
				// Cleared only inside the cameraOnline branch. While cameraOnline is false, remoteFolderOpen stays set and
				// the 80 ms pause repeats on every refresh.
				AeeApplication.getInstance().remoteFolderOpen = false;
			}

			// 80 ms gap before the listing request. It runs even when the CMD_CHANGE_DIR request was
			// skipped.
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Analytics.logEvent("20160122", "20160122-------->AMBA_LS");
		SendMsg msg = new SendMsg(Constants.CMD_LIST_FILES, null, null);
		CameraControl.getInstance().sendMessageAsync(new FileListResponseHandler(this), msg);
		
		new Thread(new LocalMediaScanTask(this)).start();

		// Runs as soon as the async requests are queued, not when their responses arrive.
		hideProgress();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// onResume posts 32796 one second after resuming, so each return to this screen starts a
		// refresh.
		case 32796:{
				refreshFileList();
			}break;
		}
		return super.handleMessage(msg);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_photo:{
				if (playMode == 0) {
					if (!AeeApplication.getInstance().connected) {
						ToastUtils.showToastResId(R.string.device_is_not_connected, true);
						return;
					}
					
					FileAttr.getSpecifiedFileAttr(remoteFileList, 0);
					if (loading) {
						ToastUtils.showToastResId(R.string.is_loading, true);
					}
					// Polls up to 26 times at 200 ms each (about 5.2 s) while loading is true, on a
					// worker so the UI thread stays free; the list then opens on the UI thread. It
					// continues after the limit even if loading is still set.
					new Thread(() -> {
						int i = 0;
						while (i <= 25 && loading) {
							i++;
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						runOnUiThread(() -> {
							intent.setClass(this, RemoteFileManagerActivity.class);

							// Filtered after the wait. Type 0 opens even when the list is empty.
							AeeApplication.getInstance().dataList = FileAttr.getGridFileAttr(remoteFileList, 0);
							intent.putExtra("type", 0);
							startActivity(intent);
						});
					}).start();
				} else {
					intent.setClass(this, RemoteFileManagerActivity.class);
					AeeApplication.getInstance().dataList = localPhotoList;
					
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}break;
		case R.id.layout_video:{
				// Records landscape at tap time; RemoteFileManagerActivity uses it to lock its
				// orientation and choose its column count.
				AeeApplication.getInstance().landscape = MediaUtils.isLandscape(AeeApplication.getContext());
				if (playMode == 0) {
					if (!AeeApplication.getInstance().connected) {
						ToastUtils.showToastResId(R.string.device_is_not_connected, true);
						return;
					}
					
					if (loading) {
						ToastUtils.showToastResId(R.string.is_loading, true);
					}
					// The same wait as for photos, on a worker; the list is filtered after it.
					new Thread(() -> {
						int i = 0;
						while (i <= 25 && loading) {
							i++;
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						runOnUiThread(() -> {
							// Unlike photos, the video screen is opened only when this filtered list is
							// non-empty.
							List specifiedFileAttr = FileAttr.getGridFileAttr(remoteFileList, 1);
							AeeApplication.getInstance().dataList = specifiedFileAttr;
							if (!specifiedFileAttr.isEmpty()) {
								intent.setClass(this, RemoteFileManagerActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						});
					}).start();
				} else {
					intent.setClass(this, RemoteFileManagerActivity.class);
					AeeApplication.getInstance().dataList = localVideoList;
					
					intent.putExtra("type", 3);
					startActivity(intent);
				}
				
			}break;
		}
		super.onClick(v);
	}

	/**
	 * The root layouts are cached in static fields. The cached root for the current orientation is
	 * detached, and both are let go, since their views hold this activity; a later onCreate
	 * inflates its own.
	 */
	@Override
	protected void onDestroy() {
		photoView.releaseBitmaps();
		videoView.releaseBitmaps();
		if (AeeApplication.getInstance().landscape) {
			if (landscapeLayoutCache != null) {
				ViewGroup viewGroup = (ViewGroup)landscapeLayoutCache.getParent();
				if (viewGroup != null) {
					viewGroup.removeAllViewsInLayout();
				}
			}
		} else {
			if (portraitLayoutCache != null) {
				ViewGroup viewGroup = (ViewGroup)portraitLayoutCache.getParent();
				if (viewGroup != null) {					
					viewGroup.removeAllViewsInLayout();
				}
			}
		}
		landscapeLayoutCache = portraitLayoutCache = null;
		
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norveto.aerialphotography.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		showProgress();
		handler.sendEmptyMessageDelayed(32796, 1000);

		AeeApplication app = AeeApplication.getInstance();
		// CMD_STOP_PREVIEW is sent while flagAM is set and no reply has yet set previewStopAnswered. After the first
		// reply it is not sent again.
		if (app.flagAM && !app.previewStopAnswered) {
			CameraControl.getInstance().sendCodeAsync(
					new PlayBackResponseListener(this),
					Constants.CMD_STOP_PREVIEW);
		}
		
		SharedPrefs sp = new SharedPrefs();
		// Defaults to true, so a first launch starts in local mode.
		boolean value = sp.getBoolean("choosetype", true);
		loading = false;
		applyMode(value);
		
		super.onResume();
	}


	/**
	 * One inflated layout per orientation, held while this activity lives and let go at its
	 * destroy.
	 */
	private static View landscapeLayoutCache, portraitLayoutCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the cache is chosen, because onDestroy uses the same flag to decide
		// which cache to detach.
		AeeApplication.getInstance().landscape = MediaUtils.isLandscape(AeeApplication.getContext());
		if (AeeApplication.getInstance().landscape) {
			if (landscapeLayoutCache == null) {
				landscapeLayoutCache = View.inflate(this, R.layout.activity_back_play, null);
			}
			setContentView(landscapeLayoutCache);
		} else {
			if (portraitLayoutCache == null) {
				portraitLayoutCache = View.inflate(this, R.layout.activity_back_play, null);
			}
			setContentView(portraitLayoutCache);
		}
		
		initHubViews();
	}

	
}
