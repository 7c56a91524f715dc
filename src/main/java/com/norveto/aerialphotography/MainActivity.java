/*
 * Runs the home screen: it binds the buttons, shows the link state kept in the AeeApplication
 * singleton, and sends clicks to live video, playback, settings or a web page. onCreate builds the
 * layout, registers a Wi-Fi state receiver and starts an update check on a background thread.
 * onResume attaches mainHandler to the shared socket client and refreshes the link state, and
 * onPause detaches it. The public static busyState flag is polled by the video button before any
 * player opens. The back key must be pressed twice within 2 s to exit.
 */
package com.norveto.aerialphotography;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.setting.SettingActivity;
import com.norveto.aerialphotography.softwareupdate.UpdateManager;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;

public class MainActivity extends BaseActivity {
	/**
	 * As used here, 1 means busy and 0 means idle: the video button waits while the value is 1 and
	 * opens a player only at 0.
	 */
	public static int busyState = 0;
	private ImageView connectStatusView;
	private TextView notConnectInfoView;
	private ImageView connectStatusEnterView;
	/**
	 * Starts at 0, so the first back press always shows the exit toast, because the current time
	 * minus 0 is far above 2000.
	 */
	private long lastBackPressTime;
	private String infoTitle;
	private String knowButtonText;
	private String connectErrorText;
	/**
	 * Guards the show_video case against re-entry. Every exit path of that case resets it to
	 * false.
	 */
	public boolean videoOpening = false;
	protected UpdateManager updateManager;
	public String logTag = "MainActivity";
	boolean pending = false;

	/**
	 * Returns the trimmed text between the first and last space of the trimmed input. For example,
	 * " a bc d " trims to "a bc d", the spaces are at 1 and 4, and substring(1,4) trimmed gives
	 * "bc". With a single space the two indexes are equal and the result is "". With null input or
	 * no space the call throws and "" is returned.
	 */
	final String substringBetweenSpaces(String str) {
		String aux = "";
		try {
			String trimmed = str.trim();
			aux = trimmed.substring(trimmed.indexOf(" "), trimmed.lastIndexOf(" ")).trim();			
		} catch (Exception e) {
		}
		return aux;
	}

    /**
     * Must run after every setContentView, since it caches view references and registers this
     * activity as the click listener. The about button is wired but hidden.
     */
    private void initHomeViews()
    {
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.about).setVisibility(View.GONE);
		findViewById(R.id.website).setOnClickListener(this);
		findViewById(R.id.see_picture).setOnClickListener(this);
		connectStatusView = (ImageView) findViewById(R.id.connect_status);
		connectStatusEnterView =  (ImageView) findViewById(R.id.connect_status_enter);
		notConnectInfoView = (TextView) findViewById(R.id.not_connect_info);
		infoTitle = getString(R.string.str_Info);
		knowButtonText = getString(R.string.str_I_Know);
		connectErrorText = getString(R.string.str_Error_on_connect);
    }

	
	/**
	 * While connected, every call with busyState 0 starts another DvInfoPollThread. Disconnecting
	 * clears cameraOnline, so the see_picture button then uses playMode 1.
	 */
	final void updateConnectionState() {
		if (AeeApplication.getInstance().connected) {
			connectStatusView.setImageResource(R.drawable.connect);
			notConnectInfoView.setVisibility(View.GONE);
			connectStatusEnterView.setVisibility(View.VISIBLE);
			if(busyState == 0)
			new DvInfoPollThread(this).start();
		} else {
			connectStatusView.setImageResource(R.drawable.not_connect);
			notConnectInfoView.setVisibility(View.VISIBLE);
			connectStatusEnterView.setVisibility(View.GONE);
			AeeApplication.getInstance().cameraOnline = false;
		}
	}

	final boolean isSupportedModel() {
		// cameraModel must be non-null. Only the exact strings "S77", "S90" and "S90B" match.
		if (AeeApplication.getInstance().cameraModel.equals("S77") || 
				AeeApplication.getInstance().cameraModel.equals("S90") ||
				AeeApplication.getInstance().cameraModel.equals("S90B")) {
			return true;
		}
		return false;
	}

	/**
	 * The matching unregister is in onDestroy.
	 */
	private void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiStateReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_video:

			if (!videoOpening) {
				videoOpening = true;
				updateConnectionState();
				if (!AeeApplication.getInstance().connected) {
					// With no link, the system Wi-Fi settings screen opens instead of a player.
					startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					videoOpening = false;					
				} else { 
					boolean isLoadingShown = false;
					// An empty cameraModel shows the loading toast and leaves the switch without
					// waiting.
					if (AeeApplication.getInstance().cameraModel.equals("")) {
						ToastUtils.showCenteredToast(getString(R.string.is_loading), true);
						videoOpening = false;
						break;
					} 
					// wait up to 6 s for the device to leave the busy state
					long displayTime = System.currentTimeMillis();
					// The loop body runs at least once, so this path always sleeps at least 200
					// ms, and the loading toast is shown only once. If busyState stays 1, the loop
					// ends after about 6000 ms (30 sleeps) and the busy toast follows.
					do {
						if (!isLoadingShown) {
							isLoadingShown = true;
							ToastUtils.showCenteredToast(getString(R.string.is_loading), true);
						}

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while(busyState == 1 && System.currentTimeMillis() - displayTime < 6000);
															
					// If the device is still busy after the wait, or settingsLoaded is false, no player
					// opens. flagAM chooses between the two player activities.
					if (busyState == 0 && AeeApplication.getInstance().settingsLoaded) {
						Intent intent = AeeApplication.getInstance().flagAM?(
								new Intent(this, VitamioPlayerActivity.class)):(
								new Intent(this, VideoPlayerActivity.class));
						startActivity(intent);
					} else {
						ToastUtils.showCenteredToast(getString(R.string.system_busy), true);
					}
					
						videoOpening = false;
					
					}
				}

			break;
		case R.id.see_picture:
			Intent intent = new Intent(this, PlayBackActivity.class);
			// playMode is a static field read by PlayBackActivity. It is 0 when the camera is
			// online and 1 otherwise.
			if (AeeApplication.getInstance().cameraOnline) {
				PlayBackActivity.playMode = 0;
			} else {
				PlayBackActivity.playMode = 1;
			}
			startActivity(intent);
			break;
		case R.id.set:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			
			break;
		case R.id.about:
			intent = new Intent(this, CMDTestActivity.class);
			startActivity(intent);
			break; 
		case R.id.website: 
			String url = "http://www.dronemaker.example/";
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		try{
			super.onConfigurationChanged(newConfig);
			// Both orientations load the same layout. setContentView replaces the views, so
			// initHomeViews must run afterwards to rebind listeners and fields. Any exception here is
			// swallowed.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.activity_main_general);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.activity_main_general);
			}
			initHomeViews();
			updateConnectionState();
		}catch(Exception ex){			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// If the Vitamio library check fails, the method returns before the layout, views and
		// receiver are set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.activity_main_general);
		initHomeViews();
		registerWifiReceiver();
		AeeApplication.getInstance().enableSound = true;
		AeeApplication.getInstance().flagP = false;
		// The update check runs off the main thread with a reference to this activity.
		new Thread(new UpdateCheckTask(this)).start();
		}
	protected void onDestroy() {
		try {
			// The receiver is not registered when onCreate returned at the library check.
			unregisterReceiver(wifiStateReceiver);
		} catch (IllegalArgumentException ex) {
		}
		super.onDestroy();
	}
	/**
	 * The same instance is passed to addHandler in onResume and to removeHandler in onPause, so
	 * the removal matches the registration.
	 */
	private Handler mainHandler = new MainHandler(this);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: with last=0, a press at t=10000 shows the toast and sets last=10000. A
			// press at 11500 is 1500 ms later, which is not over 2000, so the app exits. A press
			// at 12500 instead would show the toast again.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_LONG).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				MobclickAgent.c(this);
				System.exit(0);
			}
			// Reached only on the toast path, because System.exit does not return on the exit
			// path.
			CameraControl.getInstance().pingAsync(new NoopResultCallback(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			// This mirrors addHandler in onResume, so socket messages reach mainHandler only while
			// the screen is resumed.
			if (CameraControl.socketClient != null) {
				CameraControl.socketClient.removeHandler(mainHandler);
			}
			if (updateManager != null) {
				updateManager.autoPrompt = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// mainScreenResumed is true only between onResume and onPause.
		AeeApplication.getInstance().mainScreenResumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (CameraControl.socketClient != null) {
			CameraControl.socketClient.addHandler(mainHandler);
		}
		if (!AeeApplication.getInstance().connected) {
			CameraControl.getInstance();
		}
		updateConnectionState();
		AeeApplication.getInstance().mainScreenResumed = true;
		try{
			if (AeeApplication.getInstance().continuousShooting && AeeApplication.getInstance().connected) {
				// The stop-capture code is sent only when both continuousShooting and connected are set.
				CameraControl.getInstance().sendCodeAsync(new BooleanResultCallback(this), Constants.CMD_STOP_CAPTURE);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		} catch (Exception ex) {	

		}	
		super.onResume();
	}
	/**
	 * Constructed with this activity, and registered in onCreate through registerWifiReceiver.
	 */
	private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
}
