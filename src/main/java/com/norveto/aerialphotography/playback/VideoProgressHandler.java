/*
 * Polls playback once a second. Each message, while the player exists and is playing, refreshes
 * videoDuration and currentPosition, passes them to updateProgress and queues the next message.
 * When playback stops, nothing is queued, so polling ends.
 */
package com.norveto.aerialphotography.playback;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {

	final InternetVideoActivity activity;

	VideoProgressHandler(InternetVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.videoDuration = activity.mediaPlayer.getDuration();
			activity.currentPosition = activity.mediaPlayer
					.getCurrentPosition();
			activity.updateProgress(activity.currentPosition,
					activity.videoDuration);
			activity.progressHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
