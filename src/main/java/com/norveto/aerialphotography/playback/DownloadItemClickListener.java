/*
 * Turns a tap on a list row into a download: the row position indexes the activity's fileAttrs
 * list, and that FileAttr is passed to downloadItem.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.bean.FileAttr;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final DownLoadFileManagerActivity activity;
	
	DownloadItemClickListener(DownLoadFileManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		activity.downloadItem((FileAttr) activity.fileAttrs.get(pos));
	}
	
}
