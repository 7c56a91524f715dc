/*
 * Compares File objects by last-modified time so that sorting puts newer files first.
 */
package com.norveto.aerialphotography.ui;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareModified((File) arg0, (File) arg1);
	}

	public int compareModified(File f1, File f2) {
		// The difference is reduced to its sign, so a gap too large for an int cannot overflow;
		// e.g. f1 at 1000 and f2 at 3000 give 1, which puts f2 first.
		long diff = f2.lastModified() - f1.lastModified();
		if (diff > 0)
			return 1;
		else if (diff < 0)
			return -1;
		else
			return 0;
	}
}
