/*
 * Dialog button listener that dismisses the dialog whose button was clicked, whatever button index
 * it gets.
 */
package com.norveto.aerialphotography.playback;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final InternetVideoActivity activity;

	DialogDismissListener(InternetVideoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
