/*
 * Cancels the dialog stored in MediaUtils.updateDialog when clicked, so MediaUtils.showFileInfo
 * must have set that dialog first.
 */
package com.norveto.aerialphotography.ui;

import android.view.View;

/**
 * 取消事件监听
 *
 */
class CancelClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		MediaUtils.updateDialog.cancel();
		switch(v.getId()) {
		}
	}
}
