/*
 * Measures disk usage recursively and formats a byte count in binary units with two decimals.
 */
package com.norveto.aerialphotography.ui;

import java.io.File;
import java.util.Locale;

public class FileSizeUtils {
	/**
	 * Bytes of a file, or of everything in a folder.
	 */
	public static long getSize(File file) {
		// listFiles is null for a plain file, which tells a file from a folder. An empty folder
		// gives 0.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// For example, 1536 gives 1.50KB; Locale.US keeps the decimal point a dot.
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
		}
		return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024);
	}
}
