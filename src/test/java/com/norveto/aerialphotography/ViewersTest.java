/*
 * Drives the app's viewers under Robolectric against a StandInCamera started afresh for each test.
 * Each test puts entries into app.dataList, opens RemoteFileManagerActivity as a grid, clicks a
 * cell and follows the fired intent into ImageShowActivity or InternetVideoActivity;
 * FileShowExplorer is started directly with a path extra. Every activity is built through start,
 * so stopCamera can destroy them in reverse before stopping the camera and releasing
 * CameraControl. Gestures are made of synthetic MotionEvents from touch. Zoom is read as the
 * photo's matrix scale divided by its fitted scale, and downloads are compared byte for byte with
 * the camera's media folder.
 */
package com.norveto.aerialphotography;

import static com.norveto.aerialphotography.PlaybackTest.grid;
import static com.norveto.aerialphotography.PlaybackTest.icon;
import static com.norveto.aerialphotography.PlaybackTest.listing;
import static com.norveto.aerialphotography.PlaybackTest.shot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.photoview.PhotoView;
import com.norveto.aerialphotography.playback.FileShowExplorer;
import com.norveto.aerialphotography.playback.ImageShowActivity;
import com.norveto.aerialphotography.playback.InternetVideoActivity;
import com.norveto.aerialphotography.playback.RemoteFileManagerActivity;
import com.norveto.aerialphotography.softwareupdate.UpdateDialog;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileListUtils;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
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
 * The viewers against the stand-in camera, each opened from a media grid: the photo pager with
 * its zoom, the video player, and the local folder explorer (started by its intent).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewersTest {
	StandInCamera camera;
	AeeApplication app;
	/**
	 * Holds every controller built by start, in start order; stopCamera destroys them so no
	 * activity outlives the camera it talks to.
	 */
	final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startCamera() throws Exception {
		// Each test gets its own temporary card folder, so media that one test writes or deletes
		// never reaches the next.
		camera = new StandInCamera(Files.createTempDirectory("card").toFile());
		camera.start();
		app = AeeApplication.getInstance();
		// Both phone folders are emptied so earlier downloads cannot make an exists() check pass;
		// delete() fails on a subfolder that still has files, so only files and empty folders go.
		for (File f : new File[] {new File(Constants.aeeCameraDirPath), new File(Constants.aeeTempDirPath)}) {
			f.mkdirs();
			for (File c : f.listFiles()) {
				c.delete();
			}
		}
	}

	@After
	public void stopCamera() {
		// Destroys the newest first, so a viewer goes before the grid that opened it.
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
		// The video test points remoteMediaUrl at a silent port; this puts back
		// Constants.http100Url for the next test.
		app.remoteMediaUrl = Constants.http100Url;
		camera.stop();
		// CameraControl is a singleton from getInstance and outlives the test, so it is released
		// once the camera is gone.
		CameraControl.getInstance().release();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate and resume, so its views
		// are laid out before the test touches them.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	<T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent the last click fired off the queue; the class
		// check stops the test early if the click opened some other screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** The media grid of the given type over these entries, as the hub hands them on. */
	RemoteFileManagerActivity openGrid(int type, List entries) {
		// The entries travel through the shared app.dataList and only the type through the intent,
		// so dataList must be set before start; the tests pass 0 for camera photos, 1 for videos
		// and 2 for phone photos.
		app.dataList = entries;
		return start(RemoteFileManagerActivity.class, new Intent().putExtra("type", type));
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	/** The photo view of the page the pager shows. */
	static PhotoView page(ImageShowActivity viewer) {
		// The pager keeps the current page and its neighbours as children, and the shown one is
		// the child whose left edge equals scrollX; with pages 320 wide, item 2 sits at 640.
		// Returns null until that page is laid out, which is why callers poll.
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (PhotoView) pager.getChildAt(i).findViewById(R.id.photoView);
			}
		}
		return null;
	}

	static float[] matrix(View v) {
		// getValues fills the 3×3 matrix row by row, and Matrix.MSCALE_X and MTRANS_X index into
		// it.
		float[] values = new float[9];
		((PhotoView) v).getImageMatrix().getValues(values);
		return values;
	}

	/** A touch event with one pointer per x,y pair. */
	static MotionEvent touch(long time, int action, float... xy) {
		// An odd trailing coordinate is dropped by the integer division. Pointer ids follow pair
		// order, so pointer index 1 in POINTER_DOWN and POINTER_UP is the second pair.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = coords[i].size = 1;
		}
		// Each event reports its own time as its downTime as well; meta state, buttons, device,
		// edge flags, source and flags are all 0, and x and y precision are 1.
		return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers on a horizontal line through y 200 move apart (or together) from one span to another. */
	static void pinch(View v, float fromSpan, float toSpan) {
		long t = SystemClock.uptimeMillis();
		// The fingers stay symmetric about the view's horizontal centre c, so the pinch's midpoint
		// never moves while the span changes.
		float c = v.getWidth() / 2f;
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, c - fromSpan / 2, 200));
		// The index shifted into the action says that pointer 1 went down while pointer 0 stays
		// pressed.
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				c - fromSpan / 2, 200, c + fromSpan / 2, 200));
		for (int i = 1; i <= 10; i++) {
			// The span changes linearly over ten moves 20 ms apart; for 180 to 300 it runs 192,
			// 204, … up to 300.
			float span = fromSpan + (toSpan - fromSpan) * i / 10;
			v.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, c - span / 2, 200, c + span / 2, 200));
		}
		// The second finger lifts first and the first finger last, undoing the order in which they
		// went down.
		v.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				c - toSpan / 2, 200, c + toSpan / 2, 200));
		v.dispatchTouchEvent(touch(t + 240, MotionEvent.ACTION_UP, c - toSpan / 2, 200));
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		// Two down-up pairs at one point, 150 ms apart, lie well within the platform's default
		// double-tap timeout of 300 ms.
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 160, 200));
		v.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 160, 200));
		v.dispatchTouchEvent(touch(t + 150, MotionEvent.ACTION_DOWN, 160, 200));
		v.dispatchTouchEvent(touch(t + 200, MotionEvent.ACTION_UP, 160, 200));
	}

	@Test
	public void photoViewerPagesDownloadsAndForPhonePhotosShowsInfoAndDeletes() throws Exception {
		// The grid shows a folder after the photos; the viewer pages through the photos alone.
		RemoteFileManagerActivity cameraGrid = openGrid(0, listing("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG", "SUB4/"));
		// The title is the 1-based position over photos alone, so cell 1 gives "2/3".
		icon(cameraGrid, 1).performClick();
		ImageShowActivity viewer = next(cameraGrid, ImageShowActivity.class);
		assertEquals("2/3", title(viewer));
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals("3/3", title(viewer));
		// The page's drawable arrives from the camera some time after the page exists, so the test
		// polls before taking the screenshot and before downloading.
		assertTrue(Screens.waitFor(() -> page(viewer) != null && page(viewer).getDrawable() != null, 10000));
		shot(viewer, "viewer-photo");
		// Camera photos are not deleted from the viewer.
		assertEquals(View.GONE, viewer.findViewById(R.id.delete).getVisibility());
		viewer.findViewById(R.id.download).performClick();
		// The download keeps the camera's file name inside Constants.aeeCameraDirPath.
		File saved = new File(Constants.aeeCameraDirPath, "IMG_0003.JPG");
		assertTrue(Screens.waitFor(saved::exists, 10000));
		assertArrayEquals(Files.readAllBytes(new File(camera.getMediaFolder(), "IMG_0003.JPG").toPath()), Files.readAllBytes(saved.toPath()));

		for (String name : new String[] {"IMG_0001.JPG", "IMG_0002.JPG"}) {
			// With IMG_0003 already downloaded, copying these two leaves three phone photos, so
			// deleting one turns the title into "1/2".
			Files.copy(new File(camera.getMediaFolder(), name).toPath(), new File(Constants.aeeCameraDirPath, name).toPath());
		}
		RemoteFileManagerActivity phoneGrid = openGrid(2, FileListUtils.listFileAttrs(Constants.aeeCameraDirPath));
		icon(phoneGrid, 0).performClick();
		ImageShowActivity local = next(phoneGrid, ImageShowActivity.class);
		// The names are read from the static ImageShowActivity.fileAttrs in the viewer's own
		// order, so the test does not depend on the order of listFileAttrs.
		String first = ((com.norveto.aerialphotography.bean.FileAttr) ImageShowActivity.fileAttrs.get(0)).getName();
		String second = ((com.norveto.aerialphotography.bean.FileAttr) ImageShowActivity.fileAttrs.get(1)).getName();
		local.findViewById(R.id.download).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Deleting the shown first photo removes it from disk and from fileAttrs; the pager stays
		// at index 0, which now holds the former second photo.
		local.findViewById(R.id.delete).performClick();
		assertTrue(Screens.waitFor(() -> title(local).equals("1/2"), 5000));
		assertFalse(new File(Constants.aeeCameraDirPath, first).exists());
		assertEquals(second, ((com.norveto.aerialphotography.bean.FileAttr) ImageShowActivity.fileAttrs.get(0)).getName());
		assertEquals(0, ((ViewPager) local.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void zoomStaysWithinItsLimitsAndDoubleTapSteps() throws Exception {
		RemoteFileManagerActivity cameraGrid = openGrid(0, listing("IMG_0001.JPG"));
		icon(cameraGrid, 0).performClick();
		ImageShowActivity viewer = next(cameraGrid, ImageShowActivity.class);
		assertTrue(Screens.waitFor(() -> page(viewer) != null && page(viewer).getDrawable() != null, 10000));
		PhotoView photo = page(viewer);
		// Later scales are divided by this fitted scale, so the sizes of the image and the view
		// drop out of the checks.
		float fit = matrix(photo)[Matrix.MSCALE_X];
		// One pinch widens the span by 300/180 ≈ 1.67, which is the top of the range the assertion
		// accepts.
		pinch(photo, 180, 300);
		float zoom = matrix(photo)[Matrix.MSCALE_X] / fit;
		assertTrue("pinched to " + zoom, zoom > 1.2f && zoom < 1.7f);
		// Unbounded, five such pinches would reach about 1.67^5 ≈ 13; the assertion expects the
		// scale to stop at 3 times the fit.
		for (int i = 0; i < 4; i++) {
			pinch(photo, 180, 300);
		}
		assertEquals(3f, matrix(photo)[Matrix.MSCALE_X] / fit, 0.01f);
		// Five moves of 15 px add up to a 75 px drag to the left, and at 3× the image translation
		// is expected to follow it exactly, within 1 px.
		float x = matrix(photo)[Matrix.MTRANS_X];
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 200, 200));
		for (int i = 1; i <= 5; i++) {
			photo.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 200 - 15 * i, 200));
		}
		photo.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_UP, 125, 200));
		assertEquals(x - 75, matrix(photo)[Matrix.MTRANS_X], 1f);
		// Three pinches from 300 to 100 would shrink the image by up to 1/27 in all, yet the scale
		// is expected to stop at the fit.
		for (int i = 0; i < 3; i++) {
			pinch(photo, 300, 100);
		}
		assertEquals(1f, matrix(photo)[Matrix.MSCALE_X] / fit, 0.01f);

		// Starting from the fit, double taps step the scale 1.75, then 3, then back to 1; each
		// step is only reached after a while, hence the 3 s poll.
		for (float step : new float[] {1.75f, 3f, 1f}) {
			doubleTap(photo);
			assertTrue("double tap to " + step, Screens.waitFor(() -> Math.abs(matrix(photo)[Matrix.MSCALE_X] / fit - step) < 0.01f, 3000));
		}
	}

	@Test
	public void videoPlayerPlaysSeeksWrapsAndDownloadsWithASecondTapCancelling() throws Exception {
		// Cell 1 is VID_0005, and the folder entry is not counted, which gives "2/2".
		RemoteFileManagerActivity videos = openGrid(1, listing("VID_0004.mp4", "VID_0005.mp4", "SUB4/"));
		icon(videos, 1).performClick();
		InternetVideoActivity player = next(videos, InternetVideoActivity.class);
		assertEquals("2/2", title(player));
		TextView played = (TextView) player.findViewById(R.id.playTime);
		TextView total = (TextView) player.findViewById(R.id.totalTime);
		player.findViewById(R.id.play).performClick();
		assertTrue(Screens.waitFor(() -> played.getText().toString().equals("0:01") && total.getText().toString().equals("1:00"), 5000));
		assertEquals(View.GONE, player.findViewById(R.id.play).getVisibility());
		shot(player, "viewer-video");
		player.findViewById(R.id.play_or_pause).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
		SeekBar seek = (SeekBar) player.findViewById(R.id.seekBar1);
		// setProgress called from code does not run the tracking callbacks, so the test calls
		// start and stop around it just as a drag would; playback is then expected to resume near
		// 0:30 of 1:00.
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(seek).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(seek);
		seek.setProgress(50);
		seeking.onStopTrackingTouch(seek);
		player.findViewById(R.id.play_or_pause).performClick();
		assertTrue(Screens.waitFor(() -> played.getText().toString().startsWith("0:3"), 5000));
		// Next from the last video wraps round to "1/2" and previous wraps back; the final next
		// leaves VID_0004 selected for the downloads below.
		player.findViewById(R.id.next).performClick();
		assertEquals("1/2", title(player));
		player.findViewById(R.id.pre).performClick();
		assertEquals("2/2", title(player));
		player.findViewById(R.id.next).performClick();

		// Without the camera folder the copy fails: the download stays in the temp folder, the button stays.
		new File(Constants.aeeCameraDirPath).delete();
		player.findViewById(R.id.download).performClick();
		File temp = new File(Constants.aeeTempDirPath, "VID_0004.mp4");
		// The first download counts as finished once the temp file reaches the camera file's
		// length and the progress view has hidden.
		assertTrue(Screens.waitFor(() -> temp.length() == new File(camera.getMediaFolder(), "VID_0004.mp4").length()
				&& player.findViewById(R.id.update_progress).getVisibility() == View.GONE, 10000));
		assertEquals(View.VISIBLE, player.findViewById(R.id.download).getVisibility());
		// Clearing the temp copy and recreating the folder makes the second download start from
		// nothing.
		temp.delete();
		new File(Constants.aeeCameraDirPath).mkdirs();

		player.findViewById(R.id.download).performClick();
		File saved = new File(Constants.aeeCameraDirPath, "VID_0004.mp4");
		assertTrue(Screens.waitFor(() -> saved.exists() && player.findViewById(R.id.download).getVisibility() == View.GONE, 10000));
		assertArrayEquals(Files.readAllBytes(new File(camera.getMediaFolder(), "VID_0004.mp4").toPath()), Files.readAllBytes(saved.toPath()));

		// Another video, from a camera that answers nothing: the first tap starts, the second cancels.
		try (ServerSocket silent = new ServerSocket(0)) {
			List<Socket> held = new ArrayList<>();
			new Thread(() -> {
				try {
					while (true) held.add(silent.accept());
				} catch (Exception e) {
				}
			}).start();
			// The player builds its download URL from app.remoteMediaUrl, so this sends the new
			// grid's videos to the silent port.
			app.remoteMediaUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			videos = openGrid(1, listing("VID_0004.mp4", "VID_0005.mp4"));
			icon(videos, 1).performClick();
			InternetVideoActivity other = next(videos, InternetVideoActivity.class);
			View progress = other.findViewById(R.id.update_progress);
			other.findViewById(R.id.download).performClick();
			// A non-empty held list proves the request reached the port before the second tap
			// cancels it.
			assertTrue(Screens.waitFor(() -> !held.isEmpty() && progress.getVisibility() == View.VISIBLE, 5000));
			other.findViewById(R.id.download).performClick();
			assertTrue(Screens.waitFor(() -> progress.getVisibility() == View.GONE, 5000));
		}
		// The cancelled download must leave no VID_0005 file behind in the camera folder.
		assertFalse(new File(Constants.aeeCameraDirPath, "VID_0005.mp4").exists());
	}

	@Test
	public void folderExplorerShowsThumbnailsAndOpensAFileInTheViewer() throws Exception {
		File dir = Files.createTempDirectory("pictures").toFile();
		for (String name : new String[] {"IMG_0001.JPG", "IMG_0002.JPG"}) {
			Files.copy(new File(camera.getMediaFolder(), name).toPath(), new File(dir, name).toPath());
		}
		FileShowExplorer explorer = start(FileShowExplorer.class, new Intent().putExtra("path", dir.getPath()));
		// The folder is listed off the UI thread; the grid's list is filled only on the UI thread.
		List<Thread> fillers = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Swaps the private fileList for a list that records the thread of every add; the
		// assertion then expects two adds, both on the test thread, which Robolectric runs as the
		// UI thread.
		java.lang.reflect.Field fileList = FileShowExplorer.class.getDeclaredField("fileList");
		fileList.setAccessible(true);
		fileList.set(explorer, new ArrayList<String>() {
			@Override
			public boolean add(String name) {
				fillers.add(Thread.currentThread());
				return super.add(name);
			}
		});
		// NATIVE graphics mode makes decodeFile produce real pixels; the test expects one
		// thumbnail's centre to have this pixel's colour.
		int colour = android.graphics.BitmapFactory.decodeFile(new File(dir, "IMG_0001.JPG").getPath()).getPixel(32, 24);
		assertTrue(Screens.waitFor(() -> grid(explorer).getChildCount() == 2 && thumbnails(explorer).contains(colour), 10000));
		assertEquals(java.util.Arrays.asList(Thread.currentThread(), Thread.currentThread()), fillers);
		shot(explorer, "explorer");
		// The click passes a null view with position 0; since the listing order is not assumed,
		// only the parent folder of the opened file is checked.
		grid(explorer).performItemClick(null, 0, 0);
		Intent open = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("image/*", open.getType());
		assertTrue(new File(open.getData().getPath()).getParentFile().equals(dir));
	}

	/** The centre colours of the explorer's cells. */
	static List<Integer> thumbnails(Activity explorer) {
		List<Integer> colours = new ArrayList<>();
		for (int i = 0; i < grid(explorer).getChildCount(); i++) {
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) icon(explorer, i)).getDrawable();
			// Cells whose drawable is not a BitmapDrawable are skipped, so the list can be shorter
			// than the grid while thumbnails are still loading.
			if (d instanceof android.graphics.drawable.BitmapDrawable) {
				android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
				colours.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
			}
		}
		return colours;
	}
}
