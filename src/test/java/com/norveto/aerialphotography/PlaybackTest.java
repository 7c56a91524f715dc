package com.norveto.aerialphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.playback.RemoteFileManagerActivity;
import com.norveto.aerialphotography.ui.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.camera.StandInCamera;

/**
 * Playback against the stand-in camera, each job from the main screen's see_picture: the hub,
 * the camera and phone media grids and the download manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
	StandInCamera camera;
	AeeApplication app;
	final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		app = AeeApplication.getInstance();
		for (File f : new File[] {new File(Constants.aeeCameraDirPath), new File(Constants.aeeTempDirPath)}) {
			f.mkdirs();
			for (File c : f.listFiles()) {
				c.delete();
			}
		}
	}

	@After
	public void stopCamera() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
		camera.stop();
		CameraControl.getInstance().release();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * The main screen connects and loads the camera's settings; see_picture opens the hub. A
	 * folder, if given, is made the camera's current one first.
	 */
	PlayBackActivity hub(String folder) throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		started.get(0).pause().resume();
		assertTrue(Screens.waitFor(() -> app.settingsLoaded && app.flagU, 20000));
		if (folder != null) {
			CameraControl.getInstance().sendMessageAsync(null, new SendMsg(Constants.code31, folder, null));
			assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith(folder), 10000));
		}
		main.findViewById(R.id.see_picture).performClick();
		return next(main, PlayBackActivity.class);
	}

	/** Taps the hub's remote/local switch on its left (camera) or right (phone) half. */
	static void tapSwitch(PlayBackActivity hub, boolean phone) {
		View v = hub.findViewById(R.id.switch_select);
		float x = phone ? v.getWidth() - 2 : 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/** From the hub in camera mode, the photo (tile 0) or video (tile 1) grid. */
	RemoteFileManagerActivity cameraGrid(int tile, String folder) throws Exception {
		PlayBackActivity hub = hub(folder);
		tapSwitch(hub, false);
		assertTrue(Screens.waitFor(() -> PlayBackActivity.playMode == 0 && !PlayBackActivity.remoteFileList.isEmpty(), 10000));
		hub.findViewById(tile == 0 ? R.id.layout_photo : R.id.layout_video).performClick();
		return next(hub, RemoteFileManagerActivity.class);
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	static View icon(Activity a, int i) {
		return grid(a).getChildAt(i).findViewById(R.id.arc_hf_file_icon);
	}

	/** Draws twice, 600 ms apart, so the grids' 500 ms fade-ins have ended in the picture. */
	static void shot(Activity a, String name) throws Exception {
		Screens.save(a, name);
		Screens.waitFor(() -> false, 600);
		Screens.save(a, name);
	}

	@Test
	public void cameraGridShowsOpensSelectsAndDeletes() throws Exception {
		RemoteFileManagerActivity grid = cameraGrid(0, "/tmp/fuse_d/DCIM/");
		assertEquals(2, grid(grid).getAdapter().getCount());
		shot(grid, "grid-camera-folders");
		icon(grid, 0).performClick();
		assertTrue(Screens.waitFor(() -> camera.getCurrentFolder().endsWith("100MEDIA/") && grid(grid).getAdapter().getCount() == 3, 10000));
		assertTrue(Screens.waitFor(() -> ((ImageView) icon(grid, 2)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 10000));
		shot(grid, "grid-camera");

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
		String[] doomed = {((FileAttr) grid(grid).getAdapter().getItem(0)).getName(), ((FileAttr) grid(grid).getAdapter().getItem(1)).getName()};
		grid.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_selected).performClick();
		assertTrue(Screens.waitFor(() -> !new File(camera.getMediaFolder(), doomed[0]).exists()
				&& !new File(camera.getMediaFolder(), doomed[1]).exists() && grid(grid).getAdapter().getCount() == 1, 10000));
		assertEquals(3, camera.getMediaFolder().list().length);
	}
}
