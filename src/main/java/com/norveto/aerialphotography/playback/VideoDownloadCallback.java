package com.norveto.aerialphotography.playback;

import android.view.View;

import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Video download listener that drives the activity's progress bar and moves the finished file from
 * the temp directory to the camera directory.
 */
class VideoDownloadCallback extends RequestCallBack<File> {

	final InternetVideoActivity activity;
	private final String fileName;

	VideoDownloadCallback(InternetVideoActivity activity, String fileName) {
		super();
		this.activity = activity;
		this.fileName = fileName;
	}

	@Override
	public void onCancelled() {
		activity.handler.post(new DownloadHideRunnable(this));
		super.onCancelled();
	}

	public void onFailure(HttpException arg0, String arg1) {
		// An ended download no longer counts as running, so the next tap starts one.
		InternetVideoActivity.videoDownload = null;
		this.activity.progressBar.setVisibility(View.GONE);
	}

	public void onLoading(long total, long current, boolean arg2) {
		// Multiplying before dividing keeps integer precision: 300 of 1200 bytes shows 25.
		this.activity.progressBar
				.setProgress((int) (100L * current / total));
	}

	public void onStart() {
		this.activity.progressBar.setVisibility(View.VISIBLE);
		this.activity.progressBar.setProgress(0);
	}

	public void onSuccess(ResponseInfo<File> arg0) {
		InternetVideoActivity.videoDownload = null;

		this.activity.progressBar.setVisibility(View.GONE);
		File file = new File(Constants.aeeTempDirPath + File.separator
				+ fileName);
		// The download button is hidden once the temp file is copied into the camera folder.
		if (file != null && file.exists()) {
			String filepath = Constants.aeeCameraDirPath + File.separator
					+ fileName;
			// On a failed copy the temp file stays, the only copy of the video.
			if (FileUtils.copyFile(file, new File(filepath))) {
				file.delete();
				this.activity.downloadButton.setVisibility(View.GONE);
			}
		}
	}
}
