/*
 * Runs the app's camera link against a StandInCamera that serves a temporary card folder. Each
 * test starts a fresh camera and releases the CameraControl singleton afterward, so sessions do
 * not leak between tests. A session counts as open when the app is connected and the camera's
 * token equals the app's connectionState. Replies arrive on other threads, so results are caught
 * in AtomicReferences and polled with Screens.waitFor.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.RemoteFileManagerTestActivity;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.JsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.camera.StandInCamera;

/**
 * The camera link against the stand-in camera on 127.0.0.1: connecting from the main screen,
 * the command test screen, the camera file browser test screen and the wifi.conf transfers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraLinkTest {
	/**
	 * A new instance per test, backed by its own temporary directory, so files created or deleted
	 * by one test never reach another.
	 */
	private StandInCamera camera;
	private AeeApplication app;

	@Before
	public void startCamera() throws Exception {
		// The directory acts as the camera's card. getMediaFolder, getCurrentFolder and
		// getWifiConf below all refer into it.
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		app = AeeApplication.getInstance();
	}

	@After
	public void stopCamera() {
		// The camera stops first, then the singleton is released. The next test's getInstance then
		// starts from a fresh link.
		camera.stop();
		CameraControl.getInstance().release();
	}

	/**
	 * Connects and waits for the session that the app's link monitor opens. The notification loop
	 * can read the session's reply first; then, as in the app, the next command asks again.
	 */
	private void connect() throws Exception {
		// Called only to create the singleton, before which no session can open.
		CameraControl.getInstance();
		// At most three nudges of 5 s each, then one last 5 s wait: about 20 s before the
		// assertion fails. Each nudge is an app_status read sent with no callback.
		for (int i = 0; i < 3 && !Screens.waitFor(this::inSession, 5000); i++) {
			CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_GET_SETTING, null, "app_status"));
		}
		assertTrue(Screens.waitFor(this::inSession, 5000));
	}

	private boolean inSession() {
		// Token 0 means the camera has given out no session. The app must hold exactly the
		// camera's current token, so an old or advanced connectionState does not count.
		return app.connected && camera.getToken() != 0 && app.connectionState == camera.getToken();
	}

	@Test
	public void mainScreenConnectsLoadsSettingsAndSeesTheCameraGo() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Fakes the system broadcast that Wi-Fi was switched on. The main screen reacts to it as
		// on a real phone.
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// Cycles pause and resume so the screen's resume path runs again with Wi-Fi reported on.
		controller.pause().resume();
		// Up to 20 s for the connection and the full settings load. The checks below then compare
		// what the app stored against the camera's own values.
		assertTrue(Screens.waitFor(() -> app.settingsLoaded, 20000));
		assertEquals(camera.getToken(), app.connectionState);
		assertEquals("JD60", app.cameraModel);
		assertEquals(camera.getSetting("video_resolution"), app.currentSettings.get("video_resolution"));
		assertEquals("/tmp/fuse_d/DCIM/100MEDIA/", app.remoteMediaPath);
		// A second resume lets the screen re-evaluate the link. The not-connected notice must then
		// be gone.
		controller.pause().resume();
		assertTrue(Screens.waitFor(() -> main.findViewById(R.id.not_connect_info).getVisibility() == View.GONE, 5000));
		Screens.save(main, "04-main-connected");
		main.findViewById(R.id.show_video).performClick();
		// show_video must start VideoPlayerActivity. Robolectric only records the Intent and does
		// not open the activity.
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		camera.stop();
		// The next command finds the camera gone; the main screen then shows it.
		AtomicReference<Object> reply = new AtomicReference<>();
		// Null is mapped to "none" because a null AtomicReference means no reply yet. With the
		// camera stopped, the command's callback must receive null.
		CameraControl.getInstance().sendMessageAsync(r -> reply.set(r == null ? "none" : r), new SendMsg(Constants.CMD_GET_SETTING, null, "app_status"));
		assertTrue(Screens.waitFor(() -> reply.get() != null, 15000));
		assertEquals("none", reply.get());
		// A failed command alone must drop the connected flag. The next resume then shows the
		// notice again.
		assertFalse(app.connected);
		controller.pause().resume();
		assertTrue(Screens.waitFor(() -> main.findViewById(R.id.not_connect_info).getVisibility() == View.VISIBLE, 10000));
		controller.pause().stop().destroy();
	}

	@Test
	public void commandTestScreenSendsEachCommandAndLogsTheTraffic() throws Exception {
		connect();
		CMDTestActivity screen = Robolectric.buildActivity(CMDTestActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Taken before the command, so exactly one new file proves the list item reached the
		// camera.
		int photos = camera.getMediaFolder().list().length;
		// Item 4 must add one file to the media folder. Item 7 must write get_dv_info and the
		// camera's reply into the log view.
		list.performItemClick(null, 4, 4);
		assertTrue(Screens.waitFor(() -> camera.getMediaFolder().list().length == photos + 1, 10000));
		list.performItemClick(null, 7, 7);
		TextView info = (TextView) screen.findViewById(R.id.showInfo);
		boolean logged = Screens.waitFor(() -> info.getText().toString().contains("get_dv_info")
				&& info.getText().toString().contains(camera.getSetting("get_dv_info")), 10000);
		assertTrue(info.getText().toString(), logged);
	}

	@Test
	public void fileBrowserTestScreenListsEntersAndDeletes() throws Exception {
		connect();
		RemoteFileManagerTestActivity screen = Robolectric.buildActivity(RemoteFileManagerTestActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The root listing arrives asynchronously, so the test waits for a non-empty adapter
		// before pressing enterDir.
		assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
		screen.findViewById(R.id.enterDir).performClick();
		// Both sides are checked: the camera's current folder changed and the list shows its 5
		// entries.
		assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith("100MEDIA/") && list.getAdapter().getCount() == 5, 10000));
		String name = ((FileAttr) list.getAdapter().getItem(0)).getName();
		// The first list entry must be a real file on the card, so its deletion can be observed on
		// disk below.
		assertTrue(new File(camera.getMediaFolder(), name).exists());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// In this dialog the negative button confirms deletion. The file must then disappear from
		// the camera's folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Screens.waitFor(() -> !new File(camera.getMediaFolder(), name).exists(), 10000));
		screen.findViewById(R.id.rebackPre).performClick();
		// rebackPre must move the camera one level up, from 100MEDIA back to DCIM.
		assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith("/DCIM/"), 10000));
	}

	@Test
	public void wifiConfIsReadAndWrittenWithItsMd5Checked() throws Exception {
		connect();
		AtomicReference<Object> read = new AtomicReference<>();
		// A read result of Boolean.TRUE means the file arrived. The byte-for-byte comparison below
		// shows nothing was altered on the way.
		CameraControl.getInstance().readWifiConfAsync(read::set, Constants.wifiConfPath);
		assertTrue(Screens.waitFor(() -> read.get() != null, 15000));
		assertEquals(Boolean.TRUE, read.get());
		File local = new File(Constants.wifiConfPath);
		assertEquals(new String(Files.readAllBytes(camera.getWifiConf().toPath())), new String(Files.readAllBytes(local.toPath())));

		Properties conf = new Properties();
		// The streams in this block are opened inline and left to the garbage collector.
		conf.load(new java.io.FileInputStream(local));
		conf.setProperty("AP_SSID", "Renamed");
		// Properties.store rewrites the whole file with its own header and key order. That is why
		// the check below uses contains rather than equality.
		conf.store(new java.io.FileOutputStream(local), null);
		AtomicReference<Object> written = new AtomicReference<>();
		CameraControl.getInstance().writeWifiConfAsync(written::set, Constants.wifiConfPath);
		assertTrue(Screens.waitFor(() -> written.get() != null, 15000));
		// TRUE only after the write was confirmed. The camera's copy must then hold the changed
		// AP_SSID.
		assertEquals(Boolean.TRUE, written.get());
		assertTrue(new String(Files.readAllBytes(camera.getWifiConf().toPath())).contains("AP_SSID=Renamed"));
	}

	@Test
	public void repliesCountOnlyWithRvalZeroAndTheirOwnId() {
		ReceiveMsg reply = (ReceiveMsg) JsonUtils.parseJson("{\"rval\":0,\"msg_id\":1,\"type\":\"x\",\"param\":\"y\"}", ReceiveMsg.class);
		// With rval 0 the reply is valid only for its own msg_id: id 1 passes and id 2 fails.
		assertTrue(JsonUtils.isValidResponse(reply, 1));
		assertFalse(JsonUtils.isValidResponse(reply, 2));
		reply.setRval(-14);
		// A negative rval such as -14 fails even with a matching id, and a null reply is never
		// valid.
		assertFalse(JsonUtils.isValidResponse(reply, 1));
		assertFalse(JsonUtils.isValidResponse(null, 1));
	}

	@Test
	public void aStaleTokenGetsANewSession() throws Exception {
		connect();
		// Adding 100 guarantees a mismatch with the live token. The next command must notice this
		// and end with the app holding the camera's token again.
		app.connectionState = camera.getToken() + 100;
		CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_GET_SETTING, null, "app_status"));
		assertTrue(Screens.waitFor(() -> app.connectionState == camera.getToken(), 10000));
	}

	/**
	 * Counts threads whose stack shows ConnectionMonitorTask.run inside Looper.loop, that is,
	 * monitor threads waiting in their own message loop.
	 */
	private static long parkedMonitors() {
		return Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.filter(s -> s.contains("ConnectionMonitorTask.run") && s.contains("Looper.loop")).count();
	}

	@Test
	public void aMonitorThatSeesTheLinkLostEndsAfterPostingTheNextPass() throws Exception {
		// A baseline, because monitor threads from earlier tests may still be parked.
		long parked = parkedMonitors();
		connect();
		camera.stop();
		CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.CMD_GET_SETTING, null, "app_status"));
		// After the lost link, a monitor must park in its loop, raising the count above the
		// baseline.
		assertTrue(Screens.waitFor(() -> parkedMonitors() > parked, 15000));
		// The next pass is posted 10 s on; the thread must not stay parked after it.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The parked thread must end once that pass runs, bringing the count back to the baseline.
		assertTrue(Screens.waitFor(() -> parkedMonitors() == parked, 5000));
	}

	@Test
	public void listingEntriesBecomeFilesAndFolders() {
		// Each listing entry maps one name to "size|time".
		Object listing = com.alibaba.fastjson.JSON.parseObject(
				"{\"listing\":[{\"DCIM/\":\"0 bytes|2026-01-02 03:04:05\"},{\"IMG_1.JPG\":\"677 bytes|2026-01-02 03:04:06\"},"
						+ "{\"VID_2.MP4\":\"9 bytes|2026-01-02 03:04:07\"}]}", ReceiveMsg.class).getListing();
		List files = FileAttr.getFileAttr(listing);
		assertEquals(3, files.size());
		FileAttr folder = (FileAttr) files.get(0);
		FileAttr photo = (FileAttr) files.get(1);
		// Here the DCIM entry ends with "/" and becomes a folder, while IMG_1.JPG becomes a remote
		// file.
		assertTrue(folder.isFolder());
		assertFalse(photo.isFolder());
		assertFalse(photo.isLocalFile());
		// A remote file's URI is remoteMediaUrl with the file name appended.
		assertEquals(app.remoteMediaUrl + "IMG_1.JPG", photo.getUri());
		// Filtering with 0 returns the photo and filtering with 1 returns the video. The folder
		// falls in neither group for these entries.
		assertEquals(photo, FileAttr.getSpecifiedFileAttr(files, 0).get(0));
		assertEquals("VID_2.MP4", ((FileAttr) FileAttr.getSpecifiedFileAttr(files, 1).get(0)).getName());
	}
}
