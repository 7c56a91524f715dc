/*
 * Refreshes VideoPlayerActivity's status and takes one of three branches on each run. A pending
 * playback menu is shown through the UI handler. A stop request chooses a streamType and posts
 * SetModeTask to apply it. Otherwise camera settings are loaded, and the battery level and video
 * resolution are copied into the activity and the application before ShowCameraStatusTask is
 * posted. refreshing stays true for the run, and StatusCheckTask reads it to hold back a pending
 * reconnect.
 */
package com.norveto.aerialphotography;

import java.util.Map;

import com.norveto.aerialphotography.control.CameraControl;

class PlayerStatusTask implements Runnable {
	final VideoPlayerActivity activity;

	PlayerStatusTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshing = true;
		if (activity.playbackControls.hasPendingMenu()) {
			activity.handler.post(new ShowPendingMenuTask(this));
			activity.refreshing = false;
		} else if (activity.stopRequested) {
			activity.stopRequested = false;
			// streamType is 3 when captureMode and control mode are both 3. It is 4 when captureMode
			// is 2 and control mode is 3. Otherwise it is 8.
			if (activity.captureMode == 3 && activity.playbackControls.getMode() == 3)
				activity.streamType = 3;
			else if (activity.captureMode == 2 && activity.playbackControls.getMode() == 3)
				activity.streamType = 4;
			else
				activity.streamType = 8;
			activity.handler.post(new SetModeTask(this));
			activity.refreshing = false;
		} else {
			// When loadSettings returns false nothing is copied or posted, but refreshing is still
			// cleared below.
			if (CameraControl.getInstance().loadSettings()) {
				Map settings = AeeApplication.getInstance().currentSettings;
				if (settings != null) {
					activity.batteryLevel = (String) settings.get("get_dv_bat");
					activity.videoResolution = (String) AeeApplication.getInstance().currentSettings.get("video_resolution");
					// A "Precise" resolution sets resolutionType to 1, which blocks the videoResolution
					// update below.
					if (activity.videoResolution.equalsIgnoreCase("Precise"))
						AeeApplication.getInstance().resolutionType = 1;
					// contains is a substring test, so the application's resolution is replaced
					// only when it does not already include the camera's string and resolutionType
					// is still 0. previewWhileRecording is then recomputed from the new value.
					if (!AeeApplication.getInstance().videoResolution.contains(activity.videoResolution)
							&& AeeApplication.getInstance().resolutionType == 0) {
						AeeApplication.getInstance().videoResolution = activity.videoResolution;
						AeeApplication.getInstance().previewWhileRecording = AeeApplication
								.getInstance().isFrameRateAtMost60(
										AeeApplication.getInstance().videoResolution);
					}
					activity.handler.post(new ShowCameraStatusTask(this));
				}
			}
			activity.refreshing = false;
		}
	}
}
