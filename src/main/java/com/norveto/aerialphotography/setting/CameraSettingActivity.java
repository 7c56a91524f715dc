/*
 * Builds the camera settings screen from the last known camera status and routes row taps to
 * listener classes. loadSettings copies entries from AeeApplication's currentSettings map into
 * string fields, turning each missing key into an empty string. The setup methods render those
 * fields into four tables: recording, capture, system parameters and Wi-Fi. onResume starts
 * CameraStatusCheckTask on a new thread and, when appStatus is positive, also requests device info
 * through CameraStatusCallback. Nothing in this class calls initTables or loadSettings; both are
 * package-visible, so classes in this package such as those helpers can call them. Format and
 * reset share one confirmation dialog whose type picks the text.
 */
package com.norveto.aerialphotography.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.item.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.softwareupdate.UpdateDialog;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.widget.SlipButtonItem;

import java.io.File;
import java.util.Map;

public class CameraSettingActivity extends BaseActivity {
	private UITableView recordTable, captureTable, paramTable, wifiTable;

	/**
	 * The display fields start as "" so the setup methods can call equals and contains on them
	 * before any status is loaded.
	 */
	protected String videoResolution = "";
	protected String videoFov = "";
	protected String videoQuality = "";
	protected String photoSize = "";
	String photoShotMode = "";
	private String videoLoopBack = "";
	
	protected String language = "";

	protected String videoFlipRotate = "";
	protected String videoStamp = "";
	protected String keyTone = "";
	protected String setupOsd = "";
	protected String setupSelflamp = "";
	protected String setupPoweroff = "";
	protected String videoStandard = "";
	protected String setupTime = "";
	protected String cameraClock = "";
	private String timelapseVideo = "";
	private String photoStamp = "";
	private String photoSelftimer;
	String photoTlm;

	/**
	 * Raw device-info reply, split on spaces in setupSystemItems: the middle words become the PID
	 * and the last word the version.
	 */
	protected String dvInfo;

	/**
	 * layoutType 0 inflates a switch row and any other value a button row. Both set the title only
	 * when the view and the text are non-null.
	 */
	private ViewItem createItem(int layoutType, String title) {
		LayoutInflater systemService = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = null;
		if (layoutType == 0) {
			localView = systemService.inflate(R.layout.list_item_switch, null);
			TextView titlel = (TextView) localView.findViewById(R.id.title);
			if ((titlel != null) && (title != null))
				titlel.setText(title);
		} else {
			localView = systemService.inflate(R.layout.list_item_button, null);
			TextView titlel = (TextView) localView.findViewById(R.id.title);
			if ((titlel != null) && (title != null))
				titlel.setText(title);
		}
		ViewItem viewItem = new ViewItem(localView);
		return viewItem;
	}

	public boolean isLoaded = false;
	/**
	 * Set by loadSettings only for cameras without a fixed FOV; otherwise it keeps its previous
	 * value.
	 */
	public boolean highResVideo = false;

	/**
	 * Recreated on each showFormatDialog call, so its listener always carries the type of the
	 * latest request.
	 */
	UpdateDialog confirmDialog;
	String successText, failedText;
	
	/**
	 * type 0 means format and any other value means reset. The dialog is only built here, and the
	 * caller must call show() afterwards.
	 */
	void showFormatDialog(final int type) {
		confirmDialog = new UpdateDialog(context, new FormatResetConfirmListener(this,
				type), 1, R.string.aler_info, R.string.network_err1);
		confirmDialog.setTitle(R.string.aler_info);
		String info = "";
		if (type == 0) {
			info = getResources().getString(R.string.format_info);
		} else {
			info = getResources().getString(R.string.reset_info);
		}
		confirmDialog.setInfo(info);
		confirmDialog.setOkText(R.string.yes);
		confirmDialog.setCancelText(R.string.no);
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Both codes release the camera control and close the other activities in the same way.
		// The base handler still runs afterwards, and its result is returned.
		switch (msg.what) {
		case 32794:
			CameraControl.getInstance().release();
			AeeApplication.getInstance().finishOtherActivities();
			break;
		case 32795:
			CameraControl.getInstance().release();
			AeeApplication.getInstance().finishOtherActivities();
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);

		successText = this.getString(R.string.success);
		failedText = this.getString(R.string.failed);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs CameraStatusCheckTask on its own thread; what happens with the result is left to that
	 * task.
	 */
	final void loadSettingsAsync() {
		new Thread(new CameraStatusCheckTask(this)).start();
	}

	final void loadSettings() {
		// The shared map may be null before any status arrives. In that case every field keeps its
		// current value.
		Map<String, String> cameraStatus = AeeApplication.getInstance().currentSettings;
		if (cameraStatus != null) {
			// Every key below is read the same way: a missing entry becomes "" so later equals and
			// contains calls never see null.
			videoResolution = cameraStatus.get("video_resolution");
			if (videoResolution == null) {
				videoResolution = "";
			}
			// highResVideo is only recomputed when the camera's field of view is not fixed.
			if (!AeeApplication.getInstance().fixedFovCamera) {
				highResVideo = isHighResolution(videoResolution);
			}
			videoFov = cameraStatus.get("video_fov");
			if (videoFov == null) {
				videoFov = "";
			}
			videoQuality = cameraStatus.get("video_quality");
			if (videoQuality == null) {
				videoQuality = "";
			}
			photoSize = cameraStatus.get("photo_size");
			if (photoSize == null) {
				photoSize = "";
			}
			dvInfo = cameraStatus.get("get_dv_info");
			if (dvInfo == null) {
				dvInfo = "";
			}
			videoStamp = cameraStatus.get("video_stamp");
			if (videoStamp == null) {
				videoStamp = "";
			}
			photoShotMode = cameraStatus.get("photo_shot_mode");
			if (photoShotMode == null) {
				photoShotMode = "";
			}
			photoSelftimer = cameraStatus.get("photo_selftimer");
			if (photoSelftimer == null) {
				photoSelftimer = "";
			}
			photoTlm = cameraStatus.get("photo_tlm");
			if (photoTlm == null) {
				photoTlm = "";
			}
			videoLoopBack = cameraStatus.get("video_loop_back");
			if (videoLoopBack == null) {
				videoLoopBack = "";
			}

			keyTone = cameraStatus.get("key_tone");
			if (keyTone == null) {
				keyTone = "";
			}
			setupSelflamp = cameraStatus.get("setup_selflamp");
			if (setupSelflamp == null) {
				setupSelflamp = "";
			}
			setupOsd = cameraStatus.get("setup_osd");
			if (setupOsd == null) {
				setupOsd = "";
			}
			setupPoweroff = cameraStatus.get("setup_poweroff");
			if (setupPoweroff == null) {
				setupPoweroff = "";
			}
			videoStandard = cameraStatus.get("video_standard");
			if (videoStandard == null) {
				videoStandard = "";
			}
			setupTime = cameraStatus.get("setup_time");
			if (setupTime == null) {
				setupTime = "";
			}
			cameraClock = cameraStatus.get("camera_clock");
			if (cameraClock == null) {
				cameraClock = "";
			}
			language = cameraStatus.get("language");
			if (language == null) {
				language = "";
			}
			timelapseVideo = cameraStatus.get("timelapse_video");
			if (timelapseVideo == null) {
				timelapseVideo = "";
			}
			videoFlipRotate = cameraStatus.get("video_flip_rotate");
			if (videoFlipRotate == null) {
				videoFlipRotate = "";
			}
			photoStamp = cameraStatus.get("photo_stamp");
			if (photoStamp == null) {
				photoStamp = "";
			}
		}

	}

	/**
	 * Requests device info only when the camera is ready. The reply arrives asynchronously in
	 * CameraStatusCallback.
	 */
	private void requestDvInfo() {
		if (AeeApplication.getInstance().cameraReady) {
			CameraControl.getInstance().sendCodeAsync(
					new CameraStatusCallback(this), Constants.dvInfoCode);
		}
	}

	@Override
	protected void onDestroy() {
		// The first timing event is logged only when the camera was not restarted. The second is
		// always logged after the base teardown.
		if (!AeeApplication.getInstance().cameraRestarted) {
			Analytics
					.logEvent("test", "20160107---onDestroy()------delay end="
							+ System.currentTimeMillis());
		}
		super.onDestroy();
		Analytics.logEvent("test", "20160107---onDestroy()------all end="
				+ System.currentTimeMillis());
	}


	@Override
	protected void onResume() {
		// The status load starts before the optional wait, so it runs alongside it.
		loadSettingsAsync();
		// Only a positive appStatus leads to the two-second wait on this thread and the
		// device-info request; otherwise only an event is logged.
		if (AeeApplication.getInstance().appStatus > 0) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			requestDvInfo();
		} else {
			Analytics.logEvent("test",
					"20160111--AeeApplication.getInstance().appStatus==0");
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	/**
	 * Rebuilds all four tables from the current fields. Each table is cleared, filled by
	 * setupItems and committed, and only then given its listener, so repeated calls replace rows
	 * instead of appending them.
	 */
	final void initTables() {
		recordTable = (UITableView) findViewById(R.id.tableView_record_settings);
		captureTable = (UITableView) findViewById(R.id.tableView_capture_setting);
		paramTable = (UITableView) findViewById(R.id.tableView_param_setting);
		wifiTable = (UITableView) findViewById(R.id.tableView_wifi);
		recordTable.clear();
		captureTable.clear();
		paramTable.clear();
		wifiTable.clear();
		setupItems();
		recordTable.commit();
		captureTable.commit();
		paramTable.commit();
		wifiTable.commit();

		recordTable.setClickListener(new CameraPickerClickListener(this));
		captureTable.setClickListener(new SettingsItemClickListener(this));
		paramTable.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int position) {
				// Taps are ignored while the socket reports a disconnect or LocalCamera is flagged
				// as disconnected.
				if (CameraControl.getInstance().disConnCode == Constants.K_SOCKET_EXCEPTION) {
					return;
				}
				if (LocalCamera.getInstance().isDisConnect) {
					return;
				}
				// Positions follow the order setupSystemItems adds rows: loop back 0, key tone 1,
				// self lamp 2, system type 3, language 4, time 5, format 6, the
				// R.string.nesignation row 7. The flip-rotate item is never added, so it takes no
				// position.
				if (position == 6) {
					
					// Format and reset both need a started session. Without a live connection they
					// show a network-error toast instead.
					if (!AeeApplication.getInstance().sessionStarted) {
						return;
					}
					
					if (!CameraControl.getInstance().isConnected()) {
						ToastUtils.showToastResId(
								R.string.network_err1, true);
						return;
					}
					showFormatDialog(0);
					confirmDialog.show();
				} else if (position == 7) {
					
					if (!AeeApplication.getInstance().sessionStarted) {
						return;
					}
					
					if (!CameraControl.getInstance().isConnected()) {
						ToastUtils.showToastResId(
								R.string.network_err1, true);
						return;
					}
					showFormatDialog(1);
					confirmDialog.show();
				} else {
					// Every other row is handled by a fresh CameraMenuClickListener.
					new CameraMenuClickListener(CameraSettingActivity.this).onClick(position);
				}

			}
		});
		wifiTable.setClickListener(new WifiSettingsMenuListener(this));
	}

	private void setupItems() {
		setupVideoItems();
		setupPhotoItems();
		setupSystemItems();
	}
	
	/**
	 * Creates Constants.aeeResetDirPath, with any parents, when it does not exist yet.
	 */
	final void ensureDirectory() {
		File sd = new File(Constants.aeeResetDirPath);
		if (!sd.exists()) {
			sd.mkdirs();
		}

	}

	/**
	 * 视频设置
	 */
	private void setupVideoItems() {
		 // 分辨率
		recordTable.addItem(getResources().getString(R.string.size), null,
				videoResolution);
		 // The field-of-view row appears only when the FOV is adjustable and not hidden. Rows
		 // after the size row therefore sit one position later when it is shown.
		 if (!AeeApplication.getInstance().fixedFovCamera &&
		 !AeeApplication.getInstance().fovHidden) {
		 // 视场角
		 recordTable.addItem(getResources().getString(R.string.view), null,
		 OptionFilter.formatOption("video_fov", videoFov));
		 }
		// The bit-rate switch is on only when video_quality is exactly "S.Fine"; "" or any other
		// value shows it off.
		ViewItem onlyBitRateItem = createItem(0,
				getResources().getString(R.string.bit_rate));
		recordTable.addItem(onlyBitRateItem);
		SlipButtonItem onlyBitRateItemBtn = (SlipButtonItem) onlyBitRateItem.getView()
				.findViewById(R.id.id_switch);
		onlyBitRateItemBtn
				.setOnSwitchListener(new VideoQualityToggleListener(this,onlyBitRateItemBtn));
		if (videoQuality.equals("S.Fine")) {
			onlyBitRateItemBtn.setChecked(true);
		} else {
			onlyBitRateItemBtn.setChecked(false);
		}

		ViewItem videoStampItem = createItem(0,
				getResources().getString(R.string.video_stamp));
		recordTable.addItem(videoStampItem);
		SlipButtonItem videoStampItemBtn = (SlipButtonItem) videoStampItem
				.getView().findViewById(R.id.id_switch);
		videoStampItemBtn
				.setOnSwitchListener(new VideoStampToggleListener(this,videoStampItemBtn));
		// Stamp counts as on unless the value contains "off", so an empty status shows the switch
		// on.
		if (videoStamp.contains("off")) {
			videoStampItemBtn.setChecked(false);
		} else {
			videoStampItemBtn.setChecked(true);
		}
		

	}

	/**
	 * 照片设置
	 */
	private void setupPhotoItems() {
		// Capture rows, in position order: size 0, shot mode 1, time-lapse 2, stamp switch 3.
		captureTable.addItem(getResources().getString(R.string.size), null,
				photoSize);// 分辨率

		captureTable.addItem(getResources().getString(R.string.photo_shot_mode), null,
				OptionFilter.formatOption("photo_shot_mode", photoShotMode));
		
		captureTable.addItem(getResources().getString(R.string.photo_tlm), null,
				OptionFilter.formatOption("photo_tlm", photoTlm));

		ViewItem photoStampItem = createItem(0,
				getResources().getString(R.string.photo_stamp));
		captureTable.addItem(photoStampItem);
		SlipButtonItem photoStampItemBtn = (SlipButtonItem) photoStampItem
				.getView().findViewById(R.id.id_switch);
		photoStampItemBtn
				.setOnSwitchListener(new PhotoStampToggleListener(this,photoStampItemBtn));
		// Same rule as the video stamp: on unless the value contains "off".
		if (photoStamp.contains("off")) {
			photoStampItemBtn.setChecked(false);
		} else {
			photoStampItemBtn.setChecked(true);
		}
	}

	/**
	 * 系统配置
	 */
	private void setupSystemItems() {
		// loop_back
		ViewItem loopBack = createItem(0,
				getResources().getString(R.string.setup_loop_back));
		paramTable.addItem(loopBack);
		SlipButtonItem loopBackSwitch = (SlipButtonItem) loopBack
				.getView().findViewById(R.id.id_switch);
		loopBackSwitch.setOnSwitchListener(new LoopBackSwitchListener(this,
				loopBackSwitch));
		// Loop back is on only for the exact value "setup_loop_back_on_"; empty or any other text
		// shows off.
		if (videoLoopBack.equals("setup_loop_back_on_")) {
			loopBackSwitch.setChecked(true);
		} else {
			loopBackSwitch.setChecked(false);
		}

		
		// flip_rotate
		ViewItem cameraFlipRotateItem = createItem(0,
				getResources().getString(R.string.video_flip_rotate));
		SlipButtonItem cameraFlipRotateItemBtn = (SlipButtonItem) cameraFlipRotateItem
				.getView().findViewById(R.id.id_switch);
		cameraFlipRotateItemBtn
				.setOnSwitchListener(new FlipSwitchListener(this,cameraFlipRotateItemBtn));
		// Only the exact value "video_flip_rotate_on_" checks this switch.
		if (videoFlipRotate.equals("video_flip_rotate_on_")) {
			cameraFlipRotateItemBtn.setChecked(true);
		} else {
			cameraFlipRotateItemBtn.setChecked(false);
		}
		cameraFlipRotateItemBtn.setVisibility(View.GONE);


		// key_tone
		paramTable.addItem(getResources().getString(R.string.setup_key_tone), null,
				OptionFilter.formatOption("key_tone", keyTone));

		paramTable.addItem(getResources().getString(R.string.setup_selflamp), null,
				OptionFilter.formatOption("setup_selflamp", setupSelflamp));

		// The video standard and the clock are shown raw, without OptionFilter formatting.
		paramTable.addItem(getResources().getString(R.string.setup_system_type), null,
				videoStandard);// 视频格式

		// language
		paramTable.addItem(getResources().getString(R.string.dv_language), null,
				OptionFilter.formatOption("language", language));

		// setup_time
		paramTable.addItem(getResources().getString(R.string.setup_time), null,
				cameraClock);

		paramTable.addItem(getResources().getString(R.string.format));
		paramTable.addItem(getResources().getString(R.string.nesignation));

		// PID & version
		String pid = "";
		String vid = "";
		try {
			// For example, "dv P1 P2 V3" gives four words: the first is skipped, pid becomes "P1
			// P2 " with a trailing space, and vid becomes "V3". A single word leaves both empty,
			// and a null dvInfo throws inside the try, which also leaves both empty.
			String[] arr = dvInfo.split(" ");
			if (arr.length > 1) {
				for (int i = 1; i < arr.length - 1; i++) {
					pid += arr[i] + " ";
				}
				vid = arr[arr.length - 1];
			}
		} catch (Exception e) {
		}
		paramTable.addItem(
				getResources().getString(R.string.dv_pid) + ":" + pid, false);
		paramTable
				.addItem(getResources().getString(R.string.dv_version) + ":" + vid, false);
		
		wifiTable.addItem(getResources().getString(R.string.set_ssid));
		
	}

	/**
	 * Returns true only when there are more than two space-separated words and the first contains
	 * "1280x960". For example, "1280x960 30P 4:3" is true, while "1280x960 30P" is false because
	 * it has only two words. An empty string splits into one word and gives false.
	 */
	public boolean isHighResolution(String s) {
		String[] arr = s.split(" ");
		if (arr.length > 2) {
			String s1 = arr[0];
			if (s1.contains("1280x960")) {
				return true;
			}
		}
		return false;
	}

}
