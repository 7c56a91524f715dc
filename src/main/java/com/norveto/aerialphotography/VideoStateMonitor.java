/*
 * Each pass of the loop first checks Wi-Fi, then reads RSSI and IP from WifiManager, and finishes
 * the activity when the link drops, the IP changes to a non-default address, RSSI reads -200 or
 * sessionFailures passes 5. While monitoring is set, the pass compares
 * AeeApplication.spiButtonCommand with activity.lastState, keeps the recording timer in step with
 * the camera and raises refresh, reset and dialog requests. All shared state sits in activity
 * fields and the AeeApplication singleton, and UI work is posted to activity.handler rather than
 * done on this thread.
 */
package com.norveto.aerialphotography;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;

/**
 * Polls wifi and capture state on its own thread while activity.started is true and this is the
 * activity's latest status thread, and ends the activity when the link is lost or changes.
 */
class VideoStateMonitor implements Runnable {
	/**
	 * The monitor keeps no state of its own; every flag and counter it touches belongs to this
	 * activity or to AeeApplication.
	 */
	final VideoPlayerActivity activity;

	VideoStateMonitor(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starting a newer status thread replaces activity.statusThread, so this loop exits at its
		// next check and only the latest monitor keeps polling.
		while (activity.started && activity.statusThread == Thread.currentThread()) {
			try {

				// If this check throws, the exception is printed and the pass still goes on to the
				// RSSI and IP checks.
				activity.wifiConnected = activity.isWifiConnected(activity.context);
				if (!activity.wifiConnected) {
					AeeApplication.getInstance().connected = false;
					AeeApplication.getInstance().enableNotify = true;
					activity.started = false;
					activity.finish();
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				WifiManager wifiManager = (WifiManager) activity
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// The RSSI is kept on the activity and checked against -200 below as a lost link.
				activity.wifiSignalLevel = wifiInfo.getRssi();
				int ip = wifiInfo.getIpAddress();
				// Only a change of address is acted on, and isDefaultIp decides whether the new
				// address counts as a switch of network.
				if (!activity.ipAddress.equalsIgnoreCase(activity
						.intToIpString(ip))) {
					activity.ipAddress = activity.intToIpString(ip);
					if(!activity.isDefaultIp(ip))
						activity.connectWifiSSIDChanged = true;
					else
						activity.connectWifiSSIDChanged = false;
				}
				// The three exits are tried in order; the network-switch exit also clears
				// wifiMatched but leaves started set, while the other two set connectionState to
				// -1000 and connectStatus to 0, and the failure exit needs at least 6 failures.
				if (activity.connectWifiSSIDChanged) {
					AeeApplication.getInstance().wifiMatched = false;
					AeeApplication.getInstance().connected = false;
					activity.finish();
					return;
				} else if (activity.wifiSignalLevel == -200) {
					AeeApplication.getInstance().connected = false;
					AeeApplication.getInstance().connectionState = -1000;
					activity.started = false;
					activity.connectStatus = 0;
					activity.finish();
					return;
				} else if (AeeApplication.getInstance().sessionFailures > 5) {
					AeeApplication.getInstance().connected = false;
					AeeApplication.getInstance().connectionState = -1000;
					activity.started = false;
					activity.connectStatus = 0;
					activity.finish();
					return;
				}
				if (activity.monitoring) {
					if (AeeApplication.getInstance().versionType == 2)
						activity.handler.post(new StatusCheckTask(this));

					// With no button press and no change in spiButtonCommand, the pending flags
					// left by earlier passes restart the timer: a start keeps an existing
					// captureStartTime, and a stop zeroes it together with elapsedSeconds.
					if (!AeeApplication.getInstance().buttonPressed
							&& activity.lastState == AeeApplication.getInstance().spiButtonCommand) {
						if (AeeApplication.getInstance().recordStartPending) {
							activity.active = true;
							activity.tickCount = 0;
							if (activity.captureStartTime == 0)
								activity.captureStartTime = System
										.currentTimeMillis();
							activity.recording = true;
							activity.captureMode = 2;
						} else if (AeeApplication.getInstance().recordStopPending) {
							activity.active = true;
							activity.tickCount = 0;
							activity.captureStartTime = 0;
							activity.elapsedSeconds = 0;
							activity.recording = false;
							activity.captureMode = 1;
						}
					} else// 拍摄状态改变时
					{
						// The press is consumed here, and stateChanged hands the new state to the
						// branch chosen below, which clears it.
						AeeApplication.getInstance().buttonPressed = false;
						activity.lastState = AeeApplication.getInstance().spiButtonCommand;
						if (activity.lastState == 1) {
							activity.recording = true;// 开始录像时
							activity.captureMode = 2;
							AeeApplication.getInstance().appCaptureMode = 2;
						} else if (activity.lastState == 2) {
							activity.recording = false;
							activity.lastState = 2;
							if (activity.playbackControls.getMode() == 3) {
								activity.handler.post(activity.playbackControls::resetPreview);
							}
						} else if (activity.lastState == 3) {
							activity.recording = false;
							if (activity.playbackControls.getMode() == 3) {
								activity.captureMode = 3;
								activity.lastCaptureTime = System
										.currentTimeMillis();
								AeeApplication.getInstance().appCaptureMode = 3;
							}
						}
						activity.stateChanged = true;
					}
					// resetRequest is one-shot; it becomes resetRequested, which then waits for
					// lastCheckTime to be more than 2 s old.
					if (AeeApplication.getInstance().resetRequest == 1) {
						AeeApplication.getInstance().resetRequest = 0;
						activity.resetRequested = true;
					}
					// The status refresh and the reset share lastCheckTime, which the camera query also
					// sets. A refresh in this pass therefore pushes a pending reset back another 2 s.
					if (activity.active
							&& System.currentTimeMillis()
									- activity.lastCheckTime > 2000) {
						activity.lastCheckTime = System.currentTimeMillis();
						activity.active = false;
						activity.startStatusRefreshThread();

					}
					if (activity.resetRequested
							&& System.currentTimeMillis()
									- activity.lastCheckTime > 2000) {
						activity.resetCount = 0;
						activity.resetRequested = false;
						activity.handler.post(new RefreshVideoTask(this));

					}
					// tickCount paces camera queries: on tickCount 0 to 3 the time is computed
					// locally, and on the fifth pass (tickCount 4) the camera is asked and
					// tickCount goes back to 0, so with the 1 s sleep it is queried about every 5
					// s.
					if (activity.playbackControls.isVideoRecording())// 录像抓拍的
					{
						activity.stuckCount = 0;
						activity.captureMode = 2;
						if (activity.tickCount < 4) {
							if (activity.captureStartTime > 0) {
								activity.elapsedMillis = System
										.currentTimeMillis()
										- activity.captureStartTime;
								activity.showTime = VideoPlayerActivity
										.formatDuration(activity.elapsedMillis);
							} else {
								activity.captureStartTime = System
										.currentTimeMillis();
								activity.showTime = "00:00:00";
							}
							// A stop state arriving while video still records zeroes the timer and
							// sets recordStopPending for the top block to act on.
							if (activity.stateChanged) {
								activity.stateChanged = false;
								if (activity.lastState == 2) {
									activity.active = true;
									activity.tickCount = 0;
									activity.captureStartTime = 0;
									activity.elapsedSeconds = 0;
									AeeApplication.getInstance().recordStopPending = true;
								}
							} else if (AeeApplication.getInstance().appCaptureMode != 2) {
								activity.queryAppStatus();
							}
							AeeApplication.getInstance().currentSettings.put(
									"video_time", activity.showTime);
							// This expects showTime as HH:MM:SS, and chars 6 to 7 are the seconds
							// field. A malformed string throws, and the rest of the pass is
							// dropped by the catch below.
							activity.currentSecond = Integer.parseInt(
									activity.showTime.substring(6, 8), 10);
							// A new seconds value raises active, which lets the 2 s-throttled
							// status refresh run.
							if (activity.lastSecond != activity.currentSecond) {
								activity.lastSecond = activity.currentSecond;
								activity.active = true;
							}
							activity.tickCount++;
						} else {
							activity.tickCount = 0;
							SendMsg sendMsg = new SendMsg(
									"\u5f55\u50cf\u8ba1\u65f6",
									Constants.CMD_GET_SETTING, null, "video_time", 21);
							// lastCheckTime is stamped before the blocking send, so the refresh
							// and reset gates count from this query.
							activity.lastCheckTime = System
									.currentTimeMillis();
							ReceiveMsg receiveMsg = CameraControl
									.getInstance().sendMessage(sendMsg);

							if (null != receiveMsg
									&& receiveMsg.getRval() >= 0) {
								if (receiveMsg.getType().equals(
										"video_time")) {
									activity.showTime = receiveMsg.getParam()
											.toString();
									// Converts HH:MM:SS to seconds, e.g. "00:01:05" gives 0*3600 +
									// 1*60 + 5 = 65.
									activity.elapsedSeconds = Integer
											.parseInt(
													activity.showTime
															.substring(0, 2),
													10)
											* 3600;
									activity.elapsedSeconds += Integer
											.parseInt(
													activity.showTime
															.substring(3, 5),
													10) * 60;
									activity.elapsedSeconds += Integer
											.parseInt(
													activity.showTime
															.substring(6),
													10);

									// 根据相机返回的录像时间校正本地计时
									if (activity.elapsedSeconds > activity.maxSeconds) {
										// maxSeconds is a high-water mark; a reply equal to it
										// means the camera clock has not moved since the last
										// query. With maxSeconds at 0 a reply of 0 takes the equal
										// branch, so the zero branch runs only once maxSeconds is
										// above 0.
										activity.maxSeconds = activity.elapsedSeconds;
									} else if (activity.maxSeconds == activity.elapsedSeconds) {

										if (AeeApplication.getInstance().appCaptureMode != 2) {
											AeeApplication.getInstance().recordStopPending = true;
										}
										activity.active = true;
									} else if (activity.elapsedSeconds == 0) {
										activity.queryAppStatus();
										AeeApplication.getInstance().recordStopPending = true;
										activity.active = true;
										activity.captureMode = 1;
									}
									if (activity.captureStartTime > 0) {
										activity.elapsedMillis = System
												.currentTimeMillis()
												- activity.captureStartTime;
										// When the camera is ahead, the local start is moved back
										// by the gap, e.g. camera 65 s against local 62000 ms
										// moves captureStartTime back 3000 ms. elapsedMillis is
										// not recomputed, so showTime below still reads 62 s until
										// the next local pass.
										if (activity.elapsedSeconds > activity.elapsedMillis / 1000) {
											activity.captureStartTime = activity.captureStartTime
													- (activity.elapsedSeconds - activity.elapsedMillis / 1000) * 1000;
										}
									} else {
										AeeApplication.getInstance().recordStopPending = true;
									}

									activity.showTime = VideoPlayerActivity
											.formatDuration(activity.elapsedMillis);
									if (activity.elapsedSeconds == 0
											&& AeeApplication.getInstance().appCaptureMode != 2) {
										AeeApplication.getInstance().recordStopPending = true;
									}
									AeeApplication.getInstance().currentSettings.put(
											"video_time",
											activity.showTime);
									activity.currentSecond = Integer
											.parseInt(
													activity.showTime.substring(
															6, 8), 10);
									if (activity.lastSecond != activity.currentSecond) {
										activity.lastSecond = activity.currentSecond;
										activity.active = true;

									}
									// lastTime is stamped only for a valid video_time reply.
									AeeApplication.getInstance().lastTime = System
											.currentTimeMillis();
								}
							}
						}

						// The overlay flag is the inverse of previewWhileRecording.
						if (!AeeApplication.getInstance().previewWhileRecording)
						{
							activity.overlayShown = true;
						} else {
							activity.overlayShown = false;
						}
						// Both updates run on the handler's thread, after the flags above are set.
						activity.postStatusUpdate();
						activity.handler.post(new UpdateStatusIconsTask(this));
					} else if (activity.playbackControls.isRecording())// 照片抓拍
					{

						activity.overlayShown = true;
						activity.postStatusUpdate();
						// After hideDelayMs without a new capture the preview reset is posted and
						// lastState is forced to 2, so a later pass whose spiButtonCommand is not
						// 2 goes through the change branch again.
						if (activity.lastCaptureTime > 0
								&& System.currentTimeMillis()
										- activity.lastCaptureTime > activity.hideDelayMs) {
							Analytics.logEvent("test",
									"20151231---lngLastCapture="
											+ activity.lastCaptureTime);
							Analytics
									.logEvent(
											"test",
											"20151231---lngLastCapture delay="
													+ (System
															.currentTimeMillis() - activity.lastCaptureTime));
							Analytics.logEvent("DEBUG/VideoPlayerActivity",
									"20151123---iscontinuous>5000="
											+ activity.hideDelayMs);
							activity.handler.post(activity.playbackControls::resetPreview);
							activity.lastState = 2;
						}

					} else {
						activity.overlayShown = false;
						activity.postStatusUpdate();
						// Leaving both capture modes clears the local tick pacing and the photo
						// hide timer.
						activity.tickCount = 0;
						activity.lastCaptureTime = 0;

						if (activity.stateChanged) {
							activity.stateChanged = false;
							// A start seen while the player is not recording video becomes
							// recordStartPending; a photo state sets captureMode 3 and
							// stopRequested.
							if (activity.lastState == 1) {
								activity.active = true;
								activity.tickCount = 0;
								activity.captureStartTime = 0;
								AeeApplication.getInstance().recordStartPending = true;
							} else if (activity.lastState == 3) {
								activity.captureMode = 3;
								activity.stopRequested = true;
								activity.active = true;
							}
						}
						if (AeeApplication.getInstance().appCaptureMode == 2) {
							/*
							 * 表示app在录像抓拍,但现在播放状态为非抓拍时，查询app状态，看ap是否关闭录像
							 */
							activity.queryAppStatus();
							// stuckCount is cleared by any video-recording pass and on reaching 3
							// below, so passes here with appCaptureMode 2 need not be consecutive
							// to add up.
							activity.stuckCount++;
						}
						/*
						 * 连续三次无变化时刷新状态
						 */
						if (activity.stuckCount > 2) {
							activity.stuckCount = 0;
							activity.active = true;
						}
					}
					if (AeeApplication.getInstance().photoTaken) {// 每拍摄一张照片
						// photoTaken is consumed once; the count and hide timer advance only while
						// the player is in photo mode, and the new lastCaptureTime restarts the
						// hide delay.
						AeeApplication.getInstance().photoTaken = false;
						activity.active = true;
						AeeApplication.getInstance().photoPending = false;
						if (activity.playbackControls.isRecording()) {
							activity.photoCount++;
							activity.handler.post(activity.playbackControls::updateCounters);
							activity.lastCaptureTime = System
									.currentTimeMillis();
							Analytics
									.logEvent("DEBUG/VideoPlayerActivity",
											"20151230---bPhotoTaken1=true");
						}
					}
					// The camera's link is lost while the Wi-Fi still stands: ask whether to reconnect.
					if (!AeeApplication.getInstance().connected)
						AeeApplication.getInstance().alertPending = true;
					// Only DialogClickListener clears disconnectDialogShown, so one alert is posted per
					// dialog.
					if (AeeApplication.getInstance().alertPending
							&& !activity.disconnectDialogShown) {
						AeeApplication.getInstance().alertPending = false;
						activity.disconnectDialogShown = true;
						activity.handler.post(new DisconnectDialogTask(this));
					}
				}
				// This one-second sleep sets the pace that tickCount and stuckCount count in.
				Thread.sleep(1000);

			} catch (Exception e) {
				// A failed pass is printed, and the loop waits the same second before the next pass.
				e.printStackTrace();
				// An interrupt during this sleep is ignored and the loop condition is checked
				// again.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
				}
			}
		}

	}
}
