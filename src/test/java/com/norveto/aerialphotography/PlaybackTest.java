/*
 * Runs the playback screens under Robolectric against a StandInCamera whose media card is a fresh
 * temporary folder, checking grids, selection, deletion and HTTP downloads on both the camera and
 * the phone. Most tests reach the hub the way a user does: hub() connects the main screen and taps
 * see_picture, cameraGrid or phoneGrid flips the hub's switch and taps a tile, and next() follows
 * each started intent through start(), which records every controller in started. Static state the
 * screens share, such as PlayBackActivity.playMode, remoteFileList, localPhotoList and the
 * application's dataList and remoteMediaUrl, is reset around each test. Screens.waitFor polls the
 * background listing and download work.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.DownLoadFileManagerActivity;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.playback.RemoteFileManagerActivity;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.MyRotationView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.camera.StandInCamera;

/**
 * Playback against the stand-in camera, each job from the main screen's see_picture: the hub,
 * the camera and phone media grids and the download manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
	/**
	 * Built fresh for each test, so files added or deleted on its card never reach another test.
	 */
	StandInCamera camera;
	AeeApplication app;
	/**
	 * Controllers in launch order, which tests index directly: 0 is the main screen, 1 the hub and
	 * 2 a grid opened from it.
	 */
	final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		app = AeeApplication.getInstance();
		// localPhotoList is static, so it is cleared here to let phone-mode waits see only a list
		// loaded during this test.
		PlayBackActivity.localPhotoList = null;
		// Both phone folders are created if absent and emptied, so downloads, copies and phone
		// grids start from nothing and Files.copy never meets an existing target.
		for (File f : new File[] {new File(Constants.aeeCameraDirPath), new File(Constants.aeeTempDirPath)}) {
			f.mkdirs();
			for (File c : f.listFiles()) {
				c.delete();
			}
		}
	}

	@After
	public void stopCamera() {
		// One test points the app at a socket that never answers, so the camera address is put
		// back before the next test.
		app.remoteMediaUrl = Constants.http100Url;
		// Closes screens in reverse order, so each screen ends before the one that launched it.
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
		camera.stop();
		CameraControl.getInstance().release();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible before
		// it is handed back.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	/** The hub's camera tiles open their grid from the UI thread once their wait for the listing ends. */
	<T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// The one-element array lets the polling lambda store the intent it finds; a tile that
		// started its screen at once is taken without waiting.
		Intent[] intent = {shadowOf(from).getNextStartedActivity()};
		assertTrue(intent[0] != null || Screens.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
		// Fails at once if the tap opened some other screen instead of the expected one.
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return start(type, intent[0]);
	}

	/** The main screen connects and loads the camera's settings; see_picture opens the hub. */
	PlayBackActivity hub() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// A Wi-Fi enabled broadcast and a pause/resume of the main screen come before the wait for
		// the app's settingsLoaded and cameraOnline flags.
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		started.get(0).pause().resume();
		assertTrue(Screens.waitFor(() -> app.settingsLoaded && app.cameraOnline, 20000));
		main.findViewById(R.id.see_picture).performClick();
		return next(main, PlayBackActivity.class);
	}

	/** Taps the hub's remote/local switch on its left (camera) or right (phone) half. */
	static void tapSwitch(PlayBackActivity hub, boolean phone) {
		View v = hub.findViewById(R.id.switch_select);
		// Touches 2 px inside the chosen edge, 1 px from the top; the down and up events 50 ms
		// apart make one complete tap.
		float x = phone ? v.getWidth() - 2 : 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/** From the hub in camera mode, the photo (tile 0) or video (tile 1) grid. */
	RemoteFileManagerActivity cameraGrid(int tile) throws Exception {
		PlayBackActivity hub = hub();
		tapSwitch(hub, false);
		// Mode 0 is camera; the tile is tapped only once the camera listing has arrived.
		assertTrue(Screens.waitFor(() -> PlayBackActivity.playMode == 0 && !PlayBackActivity.remoteFileList.isEmpty(), 10000));
		hub.findViewById(tile == 0 ? R.id.layout_photo : R.id.layout_video).performClick();
		return next(hub, RemoteFileManagerActivity.class);
	}

	/** The hub in phone mode and its photo tile's grid. */
	RemoteFileManagerActivity phoneGrid(PlayBackActivity hub) throws Exception {
		tapSwitch(hub, true);
		assertTrue(Screens.waitFor(() -> PlayBackActivity.playMode == 1 && PlayBackActivity.localPhotoList != null
				&& !PlayBackActivity.localPhotoList.isEmpty(), 10000));
		hub.findViewById(R.id.layout_photo).performClick();
		return next(hub, RemoteFileManagerActivity.class);
	}

	/** Copies the camera's files into the phone's AEE/Camera folder, as downloads leave them. */
	File[] downloaded(String... names) throws Exception {
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(Constants.aeeCameraDirPath, names[i]);
			Files.copy(new File(camera.getMediaFolder(), names[i]).toPath(), files[i].toPath());
		}
		return files;
	}

	/** Camera entries as a listing reply gives them. */
	static List listing(String... names) {
		List<Object> entries = new ArrayList<>();
		for (String name : names) {
			// Each entry is a one-key map from name to a size and time text, passed through
			// FileAttr.getFileAttr as a real reply would be.
			entries.add(java.util.Collections.singletonMap(name, "9 bytes|2026-01-02 03:04:05"));
		}
		return FileAttr.getFileAttr(entries);
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	static View icon(Activity a, int i) {
		// getChildAt counts visible children, so these indexes hold only while every item fits on
		// screen.
		return grid(a).getChildAt(i).findViewById(R.id.arc_hf_file_icon);
	}

	/** Draws twice, 600 ms apart, so the grids' 500 ms fade-ins have ended in the picture. */
	static void shot(Activity a, String name) throws Exception {
		Screens.save(a, name);
		// A condition that is never true makes waitFor a plain 600 ms pause; its result is
		// ignored.
		Screens.waitFor(() -> false, 600);
		Screens.save(a, name);
	}

	@Test
	public void cameraGridShowsOpensAFolderSelectsAndDeletesThere() throws Exception {
		// SUB4 gets copies of the three photos under the prefix PB4_, so the media folder holds
		// five files and one folder.
		File sub = new File(camera.getMediaFolder(), "SUB4");
		sub.mkdir();
		for (String name : new String[] {"IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG"}) {
			Files.copy(new File(camera.getMediaFolder(), name).toPath(), new File(sub, "PB4_" + name).toPath());
		}
		RemoteFileManagerActivity grid = cameraGrid(0);
		// Three photos plus the SUB4 folder, which grids add after the files, so the folder sits
		// at index 3.
		assertEquals(4, grid(grid).getAdapter().getCount());
		shot(grid, "grid-camera-folders");
		icon(grid, 3).performClick();
		// Opening the folder moves the camera's current folder into SUB4 and reloads the grid with
		// its three files.
		assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith("100MEDIA/SUB4/") && grid(grid).getAdapter().getCount() == 3, 10000));
		// The folder's files load from the folder.
		assertTrue(Screens.waitFor(() -> ((ImageView) icon(grid, 2)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 10000));
		shot(grid, "grid-camera");

		// change_selected enters selection mode; selecting one item makes the title's select-all
		// control visible, and its two taps switch its text to cancel and back.
		grid.findViewById(R.id.change_selected).performClick();
		icon(grid, 0).performClick();
		TextView selectAll = grid.titleLeftView;
		assertEquals(View.VISIBLE, selectAll.getVisibility());
		selectAll.performClick();
		Screens.waitFor(() -> false, 100);
		assertEquals(grid.getString(R.string.cacel_select_all), selectAll.getText().toString());
		selectAll.performClick();
		Screens.waitFor(() -> false, 100);
		assertEquals(grid.getString(R.string.select_all), selectAll.getText().toString());
		icon(grid, 0).performClick();
		icon(grid, 1).performClick();
		shot(grid, "grid-camera-selected");
		// Camera files are not shared: the grid says to check the network instead.
		grid.findViewById(R.id.share).performClick();
		assertEquals(null, shadowOf(grid).getNextStartedActivity());
		assertTrue(Screens.waitFor(() -> "Please check the network connection and try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Names are taken before deleting, since the adapter's items shift once the two are
		// removed.
		String[] doomed = {((FileAttr) grid(grid).getAdapter().getItem(0)).getName(), ((FileAttr) grid(grid).getAdapter().getItem(1)).getName()};
		grid.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_selected).performClick();
		assertTrue(Screens.waitFor(() -> !new File(sub, doomed[0]).exists() && !new File(sub, doomed[1]).exists()
				&& grid(grid).getAdapter().getCount() == 1, 10000));
		// The media folder itself is untouched: five files plus SUB4.
		assertEquals(6, camera.getMediaFolder().list().length);

		// Back on the hub, its refresh moves the camera back to the media folder and lists that.
		started.remove(2).pause().stop().destroy();
		started.get(1).pause().resume();
		assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith("100MEDIA/") && PlayBackActivity.remoteFileList.size() == 6, 10000));
	}

	@Test
	public void hubSwitchesBetweenCameraAndPhoneAndRefreshesTheCameraList() throws Exception {
		// One copied photo gives the phone list a single entry; the hub opens in phone mode,
		// playMode 1.
		downloaded("IMG_0001.JPG");
		PlayBackActivity hub = hub();
		// Five is the number of files on the card's media folder.
		assertTrue(Screens.waitFor(() -> PlayBackActivity.remoteFileList.size() == 5 && PlayBackActivity.localPhotoList != null, 10000));
		assertEquals(1, PlayBackActivity.playMode);
		assertEquals("IMG_0001.JPG", ((FileAttr) PlayBackActivity.localPhotoList.get(0)).getName());
		// The loading overlay the hub shows on resume is gone once the refresh is sent.
		assertNull(((BaseActivity) hub).contentView.getParent());
		shot(hub, "hub-phone");
		tapSwitch(hub, false);
		assertEquals(0, PlayBackActivity.playMode);
		shot(hub, "hub-camera");

		// A sixth file on the card shows that resuming the hub lists the camera again while
		// staying in camera mode.
		Files.copy(new File(camera.getMediaFolder(), "IMG_0001.JPG").toPath(), new File(camera.getMediaFolder(), "IMG_0009.JPG").toPath());
		started.get(1).pause().resume();
		assertEquals(0, PlayBackActivity.playMode);
		assertTrue(Screens.waitFor(() -> PlayBackActivity.remoteFileList.size() == 6, 10000));
		hub.findViewById(R.id.layout_video).performClick();
		RemoteFileManagerActivity videos = next(hub, RemoteFileManagerActivity.class);
		// Only the two videos, and no folders, since the card's media folder has none here.
		assertEquals(2, grid(videos).getAdapter().getCount());
		assertEquals("VID_0004.mp4", ((FileAttr) grid(videos).getAdapter().getItem(0)).getName());
		shot(videos, "grid-camera-videos");
	}

	/** A tile's new images wait for its last ones to be drawn only while the hub is shown. */
	@Test
	public void hubTileLoadsEndWhenTheHubClosesAndTheSharedLogoStays() throws Exception {
		// Threads alive before the hub opens are excluded, so Screens.running looks only at tile
		// loaders started by this test.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		PlayBackActivity hub = hub();
		tapSwitch(hub, false);
		assertTrue(Screens.waitFor(() -> Screens.running("MyRotationView", before), 5000));
		started.remove(1).pause().stop().destroy();
		assertTrue(Screens.waitFor(() -> !Screens.running("MyRotationView", before), 2000));
		// The logo bitmap is static and shared, so closing one hub must leave it usable by the
		// next.
		assertFalse(MyRotationView.logoBitmap.isRecycled());
	}

	@Test
	public void aVideoTapWhileTheListingLoadsWaitsOffTheUiThreadAndOpensTheVideos() throws Exception {
		PlayBackActivity hub = hub();
		tapSwitch(hub, false);
		// One second of main-looper time lets the switch's refresh send its listing request before
		// the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh asks for the listing
		hub.findViewById(R.id.layout_video).performClick();
		// The tap starts nothing while the listing is pending; next() then polls until the video
		// grid opens.
		assertNull(shadowOf(hub).getNextStartedActivity());
		RemoteFileManagerActivity videos = next(hub, RemoteFileManagerActivity.class);
		assertEquals(2, grid(videos).getAdapter().getCount());
	}

	@Test
	public void aReopenedHubHasViewsOfItsOwn() throws Exception {
		// The first hub is started and destroyed without any camera connection.
		start(PlayBackActivity.class, null);
		started.remove(0).pause().stop().destroy();
		PlayBackActivity again = start(PlayBackActivity.class, null);
		// The second hub's switch must belong to the new activity, not to the destroyed one.
		assertTrue(again.findViewById(R.id.switch_select).getContext() == again);
	}

	@Test
	public void phoneGridShowsDownloadsAndDeletesThemWithTheCameraAway() throws Exception {
		// Files are copied before the camera stops, and the main screen gets no Wi-Fi broadcast,
		// so only phone files are available.
		File[] files = downloaded("IMG_0001.JPG", "IMG_0002.JPG", "VID_0004.mp4");
		camera.stop();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.see_picture).performClick();
		RemoteFileManagerActivity grid = phoneGrid(next(main, PlayBackActivity.class));
		assertEquals(3, grid(grid).getAdapter().getCount());
		// The download button is hidden for phone files.
		assertEquals(View.GONE, grid.findViewById(R.id.download).getVisibility());
		shot(grid, "grid-phone");
		grid.findViewById(R.id.change_selected).performClick();
		// titleLeftView is the select-all control, so the delete covers all three files.
		grid.titleLeftView.performClick();
		grid.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_selected).performClick();
		assertTrue(Screens.waitFor(() -> grid(grid).getAdapter().getCount() == 0, 10000));
		for (File f : files) {
			assertFalse(f.exists());
		}
	}

	@Test
	public void downloadManagerFetchesAllOverHttpIntoAeeCamera() throws Exception {
		RemoteFileManagerActivity videos = cameraGrid(1);
		// The video grid's download button opens the manager over the same items in dataList.
		videos.findViewById(R.id.download).performClick();
		DownLoadFileManagerActivity manager = next(videos, DownLoadFileManagerActivity.class);
		// change_selected starts downloading every item; each file must arrive byte for byte equal
		// to the card's copy.
		manager.findViewById(R.id.change_selected).performClick();
		for (String name : new String[] {"VID_0004.mp4", "VID_0005.mp4"}) {
			File got = new File(Constants.aeeCameraDirPath, name);
			assertTrue(Screens.waitFor(got::exists, 10000));
			assertArrayEquals(Files.readAllBytes(new File(camera.getMediaFolder(), name).toPath()), Files.readAllBytes(got.toPath()));
		}
		// Status 3 marks a finished download for every item.
		for (Object o : app.dataList) {
			assertEquals(3, ((FileAttr) o).getDownLoadStatus());
		}
		// Downloads are written to the temp folder first, so an empty temp folder shows each
		// finished file was moved out.
		assertEquals(0, new File(Constants.aeeTempDirPath).list().length);
		manager.findViewById(R.id.change_selected).performClick();
		shot(manager, "download-manager");
	}

	@Test
	public void listingsFilterByTypeAndGridsAddTheFoldersLast() {
		// Two photos and two videos with mixed extension case, plus one folder entry ending in a
		// slash.
		List all = listing("101MEDIA/", "IMG_1.JPG", "VID_2.MP4", "VID_3.mov", "IMG_4.jpg");
		String[][] expected = {{"IMG_1.JPG", "IMG_4.jpg", "101MEDIA/"}, {"VID_2.MP4", "VID_3.mov", "101MEDIA/"}};
		// Types 0 to 3 alternate: even types expect the photos and odd types the videos.
		for (int type = 0; type < 4; type++) {
			List files = FileAttr.getSpecifiedFileAttr(all, type);
			List grid = FileAttr.getGridFileAttr(all, type);
			assertEquals(2, files.size());
			assertEquals(3, grid.size());
			for (int i = 0; i < 3; i++) {
				assertEquals(expected[type % 2][i], ((FileAttr) grid.get(i)).getName());
				// The grid list reuses the same FileAttr objects as the filtered list and adds the
				// folder last, at index 2.
				assertTrue(i == 2 || files.get(i) == grid.get(i));
			}
		}
	}

	@Test
	public void selectionFollowsLongPressTapsAndBack() throws Exception {
		// The grid reads app.dataList directly, so no camera listing is needed.
		app.dataList = listing("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
		RemoteFileManagerActivity grid = start(RemoteFileManagerActivity.class, new Intent().putExtra("type", 0));
		// A long press enters selection mode, selects item 1 and shows the bottom bar and its
		// check mark.
		icon(grid, 1).performLongClick();
		Screens.waitFor(() -> false, 100);
		assertTrue(((FileAttr) app.dataList.get(1)).isSelected());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.layout_play_bottom).getVisibility());
		assertEquals(View.VISIBLE, grid(grid).getChildAt(1).findViewById(R.id.checked).getVisibility());
		// In selection mode taps toggle selection: item 1 is cleared, item 2 selected, and no
		// viewer opens.
		icon(grid, 1).performClick();
		icon(grid, 2).performClick();
		assertFalse(((FileAttr) app.dataList.get(1)).isSelected());
		assertTrue(((FileAttr) app.dataList.get(2)).isSelected());
		assertNull(shadowOf(grid).getNextStartedActivity());
		// Back leaves selection mode instead of closing: selections are cleared and the other
		// bottom bar shows.
		grid.onBackPressed();
		assertFalse(grid.isFinishing());
		assertFalse(((FileAttr) app.dataList.get(2)).isSelected());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.layout_play_bottom1).getVisibility());
	}

	@Test
	public void aDownloadResumesFromItsTempFileAndASecondTapCancels() throws Exception {
		byte[] whole = Files.readAllBytes(new File(camera.getMediaFolder(), "VID_0005.mp4").toPath());
		// A 1000-byte temp file of 'X' bytes under the same name stands for a partial download.
		byte[] part = new byte[1000];
		java.util.Arrays.fill(part, (byte) 'X');
		Files.write(new File(Constants.aeeTempDirPath, "VID_0005.mp4").toPath(), part);
		app.dataList = listing("VID_0005.mp4", "VID_0004.mp4");
		FileAttr resumed = (FileAttr) app.dataList.get(0), stalled = (FileAttr) app.dataList.get(1);
		DownLoadFileManagerActivity manager = start(DownLoadFileManagerActivity.class, null);
		grid(manager).performItemClick(null, 0, 0);
		File got = new File(Constants.aeeCameraDirPath, "VID_0005.mp4");
		assertTrue(Screens.waitFor(() -> resumed.getDownLoadStatus() == 3, 10000));
		byte[] bytes = Files.readAllBytes(got.toPath());
		// The result keeps the 1000 temp bytes and then holds the card's file from offset 1000, so
		// the request asked only for the rest.
		assertArrayEquals(part, java.util.Arrays.copyOf(bytes, 1000));
		assertArrayEquals(java.util.Arrays.copyOfRange(whole, 1000, whole.length), java.util.Arrays.copyOfRange(bytes, 1000, bytes.length));

		// A camera that answers nothing: the download stays open until it is cancelled.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			List<java.net.Socket> held = new ArrayList<>();
			Thread t = new Thread(() -> {
				try {
					while (true) held.add(silent.accept());
				} catch (Exception e) {
				}
			});
			t.start();
			app.remoteMediaUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			grid(manager).performItemClick(null, 1, 1);
			// Status 1 marks a running download once its connection is held.
			assertTrue(Screens.waitFor(() -> !held.isEmpty() && stalled.getDownLoadStatus() == 1, 5000));
			// A second tap on a running item cancels it, giving status 4.
			grid(manager).performItemClick(null, 1, 1);
			assertTrue(Screens.waitFor(() -> stalled.getHandler().isCancelled() && stalled.getDownLoadStatus() == 4, 5000));
			Screens.waitFor(() -> false, 500); // its onCancelled arrives
			// A third tap starts it again over a new connection; the manager's download button
			// then cancels it as well.
			grid(manager).performItemClick(null, 1, 1);
			assertTrue(Screens.waitFor(() -> held.size() == 2 && stalled.getDownLoadStatus() == 1, 5000));
			manager.findViewById(R.id.download).performClick();
			assertTrue(Screens.waitFor(() -> stalled.getHandler().isCancelled() && stalled.getDownLoadStatus() == 4, 5000));
		}
		// The stalled video never reaches the download folder.
		assertFalse(new File(Constants.aeeCameraDirPath, "VID_0004.mp4").exists());
	}
}
