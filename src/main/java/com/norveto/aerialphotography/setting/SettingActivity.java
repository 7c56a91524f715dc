/*
 * Builds the app's main settings screen from shared preferences and routes row taps to listeners.
 * advancedMode is fixed at 1, so only the common and other tables are looked up, filled and
 * committed. The camera and flight tables, with their rows and listeners, are touched only when
 * the mode is 0. setupTables runs on every onResume and clears and refills the tables, so labels
 * pick up values changed on sub-screens such as the altitude limit. onDestroy turns off an update
 * manager's auto prompt if a check was started.
 */
package com.norveto.aerialphotography.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dina.ui.item.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.CMDTestActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.softwareupdate.UpdateManager;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.widget.SlipButtonItem;
import com.norveto.aerialphotography.widget.TipDialog;

/**
 * 
 * [设定]
 */
public class SettingActivity extends BaseActivity {
	/**
	 * cameraTable and flightTable stay null unless advancedMode is 0.
	 */
	private UITableView commonTable, cameraTable, flightTable, otherTable;

	/**
	 * Every use of the camera and flight tables is guarded by a check for 0. Those checks keep the
	 * null tables from being dereferenced at the current value of 1.
	 */
	private int advancedMode = 1;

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

	/**
	 * Created only when the update row is tapped while the network is connected; otherwise it
	 * stays null.
	 */
	protected UpdateManager updateManager;

	TipDialog tipDialog;

	private void setupTables() {
		// A new TipDialog is built on every resume, because setupTables runs from onResume.
		tipDialog = new TipDialog(this);

		commonTable = (UITableView) findViewById(R.id.tableView_common);
		if (advancedMode == 0) {
			cameraTable = (UITableView) findViewById(R.id.tableView_camera);
			flightTable = (UITableView) findViewById(R.id.tableView_flight_control_and_ptz);
		}
		otherTable = (UITableView) findViewById(R.id.tableView_other);

		commonTable.clear();
		if (advancedMode == 0) {
			cameraTable.clear();
			flightTable.clear();
		}
		otherTable.clear();

		setupItems();

		commonTable.commit();
		if (advancedMode == 0) {
			cameraTable.commit();
			flightTable.commit();
		}
		otherTable.commit();
		// Common rows react through their own switches and buttons, so taps on the table itself do
		// nothing.
		commonTable.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int position) {
			}
		});
		if (advancedMode == 0) {
			cameraTable.setClickListener(new SettingMenuClickListener(this));
			flightTable.setClickListener(new SettingFeatureMenuListener(this));
		}
		otherTable.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int position) {
				// Positions follow the order setupItems adds rows to otherTable. Each branch shows
				// a dialog or opens a screen before the shared delegate below also receives the
				// position.
				if (position == 0) {
					tipDialog.show(R.string.aee_changelog, null);
				} else if (position == 2) {
					tipDialog.show(R.string.aee_service, null);
				} else if (position == 3) {
					Intent i = new Intent(SettingActivity.this,
							CMDTestActivity.class);
					startActivity(i);
				} else if (position == 4) {
					// The update check needs the network. setEnable runs first; if
					// "setting_item_enable" (default false) is then true, only a latest-version
					// toast appears, otherwise a manual check runs with autoPrompt off.
					if (!AeeApplication.getInstance().isNetworkConnected) {
						ToastUtils.showToastResId(R.string.network_err, true);
					} else {
						updateManager = new UpdateManager(SettingActivity.this);
						// 如果最新版本的设置为不提示
						updateManager.setEnable();
						if (SharedPrefs.getBoolean("setting_item_enable",
								false)) {
							ToastUtils.showToastResId(
									R.string.latest_version, true);
						} else {
							updateManager.autoPrompt = false;
							updateManager.checkUpdateInfo();
						}
					}
				} else if (position == 5) {
					tipDialog.show(0);
				} 
				// Row 0 (version) also checks for an update; row 1 shares the app.
				new SettingUpdateMenuListener(SettingActivity.this).onClick(position);
			}
		});
	}

	/**
	 * Rows are added in display order, which fixes the positions the click listeners see. In basic
	 * mode the common table holds download quality at 0, clear cache at 1 and welcome page at 2.
	 */
	private void setupItems() {
		ViewItem downloadItem = createItem(0, getResources().getString(
				R.string.download_high_quality));
		commonTable.addItem(downloadItem);
		SlipButtonItem 	downloadItemBtn = (SlipButtonItem) downloadItem.getView().findViewById(R.id.id_switch);
		downloadItemBtn.setOnSwitchListener(new DownloadQualityToggleListener(this));
		
		// The preference defaults to on when it was never saved.
		downloadItemBtn.setChecked(SharedPrefs.getBoolean("download_high_quality", true));
		
		// enableSound is set to true each time the screen is built, whatever its earlier value.
		AeeApplication.getInstance().enableSound = true;
		
		ViewItem clearAppItem = createItem(1,
				getResources().getString(R.string.clear_app_cache));
		commonTable.addItem(clearAppItem);
		TextView cacheSizeText = (TextView) clearAppItem.getView().findViewById(
				R.id.info);
		// The cache size is shown once here. CacheClearClickListener receives the same TextView.
		cacheSizeText.setText(MediaUtils.getStorageUsage());
		Button clearAppButton = (Button) clearAppItem.getView().findViewById(
				R.id.clear);
		clearAppButton.setOnClickListener(new CacheClearClickListener(this,cacheSizeText));

		if (advancedMode == 0) {
			ViewItem clearMapItem = createItem(1,
					getResources().getString(R.string.clear_map_cache));
			commonTable.addItem(clearMapItem);
		}
		ViewItem welcomePageItem = createItem(0,
				getResources().getString(R.string.welcome_page));
		commonTable.addItem(welcomePageItem);
		SlipButtonItem welcomePageItemBtn = (SlipButtonItem)welcomePageItem.getView().findViewById(R.id.id_switch);
		welcomePageItemBtn.setOnSwitchListener(new WelcomePageToggleListener(this));
		// Unlike the download switch, the welcome page defaults to off.
		welcomePageItemBtn.setChecked(SharedPrefs.getBoolean("welcome_page", false));
		if (advancedMode == 0) {
			commonTable.addItem(getResources().getString(R.string.offline_maps));
			commonTable.addItem(getResources().getString(R.string.find_my_aee_ap));

			ViewItem autoHideToolbarItem = createItem(0,
					getResources().getString(R.string.auto_hide_toolbar));
			cameraTable.addItem(autoHideToolbarItem);
			SlipButtonItem autoHideToolbarItemBtn = (SlipButtonItem) autoHideToolbarItem
					.getView().findViewById(R.id.id_switch);
			autoHideToolbarItemBtn
					.setOnSwitchListener(new AutoHideToolbarToggleListener(this));
			autoHideToolbarItemBtn.setChecked(SharedPrefs.getBoolean("auto_hide_toolbar", true));
			
			cameraTable
					.addItem(getResources().getString(R.string.when_the_connection_is_broken));
			// The saved index is used directly in R.array.resolution, so it must lie within that
			// array or the lookup throws.
			int position = SharedPrefs.getInt("preview_picture");
			String[] resources = getResources().getStringArray(R.array.resolution);
			String textInfo = resources[position];
			cameraTable.addItem(getResources()
					.getString(R.string.preview_picture), null, textInfo);

			int index = SharedPrefs.getInt("parameter_unit");
			String parameterUInt = getResources().getStringArray(R.array.system)[index];
			flightTable.addItem(getResources().getString(R.string.parameter_unit), null, parameterUInt);

			ViewItem groundStationItem = createItem(0,
					getResources().getString(R.string.ground_station));
			flightTable.addItem(groundStationItem);
			SlipButtonItem groundStationItemBtn = (SlipButtonItem)groundStationItem.getView().findViewById(R.id.id_switch);
			groundStationItemBtn.setOnSwitchListener(new GroundStationToggleListener(this));
			groundStationItemBtn.setChecked(SharedPrefs.getBoolean("ground_station", true));

			ViewItem returnItem = createItem(0, getResources().getString(
					R.string.low_battery_automatic_return));
			flightTable.addItem(returnItem);
			SlipButtonItem returnItemBtn = (SlipButtonItem)returnItem.getView().findViewById(R.id.id_switch);
			returnItemBtn.setOnSwitchListener(new LowBatteryReturnToggleListener(this));
			returnItemBtn.setChecked(SharedPrefs.getBoolean("low_battery_automatic_return", true));

			int altitudeIndex = SharedPrefs.getInt("altitude_restrictions");
			// Reads the index AltitudeRestrictionsActivity saves and uses it directly in
			// OptionFilter.options, so both screens depend on the same array order.
			String altitudeText = OptionFilter.options[altitudeIndex];
			 flightTable.addItem(getResources().getString(R.string.altitude_restrictions), null,
					altitudeText);

			ViewItem fpvModeItem = createItem(0,
					getResources().getString(R.string.FPV_mode));
			flightTable.addItem(fpvModeItem);
			SlipButtonItem fpvModeItemBtn = (SlipButtonItem)fpvModeItem.getView().findViewById(R.id.id_switch);
			fpvModeItemBtn.setOnSwitchListener(new FpvModeToggleListener(this));
			fpvModeItemBtn.setChecked(SharedPrefs.getBoolean("FPV_mode", true));
		}
		// The version name is read on every rebuild and shown as the value of row 0.
		String version = UpdateManager.getVersionName(getApplicationContext());
		otherTable.addItem(
				getResources().getString(R.string.version),
				null,
				version);
		otherTable.addItem(getResources().getString(R.string.share));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void onDestroy() {
		// updateManager is non-null only if an update check ran; turning off autoPrompt is the
		// only cleanup done here.
		if (updateManager != null)
			updateManager.autoPrompt = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		setupTables();
		super.onResume();
	}

}
