/*
 * Robolectric tests that start a fresh StandInCamera on a temporary card folder before each test
 * and connect the app's CameraControl singleton to it. They then drive the settings screens by
 * clicking table rows and check the camera's stored settings, media files and Wi-Fi config. Rows
 * are found by position in a UITableView, the text and colour helpers read what a row shows, and
 * next() follows the intent each click starts. Teardown stops the camera and releases the
 * CameraControl singleton after every test.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.setting.AltitudeRestrictionsActivity;
import com.norveto.aerialphotography.setting.CameraSettingActivity;
import com.norveto.aerialphotography.setting.SetDisConnectActivity;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.SharedPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.camera.StandInCamera;

/**
 * The app settings, the camera settings with their option pickers, the Wi-Fi screens and the
 * altitude and on-disconnect screens, against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Built anew for each test with its own temporary directory as the card, so media and settings
	 * do not carry over between tests.
	 */
	private StandInCamera camera;
	private AeeApplication app;

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		// connect() waits on this application's connected and connectionState fields.
		app = AeeApplication.getInstance();
	}

	@After
	public void stopCamera() {
		camera.stop();
		// Runs after camera.stop() in every test, including tests that already stopped the camera
		// themselves.
		CameraControl.getInstance().release();
	}

	/**
	 * Connects (again if a reconnect left from an earlier test dropped the link) and waits for a
	 * session; a command opens a new one while the link monitor's request got no answer or a stale one
	 * (the notification loop can read the session's reply first).
	 */
	private void connect() throws Exception {
		boolean ok = false;
		// Each round calls getInstance again, which this loop relies on to start a new link when
		// an earlier one dropped. There are up to three 6 s waits, and the assert fails only if
		// all three run out.
		for (int i = 0; i < 3 && !ok; i++) {
			CameraControl.getInstance();
			ok = Screens.waitFor(() -> app.connected, 6000);
		}
		assertTrue(ok);
		// The session counts as current once app.connectionState equals the camera's non-zero
		// token. Each failed 3 s wait sends an app_status read, up to three times.
		for (int i = 0; i < 3 && !Screens.waitFor(() -> camera.getToken() != 0 && app.connectionState == camera.getToken(), 3000); i++) {
			CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_GET_SETTING, null, "app_status"));
		}
		// The final check uses a longer 15 s window and needs both the link flag and the matching
		// token at the same time.
		assertTrue(Screens.waitFor(() -> app.connected && camera.getToken() != 0 && app.connectionState == camera.getToken(), 15000));
	}

	private static View row(Activity a, int table, int index) {
		// Rows sit at even child positions, so row index 2 is child 4. An index past the end gives
		// null, and the picker loop stops on that null.
		return ((UITableView) a.findViewById(table)).getChildAt(2 * index);
	}

	/** All the texts shown under v. */
	private static String text(View v) {
		if (v instanceof TextView) {
			// Each text ends with '|' so that neighbouring texts stay apart. For example, a row
			// with a title and an info text gives "Title|Info|".
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing, because the loop
		// condition fails at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	private static boolean marked(Activity a, View row) {
		// A row counts as chosen when its title is drawn in the blue colour resource. The pickers
		// and the disconnect screen mark their current choice this way.
		return ((TextView) row.findViewById(R.id.title)).getCurrentTextColor() == a.getResources().getColor(R.color.blue);
	}

	private boolean toasted(int res) throws Exception {
		// This looks only at the newest toast and polls for up to 5 s.
		return Screens.waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	private ActivityController<CameraSettingActivity> openCameraSettings() throws Exception {
		connect();
		ActivityController<CameraSettingActivity> c = Robolectric.buildActivity(CameraSettingActivity.class).setup();
		String res = camera.getSetting("video_resolution");
		// The resolution is read from the camera before the wait. Seeing it in the record table
		// shows that the screen got its values from the camera.
		assertTrue(Screens.waitFor(() -> text(c.get().findViewById(R.id.tableView_record_settings)).contains(res), 15000));
		return c;
	}

	private <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The test fails when the click started a different screen. The new activity is built from
		// that same intent, so its extras reach it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void appSettingsStoreSwitchesClearTheCacheShowTheChangelogAndShare() throws Exception {
		// No camera: a connected main screen would start a settings poll that waits for Wi-Fi news
		// and, holding the static MainActivity.busyState, keeps later main screens from polling.
		camera.stop();
		// A 4 KB file in the image cache gives the clear row a non-zero size that must change.
		File cached = new File(Constants.imageLoaderCachePath, "a.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[4096]);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.set).performClick();
		ActivityController<com.norveto.aerialphotography.setting.SettingActivity> c = next(main.get(),
				com.norveto.aerialphotography.setting.SettingActivity.class);
		Activity s = c.get();
		Screens.save(s, "20-settings");

		// In the common table, row 0 is the download quality switch (true by default, false after
		// the click), row 1 is the cache size with its clear button, and row 2 is the welcome page
		// switch.
		row(s, R.id.tableView_common, 0).findViewById(R.id.id_switch).performClick();
		assertFalse(SharedPrefs.getBoolean("download_high_quality", true));
		row(s, R.id.tableView_common, 2).findViewById(R.id.id_switch).performClick();
		assertTrue(SharedPrefs.getBoolean("welcome_page", false));
		// With the welcome page on and the guide marked unseen, the splash screen must go to
		// GuideActivity. The 2 s of looper time lets its delayed post run.
		SharedPrefs.putBoolean("guide_activity", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		TextView size = (TextView) row(s, R.id.tableView_common, 1).findViewById(R.id.info);
		String before = size.getText().toString();
		row(s, R.id.tableView_common, 1).findViewById(R.id.clear).performClick();
		// Clearing finishes off the UI thread, so the test waits until the file is gone and the
		// size text has also changed.
		assertTrue(Screens.waitFor(() -> !cached.exists() && !size.getText().toString().equals(before), 5000));

		// The version row shows the changelog and checks for an update in a dialog of its own; the
		// changelog stays when the check ends.
		row(s, R.id.tableView_other, 0).performClick();
		// The click shows two dialogs, the changelog first and the checking dialog last, so the
		// changelog is second from the end.
		Dialog tip = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		Dialog checking = ShadowDialog.getLatestDialog();
		// Only the checking dialog closes when the check ends, whatever its result.
		assertTrue(Screens.waitFor(() -> !checking.isShowing(), 10000));
		assertTrue(tip.isShowing());
		assertEquals(s.getString(R.string.aee_changelog), ((TextView) tip.findViewById(R.id.info)).getText().toString());
		tip.dismiss();
		// Row 1 of the other table shares through a chooser that wraps a send intent carrying the
		// share message.
		row(s, R.id.tableView_other, 1).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(s.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));
		c.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void cameraSettingsShowTheCameraAndSwitchesChangeIt() throws Exception {
		// This adds a 960dp screen height qualifier before the screen is built, so the layout and
		// the screenshot use that height.
		RuntimeEnvironment.setQualifiers("+h960dp");
		ActivityController<CameraSettingActivity> c = openCameraSettings();
		Activity s = c.get();
		assertTrue(text(s.findViewById(R.id.tableView_param_setting)).contains(camera.getSetting("video_standard")));
		Screens.save(s, "21-camera-settings");
		// Each entry gives the table, the row index, the camera setting, and the value the camera
		// must hold after one click of that row's switch.
		Object[][] switches = {
				{R.id.tableView_record_settings, 2, "video_quality", "Normal"},
				{R.id.tableView_record_settings, 3, "video_stamp", "date/time"},
				{R.id.tableView_capture_setting, 3, "photo_stamp", "photo_stamp_bot"},
				{R.id.tableView_param_setting, 0, "video_loop_back", "setup_loop_back_on_"}};
		for (Object[] sw : switches) {
			row(s, (Integer) sw[0], (Integer) sw[1]).findViewById(R.id.id_switch).performClick();
			// The setting name is the failure message, so a timeout shows which switch failed.
			assertTrue((String) sw[2], Screens.waitFor(() -> sw[3].equals(camera.getSetting((String) sw[2])), 10000));
		}
		// A change the camera does not take puts the switch back.
		camera.stop();
		android.widget.ToggleButton bitRate = (android.widget.ToggleButton) row(s, R.id.tableView_record_settings, 2).findViewById(R.id.id_switch);
		bitRate.performClick();
		// The toggle flips at once on the click, before any answer arrives. With the camera
		// stopped, the app must flip it back, and the 20 s wait allows for that.
		assertTrue(bitRate.isChecked());
		assertTrue(Screens.waitFor(() -> !bitRate.isChecked(), 20000));
		c.pause().stop().destroy();
	}

	@Test
	public void pickersListTheCameraOptionsMarkTheCurrentOneAndSetTheChoice() throws Exception {
		ActivityController<CameraSettingActivity> c = openCameraSettings();
		// Each entry gives the table, the row index, and the camera setting whose options the
		// picker lists.
		Object[][] pickers = {
				{R.id.tableView_record_settings, 0, "video_resolution"}, {R.id.tableView_record_settings, 1, "video_fov"},
				{R.id.tableView_capture_setting, 0, "photo_size"}, {R.id.tableView_capture_setting, 1, "photo_shot_mode"},
				{R.id.tableView_capture_setting, 2, "photo_tlm"}, {R.id.tableView_param_setting, 1, "key_tone"},
				{R.id.tableView_param_setting, 2, "setup_selflamp"}, {R.id.tableView_param_setting, 3, "video_standard"},
				{R.id.tableView_param_setting, 4, "language"}};
		for (Object[] p : pickers) {
			String name = (String) p[2], current = camera.getSetting(name);
			row(c.get(), (Integer) p[0], (Integer) p[1]).performClick();
			ActivityController<com.norveto.aerialphotography.capturesetting.SelectNormalActivity> pc = next(c.get(),
					com.norveto.aerialphotography.capturesetting.SelectNormalActivity.class);
			Activity picker = pc.get();
			// More than two children means at least rows 0 and 1 are present (children 0 and 2),
			// so the options have come back from the camera.
			assertTrue(name, Screens.waitFor(() -> ((UITableView) picker.findViewById(R.id.tableView)).getChildCount() > 2, 10000));
			int choice = -1;
			for (int i = 0; row(picker, R.id.tableView, i) != null; i++) {
				String label = ((TextView) row(picker, R.id.tableView, i).findViewById(R.id.title)).getText().toString();
				// Only the row whose label maps back to the camera's current value may be marked.
				// The message names the setting and the label.
				assertEquals(name + " " + label, current.equals(OptionFilter.labelToValue(name, label)), marked(picker, row(picker, R.id.tableView, i)));
				// This keeps the first unmarked row. Marked rows leave choice at -1, and once it
				// is set it stays. For example, if row 0 is marked, choice becomes 1.
				choice = marked(picker, row(picker, R.id.tableView, i)) || choice >= 0 ? choice : i;
			}
			if (name.equals("language")) {
				Screens.save(picker, "22-picker");
			}
			// The label is read before the click so that the later check can map it back to the
			// value the camera should now hold.
			String label = ((TextView) row(picker, R.id.tableView, choice).findViewById(R.id.title)).getText().toString();
			row(picker, R.id.tableView, choice).performClick();
			assertTrue(name, Screens.waitFor(() -> OptionFilter.labelToValue(name, label).equals(camera.getSetting(name)), 10000));
			// After the camera takes the choice, the picker must mark the clicked row.
			assertTrue(marked(picker, row(picker, R.id.tableView, choice)));
			pc.pause().stop().destroy();
		}
		c.pause().stop().destroy();
	}

	@Test
	public void clockSyncFormatAndFactoryResetReachTheCamera() throws Exception {
		ActivityController<CameraSettingActivity> c = openCameraSettings();
		Activity s = c.get();
		// The clock is first set to a known past year so that the sync row's effect can be seen.
		CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_SET_SETTING, "2001-02-03 04:05:06", "camera_clock"));
		assertTrue(Screens.waitFor(() -> camera.getSetting("camera_clock").startsWith("2001"), 10000));
		// Row 5 of the parameter table syncs the camera clock, so afterwards the stored clock must
		// start with the phone's current year.
		row(s, R.id.tableView_param_setting, 5).performClick();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertTrue(Screens.waitFor(() -> camera.getSetting("camera_clock").startsWith(year), 10000));

		// Cancelling the format question leaves the card alone.
		int files = camera.getMediaFolder().list().length;
		// Row 6 asks before formatting, and this first question is cancelled.
		row(s, R.id.tableView_param_setting, 6).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		// One second of looper time lets any posted work run before the file count is compared.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(files, camera.getMediaFolder().list().length);
		row(s, R.id.tableView_param_setting, 6).performClick();
		// The snapshot is taken before OK, so running() later sees only threads started from then
		// on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(Screens.waitFor(() -> camera.getMediaFolder().list().length == 0, 10000));
		// The "format done" toast's thread ends with the toast.
		assertTrue(toasted(R.string.format_success));
		assertTrue(Screens.waitFor(() -> !Screens.running("ToastOnLooperRunnable", before), 5000));

		// Key tone is turned off first so that a factory reset can be seen restoring it to on.
		CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_SET_SETTING, "off", "key_tone"));
		assertTrue(Screens.waitFor(() -> "off".equals(camera.getSetting("key_tone")), 10000));
		// Row 7 is factory reset. After OK, the camera's key_tone must be on again and the
		// settings screen must be finishing.
		row(s, R.id.tableView_param_setting, 7).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(Screens.waitFor(() -> "on".equals(camera.getSetting("key_tone")) && s.isFinishing(), 10000));
		c.pause().stop().destroy();
	}

	private void fill(Activity a, String... fields) {
		// Three values fill the WifiConfigActivity form (SSID, new password, confirmation). Four
		// fill the SSIDSettingActivity form, which also takes the current password.
		int[] ids = fields.length == 3 ? new int[] {R.id.new_ssid, R.id.new_password, R.id.confirm_password}
				: new int[] {R.id.new_ssid, R.id.current_password, R.id.new_password_a, R.id.confirm_password};
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(fields[i]);
		}
		// Save is pressed only after every field is set, so its checks see all the values
		// together.
		a.findViewById(R.id.save).performClick();
	}

	private ActivityController<? extends Activity> openWifi(Class<? extends Activity> type) throws Exception {
		ActivityController<CameraSettingActivity> c = openCameraSettings();
		// Row 0 of the Wi-Fi table opens one of two screens, and next() checks which. The camera
		// settings screen is destroyed before returning.
		row(c.get(), R.id.tableView_wifi, 0).performClick();
		ActivityController<? extends Activity> w = next(c.get(), type);
		c.pause().stop().destroy();
		return w;
	}

	@Test
	public void wifiScreensChangeTheCameraNetworkAndLetGo() throws Exception {
		// An extra AP_SSID_HIDE line is appended so the test can check that a rewrite keeps lines
		// the form does not touch.
		Files.write(camera.getWifiConf().toPath(), "AP_SSID_HIDE=no\n".getBytes(), StandardOpenOption.APPEND);
		ActivityController<? extends Activity> w = openWifi(com.norveto.aerialphotography.capturesetting.SSIDSettingActivity.class);
		TextView ssid = (TextView) w.get().findViewById(R.id.current_ssid);
		// The test waits until the camera's current SSID reaches the screen before it edits the
		// fields.
		assertTrue(Screens.waitFor(() -> "StandIn_Camera".equals(ssid.getText().toString()), 15000));
		Screens.save(w.get(), "23-ssid");
		// The fields are the new SSID, the current password, the new password and its
		// confirmation. The validation cases below show that 12345678 is accepted as the current
		// password.
		fill(w.get(), "Renamed_Cam", "12345678", "abcdefgh", "abcdefgh");
		// The app lets go of the camera, then closes its screens.
		Activity ssidScreen = w.get();
		assertTrue(Screens.waitFor(() -> ssidScreen.isFinishing(), 15000));
		String conf = new String(Files.readAllBytes(camera.getWifiConf().toPath()));
		// The config must hold the new name and password and still carry the appended hide line.
		assertTrue(conf, conf.contains("AP_SSID=Renamed_Cam") && conf.contains("AP_PASSWD=abcdefgh") && conf.contains("AP_SSID_HIDE=no"));
		w.pause().stop().destroy();

		// With newCameraModel set, the Wi-Fi row must open WifiConfigActivity instead. The finally
		// block clears the flag whatever the outcome.
		app.newCameraModel = true;
		try {
			w = openWifi(com.norveto.aerialphotography.setting.WifiConfigActivity.class);
			fill(w.get(), "New_Cam", "87654321", "87654321");
			assertTrue(Screens.waitFor(() -> new String(Files.readAllBytes(camera.getWifiConf().toPath())).contains("AP_SSID=New_Cam"), 10000));
			// The new-model screen announces a Wi-Fi restart with a toast and then closes.
			assertTrue(toasted(R.string.wifi_restart));
			Activity wifiScreen = w.get();
			assertTrue(Screens.waitFor(() -> wifiScreen.isFinishing(), 10000));
			w.pause().stop().destroy();
		} finally {
			app.newCameraModel = false;
		}
	}

	@Test
	public void ssidScreenChecksItsFieldsBeforeWriting() throws Exception {
		ActivityController<? extends Activity> w = openWifi(com.norveto.aerialphotography.capturesetting.SSIDSettingActivity.class);
		Activity a = w.get();
		assertTrue(Screens.waitFor(() -> "StandIn_Camera".equals(((TextView) a.findViewById(R.id.current_ssid)).getText().toString()), 15000));
		// Each case pairs the toast a bad form must show with its four field values, and each
		// breaks one rule. The last case repeats the current SSID and password unchanged.
		Object[][] cases = {
				{R.string.new_ssid_is_empty, new String[] {"", "12345678", "abcdefgh", "abcdefgh"}},
				{R.string.current_password_is_empty, new String[] {"Cam", "", "abcdefgh", "abcdefgh"}},
				{R.string.password_is_too_short, new String[] {"Cam", "12345678", "abc", "abc"}},
				{R.string.password_is_not_consistent, new String[] {"Cam", "12345678", "abcdefgh", "abcdefgX"}},
				{R.string.current_password_is_wrong, new String[] {"Cam", "87654321", "abcdefgh", "abcdefgh"}},
				{R.string.current_configuration_of_unmodified, new String[] {"StandIn_Camera", "12345678", "12345678", "12345678"}}};
		for (Object[] k : cases) {
			fill(a, (String[]) k[1]);
			// toasted reads only the newest toast, so each case's message differs from the one
			// before it.
			assertTrue(a.getString((Integer) k[0]), toasted((Integer) k[0]));
		}
		// After all the cases, the config still has the old SSID and the link is still up, so no
		// case reached the camera.
		assertTrue(new String(Files.readAllBytes(camera.getWifiConf().toPath())).contains("AP_SSID=StandIn_Camera"));
		assertTrue(app.connected);
		w.pause().stop().destroy();
	}

	@Test
	public void altitudeAndDisconnectChoicesAreStoredAndShownAgain() throws Exception {
		ActivityController<AltitudeRestrictionsActivity> alt = Robolectric.buildActivity(AltitudeRestrictionsActivity.class).setup();
		((Spinner) alt.get().findViewById(R.id.spinner1)).setSelection(3);
		// Idling lets the spinner's selection callback run, so the choice is stored before the
		// screen is destroyed.
		ShadowLooper.idleMainLooper();
		Screens.save(alt.get(), "24-altitude");
		alt.pause().stop().destroy();
		alt = Robolectric.buildActivity(AltitudeRestrictionsActivity.class).setup();
		assertEquals("120 m", ((Spinner) alt.get().findViewById(R.id.spinner1)).getSelectedItem());
		alt.pause().stop().destroy();

		ActivityController<SetDisConnectActivity> d = Robolectric.buildActivity(SetDisConnectActivity.class).setup();
		// This picks row 2 of the status table and flips the stop-record switch. A new screen must
		// read both back, with row 0 no longer marked.
		row(d.get(), R.id.tableView_status, 2).performClick();
		row(d.get(), R.id.tableView_stop_record, 0).findViewById(R.id.id_switch).performClick();
		d.pause().stop().destroy();
		d = Robolectric.buildActivity(SetDisConnectActivity.class).setup();
		assertTrue(marked(d.get(), row(d.get(), R.id.tableView_status, 2)));
		assertFalse(marked(d.get(), row(d.get(), R.id.tableView_status, 0)));
		assertTrue(((android.widget.ToggleButton) row(d.get(), R.id.tableView_stop_record, 0).findViewById(R.id.id_switch)).isChecked());
		Screens.save(d.get(), "25-disconnect");
		d.pause().stop().destroy();
	}

	@Test
	public void optionFilterMapsCameraValuesToLabelsAndBack() {
		// getLabels maps camera values to display labels in order, and labelToValue maps a label
		// back to its value for the same setting.
		String[] fov = OptionFilter.getLabels("video_fov", new String[] {"video_fov_wid", "video_fov_zom"});
		assertEquals("Wide", fov[0]);
		assertEquals("Zoom", fov[1]);
		assertEquals("video_fov_zom", OptionFilter.labelToValue("video_fov", "Zoom"));
		String[] tlm = OptionFilter.getLabels("photo_tlm", new String[] {"photo_tlm_off", "photo_tlm_5s", "photo_tlm_30s"});
		assertEquals("Off", tlm[0]);
		assertEquals("photo_tlm_30s", OptionFilter.labelToValue("photo_tlm", tlm[2]));
		// parseValue takes the number out of a value such as photo_tlm_5s and gives 0 for off.
		// getTimelapseIndex gives 2 for photo_tlm_30s and 0 for an unknown value.
		assertEquals(5, OptionFilter.parseValue("photo_tlm_5s"));
		assertEquals(0, OptionFilter.parseValue("photo_tlm_off"));
		assertEquals(2, OptionFilter.getTimelapseIndex("photo_tlm_30s"));
		assertEquals(0, OptionFilter.getTimelapseIndex("photo_tlm_unknown"));
		assertEquals("On", OptionFilter.formatOption("key_tone", "on"));
		assertEquals("on", OptionFilter.labelToValue("key_tone", "On"));
		assertEquals("Burst 3", OptionFilter.formatOption("photo_shot_mode", "burst_3"));
		assertEquals("burst_3", OptionFilter.labelToValue("photo_shot_mode", "Burst 3"));
		String[] heights = app.getResources().getStringArray(R.array.altitude_options);
		// The altitude spinner's strings must match OptionFilter.options one to one, each with "
		// m" added.
		assertEquals(OptionFilter.options.length, heights.length);
		for (int i = 0; i < heights.length; i++) {
			assertEquals(OptionFilter.options[i] + " m", heights[i]);
		}
	}
}
