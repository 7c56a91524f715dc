/*
 * Runs on the download manager's handler after a download is cancelled and sets status 4. If the
 * row still shows this file, it picks the row's look by whether the file exists in the camera
 * folder: a done icon when it does, otherwise the icon and progress bar are both hidden.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.DownLoadAdapter;
import com.norveto.aerialphotography.ui.Constants;

import java.io.File;

class DownloadStatusRunnable implements Runnable {

	final DownloadCallback owner;

	DownloadStatusRunnable(DownloadCallback owner) {
		this.owner = owner;
	}

	public void run() {
		// The camera-folder path is checked, not the temp path, so an earlier finished copy still
		// shows as done.
		String filepath = Constants.aeeCameraDirPath + File.separator
				+ owner.saveName;
		File mFile = new File(filepath);
		DownLoadAdapter.ImageItemHolder itemHolder = owner.fileAttr
				.getItemHolder();
		owner.fileAttr.setDownLoadStatus(4);
		if (itemHolder != null
				&& (owner.fileAttr.getUri().equals(itemHolder.updateProgress
						.getTag().toString()))) {
			if (mFile.exists()) {
				itemHolder.checked.setImageResource(R.drawable.accomplish);
				itemHolder.checked.setVisibility(View.VISIBLE);
				itemHolder.updateProgress.setVisibility(View.GONE);
			} else {
				itemHolder.checked.setVisibility(View.GONE);
				itemHolder.updateProgress.setVisibility(View.GONE);
			}
		}
	}
}
