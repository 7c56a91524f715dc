/*
 * Handles the reply to a delete request from the video viewer. On rval 0 it removes the shown
 * entry from the application's shared dataList by its URI, points fileAttrs at that list and shows
 * a success toast. It then resumes playback on the UI thread, or hides the delete button when one
 * entry or none is left. Any other rval only shows a failure toast, and a null reply does nothing.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class DeleteResultCallback implements ResultCallback {

	final InternetVideoActivity activity;

	DeleteResultCallback(InternetVideoActivity activity) {
		this.activity = activity;
	}

	public void onResult(Object result) {
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			switch (msg.getRval()) {
			case 0:
				// currentIndex counts from 0 and is the shown entry.
				String filePath = ((FileAttr) activity.fileAttrs.get(
						activity.currentIndex)).getUri();
				FileAttr.removePositionFileAttr(filePath,
						AeeApplication.getInstance().dataList);
				activity.fileAttrs = AeeApplication.getInstance().dataList;
				// The next entry now sits at currentIndex; past the end it wraps to 0.
				if (activity.currentIndex >= activity.fileAttrs.size()) {
					activity.currentIndex = 0;
				}
				// For example, deleting index 2 of 3 leaves size 2, so the index wraps to 0 and,
				// since 2 > 1, playback resumes.
				if (activity.fileAttrs.size() > 1) {
					activity.runOnUiThread(new DeleteResumeRunnable(this));
				} else {
					activity.findViewById(R.id.delete).setVisibility(View.GONE);
				}
				ToastUtils.showToastResId(R.string.delete_success, true);
				break;
			default:
				ToastUtils.showToastResId(R.string.delete_failed, true);
				break;
			}
		}
	}
}
