/*
 * Robolectric tests that run a StandInUpdateServer for each test and drive the update flow. They
 * cover MainActivity's start-up check, SettingActivity's version row, the UpdateDialog prompt and
 * progress, the install intent, and the playback screens' share buttons. Dialogs are found through
 * ShadowDialog, and thread snapshots passed to Screens.running check that worker threads end.
 * UpdateManager and UpdateInfoParser are also called directly for version comparison and XML
 * parsing.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.playback.DownLoadFileManagerActivity;
import com.norveto.aerialphotography.playback.ImageShowActivity;
import com.norveto.aerialphotography.playback.InternetVideoActivity;
import com.norveto.aerialphotography.playback.RemoteFileManagerActivity;
import com.norveto.aerialphotography.setting.SettingActivity;
import com.norveto.aerialphotography.softwareupdate.UpdateDialog;
import com.norveto.aerialphotography.softwareupdate.UpdateInfoParser;
import com.norveto.aerialphotography.softwareupdate.UpdateManager;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.TipDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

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
import org.robolectric.shadows.ShadowToast;

import standin.update.StandInUpdateServer;

/**
 * App update against the stand-in update server on 127.0.0.1:8088 (the pom's update.url): the
 * start-up check, the settings' version row, the APK download and install, and the version file
 * as the playback screens' share gate. The installed versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
	private StandInUpdateServer server;
	/**
	 * This is where the app saves the downloaded APK. It is deleted before each test, so a file
	 * from an earlier test cannot satisfy the download checks.
	 */
	private final File apk = new File(Constants.updateApkPath, StandInUpdateServer.APK_NAME);

	@Before
	public void startServer() throws Exception {
		// A fresh server for each test offers a newer version than the installed one until a test
		// calls setVersion.
		server = new StandInUpdateServer(StandInUpdateServer.PORT, 2);
		server.start();
		apk.delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static UpdateDialog shownUpdateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing UpdateDialog counts. If the latest dialog is another kind or a closed
		// prompt, the result is null.
		return d instanceof UpdateDialog && d.isShowing() ? (UpdateDialog) d : null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void saveDialog(Dialog d, String name) throws Exception {
		View root = d.getWindow().getDecorView();
		// This waits up to 2 s for the dialog window to be laid out. The result is ignored, and a
		// 1×1 bitmap is drawn if layout never happens.
		Screens.waitFor(() -> root.getWidth() > 0, 2000);
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Clicks a dialog button on the thread that shows the dialog (the check's worker). */
	private static void click(Dialog d, int id) {
		View button = d.findViewById(id);
		// post queues performClick on the button's handler instead of calling it on the test
		// thread.
		button.post(button::performClick);
	}

	@Test
	public void startUpShowsTheDialogWithNotesForANewerVersionAndNothingForTheSame() throws Exception {
		ActivityController<MainActivity> newer = Robolectric.buildActivity(MainActivity.class).setup();
		// The start-up check runs in the background, so the test waits for the prompt.
		assertTrue(Screens.waitFor(() -> shownUpdateDialog() != null, 10000));
		UpdateDialog dialog = shownUpdateDialog();
		assertEquals("Software update", text(dialog, R.id.title));
		assertEquals("A new version is available.\nFaster photo downloads.", text(dialog, R.id.info));
		saveDialog(dialog, "update-01-startup-dialog");
		// Showing the prompt stores update_prompt as 1.
		assertTrue(Screens.waitFor(() -> SharedPrefs.getInt("update_prompt") == 1, 5000));
		newer.pause().stop().destroy();

		server.setVersion(1);
		// The request count proves that a new check ran before update_prompt being 0 is trusted.
		int asked = server.getVersionRequests();
		ActivityController<MainActivity> same = Robolectric.buildActivity(MainActivity.class).setup();
		// The check ends by recording "no update"; before the null-callback mend it never did.
		assertTrue(Screens.waitFor(() -> server.getVersionRequests() > asked && SharedPrefs.getInt("update_prompt") == 0, 10000));
		// With the same version, the settings item is enabled and no new dialog appears, so the
		// latest is still the earlier prompt.
		assertTrue(SharedPrefs.getBoolean("setting_item_enable", false));
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		same.pause().stop().destroy();
	}

	@Test
	public void versionRowShowsCheckingThenThePromptOrNoUpdate() throws Exception {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		View versionRow = ((ViewGroup) settings.findViewById(R.id.tableView_other)).getChildAt(0);
		Set<Thread> first = Thread.getAllStackTraces().keySet();
		versionRow.performClick();
		// The row shows the changelog first and the checking TipDialog last, so the changelog is
		// second from the end.
		Dialog changelog = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking instanceof TipDialog && checking.isShowing());
		assertEquals("Checking for updates…", text(checking, R.id.title));
		Screens.save(settings, "update-03-settings");
		saveDialog(checking, "update-04-checking");
		// The checking dialog must close and the prompt show, while the changelog outlives both.
		assertTrue(Screens.waitFor(() -> shownUpdateDialog() != null && !checking.isShowing(), 10000));
		assertTrue(changelog.isShowing());
		click(shownUpdateDialog(), R.id.dialog_button_cancel);
		assertTrue(Screens.waitFor(() -> shownUpdateDialog() == null, 5000));
		// "Later" ends the check's thread, which served the prompt.
		assertTrue(Screens.waitFor(() -> !Screens.running("UpdateCheckTask", first), 5000));

		server.setVersion(1);
		// The snapshot is taken just before the second click, so running() sees only threads that
		// this click starts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		versionRow.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		// With version 1 no prompt appears; the check closes its dialog and shows the
		// latest-version toast instead.
		assertTrue(Screens.waitFor(() -> !again.isShowing()
				&& "You already have the latest version.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(null, shownUpdateDialog());
		// The toast's thread ends with the toast.
		assertTrue(Screens.waitFor(() -> !Screens.running("ToastRunnable", before), 5000));
		// With no prompt to serve, the check's thread ends.
		assertTrue(Screens.waitFor(() -> !Screens.running("UpdateCheckTask", before), 5000));
		controller.pause().stop().destroy();
	}

	@Test
	public void acceptingDownloadsTheApkWithProgressAndStartsItsInstall() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Screens.waitFor(() -> shownUpdateDialog() != null, 10000));
		UpdateDialog prompt = shownUpdateDialog();
		// Accepting the prompt starts the download.
		click(prompt, R.id.dialog_button_ok);
		// The download on loopback may end, and the progress dialog close, before a check sees it showing.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != prompt, 5000));
		UpdateDialog progress = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading the update", text(progress, R.id.title));
		saveDialog(progress, "update-02-download");
		// The one-slot array lets the lambda hand back the intent it took, because
		// getNextStartedActivity removes it from the queue.
		Intent[] install = new Intent[1];
		assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(controller.get()).getNextStartedActivity()) != null, 15000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent points at the saved APK, and the saved bytes must equal what the
		// server served.
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertArrayEquals(server.getApk(), Files.readAllBytes(apk.toPath()));
		// After the download completes, the bar and its label read 100 even if the dialog has
		// already started to close.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		assertEquals("100%", text(progress, R.id.update_progress_textView));
		assertTrue(Screens.waitFor(() -> !progress.isShowing(), 5000));
		controller.pause().stop().destroy();
	}

	/** A reply without Content-Length must not install a leftover file in its place. */
	@Test
	public void aDownloadWithoutLengthReplacesALeftoverApk() throws Exception {
		// A leftover "partial" file plus a reply without Content-Length means only a full rewrite
		// makes the saved bytes equal the server's APK.
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "partial".getBytes());
		server.setSendLength(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Screens.waitFor(() -> shownUpdateDialog() != null, 10000));
		click(shownUpdateDialog(), R.id.dialog_button_ok);
		assertTrue(Screens.waitFor(() -> shadowOf(controller.get()).getNextStartedActivity() != null, 15000));
		assertArrayEquals(server.getApk(), Files.readAllBytes(apk.toPath()));
		controller.pause().stop().destroy();
	}

	@Test
	public void sharingFromThePlaybackGridNeedsTheVersionFile() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		// One local photo in dataList is the grid's only cell.
		AeeApplication.getInstance().dataList = new ArrayList<>(Arrays.asList(new FileAttr(photo.getAbsolutePath())));
		ActivityController<RemoteFileManagerActivity> controller = Robolectric.buildActivity(RemoteFileManagerActivity.class,
				new Intent().putExtra("type", 2)).setup();
		RemoteFileManagerActivity grid = controller.get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// The long-click listener is called directly on cell 0 with a null view, which selects
		// that cell for sharing.
		cells.getOnItemLongClickListener().onItemLongClick(cells, null, 0, 0);
		Screens.save(grid, "update-05-local-grid-selected");
		Intent chooser = sharedFrom(grid);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The send intent must stream the photo's own path.
		assertEquals(photo.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		// With the server stopped, the version file cannot be read, so share must show the network
		// toast and start nothing.
		server.stop();
		grid.findViewById(R.id.share).performClick();
		assertTrue(Screens.waitFor(() -> "Please check the network connection and try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(null, shadowOf(grid).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	/** Taps share: the tap reads the version file off the UI thread, so the share follows it. */
	private static Intent sharedFrom(Activity screen) throws Exception {
		screen.findViewById(R.id.share).performClick();
		// Nothing starts during the click itself; the chooser appears only after the background
		// read finishes.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		Intent[] chooser = new Intent[1];
		assertTrue(Screens.waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000));
		return chooser[0];
	}

	@Test
	public void theViewersAndTheDownloadManagerShareAPhoneFileOnceTheVersionFileIsRead() throws Exception {
		FileAttr photo = new FileAttr(File.createTempFile("photo", ".jpg").getAbsolutePath());
		FileAttr video = new FileAttr(File.createTempFile("video", ".mp4").getAbsolutePath());
		photo.setSelected(true);
		// The photo is selected and sits in entryList and dataList, while the video is in
		// fileList. The loop expects the video from InternetVideoActivity and the photo from the
		// other two screens.
		AeeApplication.getInstance().entryList = new ArrayList<>(Arrays.asList(photo));
		AeeApplication.getInstance().fileList = new ArrayList<>(Arrays.asList(video));
		AeeApplication.getInstance().dataList = new ArrayList<>(Arrays.asList(photo));
		for (Class<? extends Activity> type : Arrays.asList(ImageShowActivity.class, InternetVideoActivity.class, DownLoadFileManagerActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			Intent send = sharedFrom(controller.get()).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals((type == InternetVideoActivity.class ? video : photo).getUri(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void versionComparisonAgainstTheInstalledVersionCode() throws Exception {
		UpdateManager manager = new UpdateManager(RuntimeEnvironment.getApplication());
		// checkVersion gives 0 while the server offers a newer version, 1 for the same or an older
		// one, and 2 when the server cannot be reached. setEnable then stores setting_item_enable
		// as false after a 0 and true after a 1.
		assertEquals(0, manager.checkVersion());
		manager.setEnable();
		assertFalse(SharedPrefs.getBoolean("setting_item_enable", true));
		server.setVersion(1);
		assertEquals(1, manager.checkVersion());
		manager.setEnable();
		assertTrue(SharedPrefs.getBoolean("setting_item_enable", false));
		server.setVersion(0);
		assertEquals(1, manager.checkVersion());
		server.stop();
		assertEquals(2, manager.checkVersion());
	}

	@Test
	public void parseReadsTheFourValuesAndFailsOnOtherText() throws Exception {
		// Spaces around the version number are trimmed, newlines inside info are kept, and the
		// unknown other tag is dropped, which leaves four entries.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n <version> 12 </version>\n"
				+ " <name>a.apk</name><url>http://h/a.apk</url>\n <info>Fixes\nmore</info><other>x</other>\n</update>";
		HashMap<String, String> map = new UpdateInfoParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals("12", map.get("version"));
		assertEquals("a.apk", map.get("name"));
		assertEquals("http://h/a.apk", map.get("url"));
		assertEquals("Fixes\nmore", map.get("info"));
		assertEquals(4, map.size());
		// openStream gives null for a non-200 reply; a page that is not XML fails too.
		int failed = 0;
		// A null stream and plain text must each throw, and the count confirms that both did.
		for (String page : new String[] { null, "Not found" }) {
			try {
				new UpdateInfoParser().parse(page == null ? null : new ByteArrayInputStream(page.getBytes()));
			} catch (Exception e) {
				failed++;
			}
		}
		assertEquals(2, failed);
	}
}
