/*
 * Orders FileAttr objects newest first by comparing their createTime values with the arguments
 * swapped, so the larger value sorts earlier; FileListUtils.sortByCreateTime uses it.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.bean.FileAttr;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class FileAttrTimeComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareCreateTime((FileAttr) o1, (FileAttr) o2);
	}

	public int compareCreateTime(FileAttr f1, FileAttr f2) {
		return f2.getCreateTime().compareTo(f1.getCreateTime());
	}
}
