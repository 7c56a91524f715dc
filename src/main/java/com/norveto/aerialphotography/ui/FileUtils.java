/*
 * File helpers: hashing, recursive delete, copying, and building the three thumbnails the playback
 * tiles show. Thumbnails are downsampled .jpg decodes. Slots with no picture are filled from a
 * default bitmap that is decoded from resources once and kept in a static field.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
	private static Bitmap defaultBitmap;

	/**
	 * Lowercase hex MD5 of the file, or null when it cannot be read.
	 */
	public static String getFileMd5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Reads in 8 KB blocks, so large files are hashed without being loaded whole.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return Md5Utils.toHexString(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deletePath(String path) {
		File file = new File(path);
		// Children go first because a folder must be empty before delete can remove it. listFiles
		// is null for a plain file, which skips the loop.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deletePath(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	public static boolean copyFile(File src, File dest) {
		// try-with-resources closes both streams on every path; an existing dest is overwritten.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The three newest pictures of the folder, each slot without one filled with a copy of the
	 * default bitmap, since the caller recycles the old set.
	 */
	public static Bitmap[] loadBitmaps(String dir) {
		Bitmap[] bitmaps = new Bitmap[3];
		int i = 0;
		// The first three decodable .jpg files in newest-first order are kept. Files that fail to
		// decode take no slot, and later files are still walked but not decoded.
		for (File f : FileListUtils.listFilesNewestFirst(dir)) {
			if (i < bitmaps.length && f.getName().toLowerCase().endsWith(".jpg")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of each side, so a 4000 × 3000 photo
				// becomes 1000 × 750.
				options.inSampleSize = 4;
				Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
				if (b != null) {
					bitmaps[i++] = b;
				}
			}
		}
		for (; i < bitmaps.length; i++) {
			bitmaps[i] = getDefaultBitmap().copy(Bitmap.Config.ARGB_8888, false);
		}
		return bitmaps;
	}

	public static Bitmap getDefaultBitmap() {
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(AeeApplication.getAppResources(), R.drawable.logo_pic);
		}
		return defaultBitmap;
	}
}
