/*
 * Reports one image download from the image viewer through toasts. It shows when connecting, at
 * each progress step as current/total bytes, and on failure with the library's message. On success
 * it also has the activity refresh through updatePageInfo.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.ui.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class ImageDownloadCallback extends RequestCallBack<File> {

	final ImageShowActivity activity;

	ImageDownloadCallback(ImageShowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.showToast("download failed,msg:" + msg, true);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// One toast per progress callback, such as "5120/20480".
		ToastUtils.showToast(current+"/"+total,true);
	}

	@Override
	public void onStart() {
		ToastUtils.showToast("conn...",true);
	}

	@Override
	public void onSuccess(ResponseInfo<File> arg0) {
		ToastUtils.showToast("download success ",true);
		activity.updatePageInfo();
	}

}
