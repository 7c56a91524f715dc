/*
 * Brings VideoPlayerActivity's status displays in line with application-wide flags. Unless
 * autoSave is set, it turns a pending reconnect into a status refresh request when no refresh is
 * running, and it resets the status panel when the socket is down or has timed out. It then shows
 * any updated parameters and the satellite count, and redraws the battery icon when the flight
 * battery value changes. Exceptions are printed and end the run.
 */
package com.norveto.aerialphotography;

class StatusCheckTask implements Runnable {
	final VideoStateMonitor owner;

	StatusCheckTask(VideoStateMonitor owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			if (!AeeApplication.getInstance().autoSave) {
				// While PlayerStatusTask is refreshing, reconnectPending is left set so that a
				// later run can act on it.
				if (owner.activity.reconnectPending && !owner.activity.refreshing) {
					owner.activity.reconnectPending = false;
					AeeApplication.getInstance().statusRefreshNeeded = true;
				}
				if (!AeeApplication.getInstance().socketConnected) {
					owner.activity.statusPanel.resetData();
					owner.activity.statusPanel.updateDisplay();
				}
				if (AeeApplication.getInstance().connectionTimedOut) {
					owner.activity.statusPanel.resetData();
					owner.activity.statusPanel.updateDisplay();
				}
			}
			if (AeeApplication.getInstance().paramsUpdated) {
				owner.activity.statusPanel.updateDisplay();
				owner.activity.gpsText.setText(Integer
						.toString(AeeApplication.getInstance().satelliteCount));
				// The flag is cleared only after the display and GPS text are updated, so each
				// parameter change is shown once.
				AeeApplication.getInstance().paramsUpdated = false;
			}
			// Only versionType 2 tracks flightBattery. The icon updates only when the value changes.
			if (AeeApplication.getInstance().versionType == 2) {
				if (owner.activity.shownFlightBattery != AeeApplication.getInstance().flightBattery) {
					owner.activity.shownFlightBattery = AeeApplication.getInstance().flightBattery;
					owner.activity.updateBatteryIcon();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
