/*
 * Drives VideoPlayerActivity and VitamioPlayerActivity against a StandInCamera with the phone's
 * Wi-Fi faked through Robolectric shadows. Every activity a test builds goes into opened, so
 * tearDown can destroy them before the camera and the CameraControl singleton go. A pause then
 * lets the background threads see the release. Most checks poll with Screens.waitFor, because
 * camera replies, the telemetry and the player all arrive on other threads. Private helpers read
 * labels, icon resource ids and the private mediaPlayer field.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.setting.CameraSettingActivity;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.camera.StandInCamera;

/**
 * The two live views against the stand-in camera (model JD60, with the telemetry link): the first
 * opened from the main screen's show_video, the second (VitamioPlayerActivity) by its intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class LiveViewTest {
	/**
	 * Restarted for each test with a new temporary card directory, so file counts start from the
	 * same card each time.
	 */
	private StandInCamera camera;
	private AeeApplication app;
	private ActivityController<MainActivity> mainScreen;
	/**
	 * Destroyed in insertion order after each test, so no screen outlives the camera it talks to.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		app = AeeApplication.getInstance();
		// -75 is the signal the first live-view tests expect to show as the aee_stream_wifi_02
		// icon.
		phoneWifi(-75);
	}

	@After
	public void stopCamera() throws Exception {
		for (ActivityController<?> screen : opened) {
			// Each screen is paused, stopped and destroyed before the camera stops.
			screen.pause().stop().destroy();
		}
		camera.stop();
		CameraControl.getInstance().release();
		// The live view's and the link's threads end once they see it released (they look about
		// once a second); the next test's screens must not meet them.
		Screens.waitFor(() -> false, 1500);
	}

	/** The phone on the camera's Wi-Fi: 192.168.42.200 (its last byte reads as a negative int). */
	private void phoneWifi(int rssi) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 42, (byte) 200}));
		shadowOf(info).setRssi(rssi);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Marks Wi-Fi as a connected network, in addition to the connection info above.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start and resume. Recording the controller here is what lets tearDown
		// destroy the screen.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The main screen once it has connected and loaded the camera's settings. */
	private MainActivity connect() throws Exception {
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(mainScreen);
		// The same Wi-Fi-on broadcast plus resume cycle that CameraLinkTest uses. It waits up to
		// 20 s for settingsLoaded.
		mainScreen.get().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		mainScreen.pause().resume();
		assertTrue(Screens.waitFor(() -> app.settingsLoaded, 20000));
		return mainScreen.get();
	}

	private VideoPlayerActivity openLiveView() throws Exception {
		MainActivity main = connect();
		main.findViewById(R.id.show_video).performClick();
		// The live view is opened from the exact Intent the main screen started, so its extras
		// match real use.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		return open(VideoPlayerActivity.class, intent);
	}

	private VitamioPlayerActivity openSecondLiveView() throws Exception {
		// connect() runs first and its main screen becomes the Intent's context.
		return open(VitamioPlayerActivity.class, new Intent(connect(), VitamioPlayerActivity.class));
	}

	private static MediaPlayer player(Activity screen) throws Exception {
		// Reflection on the private field named mediaPlayer. Renaming that field makes these
		// helpers throw NoSuchFieldException.
		Field field = screen.getClass().getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(screen);
	}

	/** The stand-in player gives a live stream (an address ending in /live) no duration. */
	private static boolean playsLive(Activity screen) throws Exception {
		MediaPlayer player = player(screen);
		// Null is possible before the player exists or after the screen released it. Such a screen
		// counts as not playing.
		return player != null && player.isPlaying() && player.getDuration() == 0;
	}

	private static int icon(Activity screen, int id) {
		// Gives the resource id the ImageView's drawable was loaded from. A changed icon shows up
		// as a different id.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Popups and dialogs are windows of their own: this draws one as target/screens/NAME.png. */
	private static void saveWindow(View root, String name) throws Exception {
		Screens.waitFor(() -> root.getWidth() > 0, 1000);
		// Waits up to 1 s for layout. The max with 1 keeps createBitmap from failing on a zero
		// width or height if layout has not happened.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Waits for the condition; if it does not come, says what the camera and the screen show. */
	private void await(Activity screen, Callable<Boolean> condition, long timeoutMs) throws Exception {
		boolean met = Screens.waitFor(condition, timeoutMs);
		// Builds the failure message after the wait. It shows the camera's and the screen's state
		// at the moment the test gave up.
		assertTrue("camera recording " + camera.isRecording() + ", capturing " + camera.isCapturing() + ", files " + files()
				+ "; time shown '" + text(screen, R.id.show_time) + "', connected " + app.connected, met);
	}

	private static int seconds(String hhmmss) {
		String[] t = hhmmss.split(":");
		// Example: "01:02:03" gives 3600 + 120 + 3 = 3723. Each part must parse as an int, so an
		// empty label throws.
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	private int files() {
		return camera.getMediaFolder().list().length;
	}

	private PopupWindow popup(Activity screen, int opener) {
		screen.findViewById(opener).performClick();
		// The newest popup the application shadow saw is taken as the one the click opened.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Presses the capture button until the camera shows the press took effect: while its status
	 * refresh runs, the bar turns a press away as busy (a stop then for 3 s more), and a user
	 * presses again.
	 */
	private void press(Activity screen, Callable<Boolean> taken) throws Exception {
		// At most three presses, each followed by up to 3.5 s of waiting. The final assertion then
		// checks the state once more.
		for (int i = 0; i < 3 && !taken.call(); i++) {
			screen.findViewById(R.id.operate).performClick();
			Screens.waitFor(taken, 3500);
		}
		assertTrue(taken.call());
	}

	private void chooseMode(Activity screen, int item) {
		// Opens the mode menu from operate_type and clicks the chosen item inside its content
		// view.
		popup(screen, R.id.operate_type).getContentView().findViewById(item).performClick();
	}

	@Test
	public void livePreviewPlaysTheCamerasStreamAndShowsItsStatus() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// Polls up to 10 s for a playing player with a zero duration.
		assertTrue(Screens.waitFor(() -> playsLive(live), 10000));
		// RSSI -75, set in startCamera, must produce the aee_stream_wifi_02 icon.
		assertTrue(Screens.waitFor(() -> icon(live, R.id.wifi_status) == R.drawable.aee_stream_wifi_02, 5000));
		assertEquals(R.drawable.aee_stream_icn_battery_100, icon(live, R.id.battery_status));
		Screens.save(live, "live-view");
	}

	@Test
	public void liveViewResumesWithoutHoldingTheMainThread() throws Exception {
		MainActivity main = connect();
		main.findViewById(R.id.show_video).performClick();
		ActivityController<VideoPlayerActivity> live = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity());
		opened.add(live);
		// create, start and postCreate run outside the timing, so only resume and visible are
		// measured.
		live.create().start().postCreate(null);
		long start = System.currentTimeMillis();
		live.resume().visible();
		// Resume must return within 1 s, leaving any slow work to other threads.
		assertTrue(System.currentTimeMillis() - start < 1000);
		// Playback itself may take up to 20 s.
		assertTrue(Screens.waitFor(() -> playsLive(live.get()), 20000));
	}

	/** The camera goes; the app finds it gone on the commands of two zoom presses. */
	private void loseCamera(VideoPlayerActivity live) {
		camera.stop();
		live.findViewById(R.id.ptz_magnify).performClick();
		live.findViewById(R.id.ptz_magnify).performClick();
	}

	@Test
	public void cameraGoingAwayAsksToReconnectAndTheAnswersDoWhatTheySay() throws Exception {
		VideoPlayerActivity live = openLiveView();
		assertTrue(Screens.waitFor(() -> playsLive(live), 10000));
		MediaPlayer before = player(live);
		loseCamera(live);
		// Up to 20 s for the disconnect dialog. Its info text must be the disconnect_info string.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(live.getString(R.string.disconnect_info), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
		saveWindow(dialog.getWindow().getDecorView(), "live-view-disconnect-dialog");

		// Yes: the link and a new session come back and the preview starts anew. Should the new link
		// not hold (two reconnects can cross), the app asks again and Yes is pressed again.
		int session = camera.getToken();
		camera.start();
		// A one-element array so the lambda below can remember which dialog it already answered.
		Dialog[] asked = {dialog};
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(Screens.waitFor(() -> {
			if (ShadowDialog.getLatestDialog() != asked[0] && ShadowDialog.getLatestDialog().isShowing()) {
				asked[0] = ShadowDialog.getLatestDialog();
				asked[0].findViewById(R.id.dialog_button_ok).performClick();
			}
			// player(live) != before requires a new MediaPlayer instance, not the old one resumed.
			return app.connected && camera.getToken() > session && player(live) != before && playsLive(live);
		}, 20000));

		loseCamera(live);
		// A second loss must raise a dialog other than the last one answered.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != asked[0] && ShadowDialog.getLatestDialog().isShowing(), 20000));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		// Cancel must finish the live view.
		assertTrue(live.isFinishing());
	}

	@Test
	public void captureModeMenuSendsTheChoiceAndTheBarShowsIt() throws Exception {
		VideoPlayerActivity live = openLiveView();
		chooseMode(live, R.id.photo);
		// Each menu choice must reach the camera's photo_mode setting and change the bar's
		// operate_type icon.
		assertEquals("photo_mode_single", camera.getSetting("photo_mode"));
		assertEquals(R.drawable.state_btn_photo, icon(live, R.id.operate_type));
		chooseMode(live, R.id.fast_shot);
		assertEquals("photo_mode_fast", camera.getSetting("photo_mode"));
		assertEquals(R.drawable.state_btn_fast_shot, icon(live, R.id.operate_type));
		chooseMode(live, R.id.continuous);
		assertEquals("photo_mode_continuous", camera.getSetting("photo_mode"));
		assertEquals(R.drawable.state_btn_continuous, icon(live, R.id.operate_type));
		PopupWindow menu = popup(live, R.id.operate_type);
		saveWindow(menu.getContentView().getRootView(), "live-view-mode-menu");
		// Choosing video must close the menu. The camera must then hold photo_mode_single and
		// record_mode_video.
		menu.getContentView().findViewById(R.id.video).performClick();
		assertFalse(menu.isShowing());
		assertEquals("photo_mode_single", camera.getSetting("photo_mode"));
		assertEquals("record_mode_video", camera.getSetting("record_mode"));
		assertEquals(R.drawable.state_btn_video, icon(live, R.id.operate_type));
	}

	@Test
	public void videoRecordingStartsCountsAndStops() throws Exception {
		VideoPlayerActivity live = openLiveView();
		int before = files();
		// The first press starts recording at once; no retries are needed.
		live.findViewById(R.id.operate).performClick();
		assertTrue(camera.isRecording());
		// compareTo works here because the label is zero-padded HH:MM:SS of fixed width. The empty
		// label shown when idle sorts before "00:00:03".
		await(live, () -> text(live, R.id.show_time).compareTo("00:00:03") >= 0, 10000);
		Screens.save(live, "live-view-recording");
		live.findViewById(R.id.record_operate_stop).performClick();
		assertFalse(camera.isRecording());
		// Stopping must leave exactly one new file on the card and clear the time label.
		await(live, () -> files() == before + 1 && text(live, R.id.show_time).isEmpty(), 10000);
	}

	@Test
	public void photoTakesOneShotAndContinuousShootsUntilStopped() throws Exception {
		VideoPlayerActivity live = openLiveView();
		chooseMode(live, R.id.photo);
		int before = files();
		live.findViewById(R.id.operate).performClick();
		// A single shot in photo mode adds exactly one file.
		assertTrue(Screens.waitFor(() -> files() == before + 1, 5000));

		chooseMode(live, R.id.continuous);
		press(live, camera::isCapturing);
		// At least 3 new files in total: the single shot plus two or more continuous shots.
		assertTrue(Screens.waitFor(() -> files() >= before + 3, 10000));
		press(live, () -> !camera.isCapturing());
		int shot = files();
		// After the stop press, 1.5 s with no new files proves continuous shooting really ended.
		Screens.waitFor(() -> false, 1500);
		assertEquals(shot, files());
	}

	@Test
	public void statusLabelsComeFromTheCamerasSettings() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// The dv_fs value is split on spaces. Fields 1 and 3 feed the video labels, and fields 2
		// and 4 feed the photo labels.
		String[] fs = camera.getSetting("get_dv_fs").split(" ");
		assertTrue(Screens.waitFor(() -> text(live, R.id.resolution).equals("1080P/30"), 10000));
		assertEquals("W", text(live, R.id.perspective));
		assertEquals(MediaUtils.formatDuration(fs[1]), text(live, R.id.remainder));
		// Counts are zero-padded to four digits: a field of 7 shows as "0007".
		assertEquals(String.format("%04d", Integer.parseInt(fs[3])), text(live, R.id.pics));
		PopupWindow popup = popup(live, R.id.resolution);
		TextView choice = (TextView) popup.getContentView().findViewById(R.id.resolutionText);
		assertEquals("1920x1080 30P", choice.getText().toString());
		popup.getContentView().findViewById(R.id.right).performClick();
		// The right arrow steps from the current "1920x1080 30P" to "1280x960 48P". Nothing is
		// sent to the camera until the label is clicked.
		assertEquals("1280x960 48P", choice.getText().toString());
		choice.performClick();
		assertEquals("1280x960 48P", camera.getSetting("video_resolution"));
		// The bar's short label is derived from the chosen resolution: "1280x960 48P" becomes
		// "960P/48".
		assertEquals("960P/48", text(live, R.id.resolution));
		popup.dismiss();
		chooseMode(live, R.id.photo);
		// In photo mode the resolution label switches to the photo size, and the remainder and
		// pics labels switch fields.
		assertTrue(Screens.waitFor(() -> text(live, R.id.resolution).equals("12M"), 10000));
		assertEquals(String.format("%04d", Integer.parseInt(fs[2])), text(live, R.id.remainder));
		assertEquals(String.format("%04d", Integer.parseInt(fs[4])), text(live, R.id.pics));
	}

	@Test
	public void flightPanelShowsTheTelemetryAndZoomReachesTheCamera() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// Telemetry labels carry a unit and a trailing space. Longitude and latitude are matched
		// by prefix only, since more digits follow.
		assertTrue(Screens.waitFor(() -> text(live, R.id.speed).equals("3m/s ") && text(live, R.id.strLng).startsWith("113.93")
				&& text(live, R.id.strLat).startsWith("22.54") && !text(live, R.id.hight).equals("0m "), 10000));
		// The distance must be a positive whole number of metres, with no leading zero.
		assertTrue(text(live, R.id.space).matches("[1-9]\\d*m "));
		live.findViewById(R.id.ptz_magnify).performClick();
		// One magnify press must raise the camera's zoom to 1, and one reduce press must bring it
		// back to 0.
		assertTrue(Screens.waitFor(() -> camera.getZoom() == 1, 5000));
		live.findViewById(R.id.ptz_reduce).performClick();
		assertTrue(Screens.waitFor(() -> camera.getZoom() == 0, 5000));
	}

	@Test
	public void settingsStopTheViewfinderFirstAndGalleryOpensPlayback() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// While the preview runs, the camera's app_status must be "vf".
		assertTrue(Screens.waitFor(() -> "vf".equals(camera.getSetting("app_status")), 5000));
		live.findViewById(R.id.play_set).performClick();
		assertTrue(Screens.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null, 10000));
		// The settings screen starts only after the camera went back to idle, which shows the
		// viewfinder was stopped first.
		assertEquals("idle", camera.getSetting("app_status"));
		assertEquals(CameraSettingActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		live.findViewById(R.id.replay).performClick();
		assertEquals(PlayBackActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		// Leaving for playback must release the player, leaving the field null.
		assertNull(player(live));
	}

	@Test
	public void settingsTappedWhileAShotIsBusyKeepTheScreenFreeAndOpenAfter() throws Exception {
		VideoPlayerActivity live = openLiveView();
		chooseMode(live, R.id.photo);
		// Threads alive before the taps. The check at the end compares the toast threads against
		// this set.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		live.findViewById(R.id.operate).performClick();
		long tapped = System.currentTimeMillis();
		live.findViewById(R.id.play_set).performClick();
		// The settings tap must return within 1 s even though a shot is still in progress.
		assertTrue(System.currentTimeMillis() - tapped < 1000);
		assertTrue(Screens.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null, 15000));
		assertEquals(CameraSettingActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		// The threads of the shot's toast and of the "loading" one end with their toasts.
		assertTrue(Screens.waitFor(() -> !Screens.running("TextToastRunnable", before) && !Screens.running("CenteredToastRunnable", before), 5000));
	}

	@Test
	public void recordingTimerFollowsTheCamerasVideoTime() throws Exception {
		MainActivity main = connect();
		// The camera was set recording before the live view opens; its own timer is ahead.
		CameraControl.getInstance().sendCodeAsync(null, Constants.CMD_START_RECORD);
		// Waits for at least 4 s on the camera's clock, so the difference between the two clocks
		// is visible.
		assertTrue(Screens.waitFor(() -> camera.isRecording() && seconds(camera.getSetting("video_time")) >= 4, 10000));
		main.findViewById(R.id.show_video).performClick();
		VideoPlayerActivity live = open(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity());
		// Waits for the view's timer to start running.
		assertTrue(Screens.waitFor(() -> text(live, R.id.show_time).startsWith("00:"), 10000));
		// The view's own clock starts at 0, 4 s behind; the camera's reply brings it within a second.
		assertTrue(Screens.waitFor(() -> seconds(camera.getSetting("video_time")) - seconds(text(live, R.id.show_time)) <= 1, 12000));
		live.findViewById(R.id.record_operate_stop).performClick();
		assertFalse(camera.isRecording());
	}

	@Test
	public void batteryIconBandsAndAppStatusCodes() throws Exception {
		// Only create and visible run here, with no camera link set up. The test then calls
		// updateBatteryIcon directly.
		VideoPlayerActivity live = Robolectric.buildActivity(VideoPlayerActivity.class).create().visible().get();
		Screens.waitFor(() -> live.findViewById(R.id.battery_status) != null, 2000);
		// Out-of-range values (131, 9) leave the icon as it was; 106 and 107 are empty.
		int[][] bands = {{108, R.drawable.aee_stream_icn_battery_25}, {131, R.drawable.aee_stream_icn_battery_25},
				{106, R.drawable.aee_stream_icn_battery_00}, {111, R.drawable.aee_stream_icn_battery_25},
				{107, R.drawable.aee_stream_icn_battery_00}, {112, R.drawable.aee_stream_icn_battery_50},
				{116, R.drawable.aee_stream_icn_battery_50}, {117, R.drawable.aee_stream_icn_battery_75},
				{120, R.drawable.aee_stream_icn_battery_75}, {121, R.drawable.aee_stream_icn_battery_100},
				{9, R.drawable.aee_stream_icn_battery_100}};
		for (int[] band : bands) {
			app.flightBattery = band[0];
			live.updateBatteryIcon();
			assertEquals("jpegQuality " + band[0], band[1], icon(live, R.id.battery_status));
		}
		String[] states = {"idle", "vf", "record", "capture"};
		for (int code = 0; code < states.length; code++) {
			// The status codes follow array order: idle 0, vf 1, record 2, capture 3.
			assertEquals(code, MediaUtils.getModeCode(states[code]));
		}
	}

	@Test
	public void secondLiveViewPlaysAndPollsTheWifiLevel() throws Exception {
		VitamioPlayerActivity live = openSecondLiveView();
		// This screen starts on the same wifi_02 icon for the RSSI of -75.
		assertTrue(Screens.waitFor(() -> playsLive(live) && icon(live, R.id.wifi_status) == R.drawable.aee_stream_wifi_02, 10000));
		phoneWifi(-60);
		// After the RSSI changes to -60, the icon must become wifi_03 within 3 s, which shows that
		// the screen polls the signal.
		assertTrue(Screens.waitFor(() -> icon(live, R.id.wifi_status) == R.drawable.aee_stream_wifi_03, 3000));
		Screens.save(live, "second-live-view");
	}

	@Test
	public void secondLiveViewRecordsAndShoots() throws Exception {
		VitamioPlayerActivity live = openSecondLiveView();
		int before = files();
		// The remainder label must be filled before recording starts.
		assertTrue(Screens.waitFor(() -> !text(live, R.id.remainder).isEmpty(), 5000));
		// Field 1 of dv_fs, the total recording time in seconds.
		int total = Integer.parseInt(camera.getSetting("get_dv_fs").split(" ")[1]);
		live.findViewById(R.id.operate).performClick();
		await(live, () -> camera.isRecording() && text(live, R.id.show_time).compareTo("00:00:02") >= 0, 10000);
		// The remaining time counts down by the camera's HH:MM:SS recording time.
		int elapsed = seconds(text(live, R.id.show_time));
		// Example: a total of 3600 with the label at "00:00:02" expects formatDuration("3598").
		assertEquals(MediaUtils.formatDuration(String.valueOf(total - elapsed)), text(live, R.id.remainder));
		Screens.save(live, "second-live-view-recording");
		live.findViewById(R.id.record_operate_stop).performClick();
		await(live, () -> !camera.isRecording() && files() == before + 1 && text(live, R.id.show_time).isEmpty(), 10000);

		chooseMode(live, R.id.photo);
		assertEquals("photo_mode_single", camera.getSetting("photo_mode"));
		live.findViewById(R.id.operate).performClick();
		// The photo after the finished recording is the second new file.
		assertTrue(Screens.waitFor(() -> files() == before + 2, 5000));
	}

	@Test
	public void secondLiveViewResolutionPopupStepsThroughTheCamerasOptionsAndSetsOne() throws Exception {
		VitamioPlayerActivity live = openSecondLiveView();
		PopupWindow popup = popup(live, R.id.resolution);
		TextView choice = (TextView) popup.getContentView().findViewById(R.id.resolutionText);
		assertEquals(camera.getSetting("video_resolution"), choice.getText().toString());
		saveWindow(popup.getContentView().getRootView(), "second-live-view-resolution");
		popup.getContentView().findViewById(R.id.right).performClick();
		// The options cycle around. Starting from the camera's current value, right gives 960P 48,
		// two lefts give 1080P 60, and one more left gives 720P 30.
		assertEquals("1280x960 48P", choice.getText().toString());
		popup.getContentView().findViewById(R.id.left).performClick();
		popup.getContentView().findViewById(R.id.left).performClick();
		assertEquals("1920x1080 60P", choice.getText().toString());
		popup.getContentView().findViewById(R.id.left).performClick();
		assertEquals("1280x720 30P", choice.getText().toString());
		choice.performClick();
		assertEquals("1280x720 30P", camera.getSetting("video_resolution"));
		// Clicking the choice sends it to the camera and relabels the bar as "720P/30".
		assertEquals("720P/30", text(live, R.id.resolution));
	}

	@Test
	public void secondLiveViewSettingsOpenOnceTheSettingsArrive() throws Exception {
		VitamioPlayerActivity live = openSecondLiveView();
		live.findViewById(R.id.play_set).performClick();
		// Settings are already loaded, so the tap opens the settings screen at once, with no
		// polling. The player is released before it opens.
		assertEquals(CameraSettingActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		assertNull(player(live));
	}
}
