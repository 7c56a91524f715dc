/*
 * Lists a directory's files sorted by last-modified time, either as raw File arrays or wrapped as
 * FileAttr objects. Both listing methods create the directory if it is missing, and both return an
 * empty array for a null path. listFileAttrs builds on listFilesNewestFirst, so its list keeps
 * that newest-first order. sortByCreateTime reorders an existing FileAttr list with
 * FileAttrTimeComparator.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.bean.FileAttr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileListUtils {

	public static List listFileAttrs(String dir) {
		List list = new ArrayList();
		for (File f : listFilesNewestFirst(dir)) {
			String name = f.getName();
			// The date handed to FileAttr is the last-modified millisecond count written as a
			// decimal string, e.g. 1500 becomes "1500".
			String date = f.lastModified() + "";
			boolean isDir = f.isDirectory();
			String path = f.getAbsolutePath();
			FileAttr fa = new FileAttr(name, date, isDir, path);
			list.add(fa);
		}
		return list;
	}
	
	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public static List sortByCreateTime(List list) {
		Collections.sort(list, new FileAttrTimeComparator());
		return list;
	}

	/**
	 * Creates the directory if it is missing. A null path, a directory that cannot be created, or
	 * an empty directory gives an empty array. The rest is sorted oldest first.
	 */
	public static File[] listFilesAscending(String dir) {
		File[] files = new File[0];
		if (dir == null)
			return files;
		File f = new File(dir);
		// A missing directory is created as a side effect; mkdir makes only the last level, so a
		// missing parent leaves it absent and the next check returns an empty array.
		if (!f.exists())
			f.mkdir();
		if (!f.exists())
			return files;
		if (f.isDirectory() && f.listFiles().length == 0)
			return files;
		files = f.listFiles();
		if (f.listFiles().length > 0) {
			// Reversing the newest-first comparator gives oldest first.
			Arrays.sort(files, Collections.reverseOrder(new FileModifiedComparator()));
		}
		return files;
	}
	
	/**
	 * Works the same way as listFilesAscending, but FileModifiedComparator returns 1 when the
	 * second file is newer, so newer files come first.
	 */
	public static File[] listFilesNewestFirst(String dir) {
		File[] files = new File[0];
		if (dir == null)
			return files;
		File f = new File(dir);
		if (!f.exists())
			f.mkdir();
		if (!f.exists())
			return files;
		if (f.isDirectory() && f.listFiles().length == 0)
			return files;
		files = f.listFiles();
		if (f.listFiles().length > 0) {
			Arrays.sort(files, new FileModifiedComparator());
		}
		return files;
	}
}
