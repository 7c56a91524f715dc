package com.norveto.aerialphotography;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;

class WifiPollingTask implements Runnable {
	final VitamioPlayerActivity activity;

	WifiPollingTask(VitamioPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loops once a second while isRunning is set and this is the activity's latest polling thread.
	 * Each pass reads RSSI, may query the record time, and posts a status bar update to the handler.
	 */
	public void run() {
		while (activity.isRunning && activity.pollingThread == Thread.currentThread()) {
			try {
				WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				activity.signalStrength = wifiInfo.getRssi();
				// Only while active does each pass also start a status query thread.
				if (activity.isActive) {
					activity.updateRecordTime();
				}
				if (activity.recordController.isRecording()) {
					SendMsg sendMsg = new SendMsg("录像计时", Constants.CMD_GET_SETTING, null, "video_time", 21);
					ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(sendMsg);
					// The reply is kept only when rval is 0 or more and the type is "video_time".
					// Otherwise recordTime keeps its old value.
					if (receiveMsg != null && receiveMsg.getRval() >= 0
							&& receiveMsg.getType().equals("video_time")) {
						activity.recordTime = receiveMsg.getParam().toString();
						AeeApplication.getInstance().currentSettings.put("video_time", activity.recordTime);
					}
					activity.handler.post(new RecordTimeUpdateTask(this));
				} else {
					activity.handler.post(new IdleStatusUpdateTask(this));
				}
				// An exception skips this sleep; the catch then waits the same second.
				Thread.sleep(1000L);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
