/*
 * Remembers the video name given when the dialog is built and passes it to the
 * InternetVideoActivity on a click. The button index is not checked.
 */
package com.norveto.aerialphotography.playback;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final InternetVideoActivity activity;
	private final String name;

	DeleteConfirmListener(InternetVideoActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	/**
	 * Confirming sends the camera the delete request for the named video.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.sendDeleteRequest(name);
	}
}
