/*
 * Test helpers that poll a condition while driving the Robolectric main looper in 50 ms slices,
 * detect threads started since a snapshot by a class name in their stacks, and draw an activity's
 * decor view into a PNG. The tests use waitFor for every result that arrives from a background
 * thread or a delayed post.
 */
package com.norveto.aerialphotography;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Test helpers: waiting on the app's background threads while the main looper runs, and
 * screenshots of a screen into target/screens.
 */
public class Screens {

	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		// The deadline is wall-clock time. Each pass spends about 100 ms, 50 ms of looper time and
		// then a 50 ms sleep, so a 5000 ms timeout gives about 50 checks. A condition that throws
		// ends the wait with that exception.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// The main looper's clock moves on with the real one, so the app's delayed posts run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Whether a live thread not in before (e.g. Thread.getAllStackTraces().keySet() taken earlier)
	 * runs code of the class with this simple name, e.g. a toast's worker.
	 */
	public static boolean running(String simpleName, Set<Thread> before) {
		// Only threads missing from the snapshot count. A frame matches when its class name ends
		// with a dot plus the simple name, so a nested class written with '$' does not match its
		// outer name alone.
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> !before.contains(t.getKey())
				&& Arrays.stream(t.getValue()).anyMatch(frame -> frame.getClassName().endsWith("." + simpleName)));
	}

	public static void save(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A view that has not been laid out has width or height 0, and taking the max with 1 keeps
		// createBitmap from getting a zero size.
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
