/*
 * Tracks one file's HTTP download for the download manager list by recording a numeric status on
 * its FileAttr: 1 start, 2 loading, 3 success, 4 cancelled, 5 failure. It also updates that file's
 * row. Each callback touches the row's views only while the holder's progress tag still equals
 * this file's URI, so a row showing another file is left alone. On success the downloaded file is
 * copied from the temp folder into the camera folder. Cancellation is handed to
 * DownloadStatusRunnable on the activity's handler.
 */
package com.norveto.aerialphotography.playback;

import android.annotation.SuppressLint;
import android.view.View;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.DownLoadAdapter;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {

	private HttpHandler httpHandler;
	FileAttr fileAttr;
	protected String saveName;
	final DownLoadFileManagerActivity activity;

	public DownloadCallback(DownLoadFileManagerActivity activity, FileAttr attr) {
		super();
		this.activity = activity;
		fileAttr = attr;
		saveName = fileAttr.getSaveName();
	}

	protected DownloadCallback self = this;

	public void setHttpHandler(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	@Override
	public void onCancelled() {
		// Status 4 and the row update are posted to the activity's handler and run later, not
		// here.
		activity.handler.post(new DownloadStatusRunnable(this));
		super.onCancelled();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Status 5; the row's icon and progress bar are hidden.
		fileAttr.setDownLoadStatus(5);
		DownLoadAdapter.ImageItemHolder itemHolder = fileAttr.getItemHolder();
		if (itemHolder != null
				&& fileAttr.getUri().equals(
						itemHolder.updateProgress.getTag().toString())) {
			itemHolder.checked.setVisibility(View.GONE);
			itemHolder.updateProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		fileAttr.setDownLoadStatus(2);
		DownLoadAdapter.ImageItemHolder itemHolder = fileAttr.getItemHolder();
		if (itemHolder != null
				&& fileAttr.getUri().equals(
						itemHolder.updateProgress.getTag().toString())) {
			// Percent of bytes so far: 512 of 2048 gives 100*512/2048 = 25. The long multiply
			// keeps large byte counts from overflowing int.
			itemHolder.updateProgress
					.setProgress((int) ((100l * current) / total));
			itemHolder.checked.setImageResource(R.drawable.process);
			itemHolder.checked.setVisibility(View.VISIBLE);
			itemHolder.updateProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		// Status 1; the row shows the process icon and an empty bar.
		fileAttr.setDownLoadStatus(1);
		DownLoadAdapter.ImageItemHolder itemHolder = fileAttr.getItemHolder();
		if (itemHolder != null
				&& fileAttr.getUri().equals(
						itemHolder.updateProgress.getTag().toString())) {
			itemHolder.updateProgress.setVisibility(View.VISIBLE);
			itemHolder.checked.setVisibility(View.VISIBLE);
			itemHolder.updateProgress.setProgress(0);
			itemHolder.checked.setImageResource(R.drawable.process);
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		
		// Status 3 is set before the copy, so it stays even if the copy below fails.
		fileAttr.setDownLoadStatus(3);
		DownLoadAdapter.ImageItemHolder itemHolder = fileAttr.getItemHolder();
		
		if (itemHolder != null
				&& fileAttr.getUri().equals(
						itemHolder.updateProgress.getTag().toString())) {
			itemHolder.checked.setVisibility(View.VISIBLE);
			itemHolder.checked.setImageResource(R.drawable.accomplish);
			itemHolder.updateProgress.setVisibility(View.GONE);
		}
		// saveName was read from the FileAttr at construction, and the download is looked for in
		// the temp folder under that name.
		File file = new File(Constants.aeeTempDirPath + File.separator
				+ saveName);

		if (file != null && file.exists()) {
			String filepath = Constants.aeeCameraDirPath + File.separator
					+ saveName;
			boolean result = FileUtils.copyFile(file, new File(filepath));
			if (itemHolder != null
					&& (fileAttr.getUri().equals(itemHolder.updateProgress
							.getTag().toString()))) {
				if (result) 
					itemHolder.checked.setVisibility(View.VISIBLE);
				else  
					itemHolder.checked.setVisibility(View.GONE);
			}
			// The temp file is deleted only once the copy succeeded.
			if (result)
				file.delete();
			
		}
	}
}
