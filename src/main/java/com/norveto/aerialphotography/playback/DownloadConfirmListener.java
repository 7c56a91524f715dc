/*
 * Carries one video url from the moment the download dialog is built until the user confirms. On
 * confirmation it puts the InternetVideoActivity into a stopped state and then hands the url to
 * its downloader.
 */
package com.norveto.aerialphotography.playback;

import android.content.DialogInterface;
import android.view.View;

import com.norveto.aerialphotography.R;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final InternetVideoActivity activity;
	private final String url;

	DownloadConfirmListener(InternetVideoActivity activity, String url) {
		this.activity = activity;
		this.url = url;

	}

	/**
	 * Confirming pauses playback, clears the ready flag, shows the play controls, then starts
	 * downloading the url.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// This flag is static, so it is shared by every InternetVideoActivity, and it is cleared
		// before the download starts.
		InternetVideoActivity.videoReady = false;
		this.activity.setPaused(true);
		activity.playPauseButton.setImageResource(R.drawable.play_selector);
		activity.playButton.setVisibility(View.VISIBLE);
		this.activity.downloadVideo(this.url);
	}
}
