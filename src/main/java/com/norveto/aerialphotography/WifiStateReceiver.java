/*
 * Broadcast receiver for the main screen that follows Wi-Fi state changes, logs each known state,
 * and steers the settings poll in DvInfoPollThread through shared flags. Enabling Wi-Fi sets
 * pending, so the poll starts counting attempts. Disabling clears pending, marks the camera
 * disconnected with its settings unloaded, and sets enableNotify so a poll loop can run again.
 */
package com.norveto.aerialphotography;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.norveto.aerialphotography.ui.Analytics;

class WifiStateReceiver extends BroadcastReceiver {

    final MainActivity activity;
    
    WifiStateReceiver(MainActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // Only the Wi-Fi state change action is handled; any other action does nothing.
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // When the extra is missing, the default of -1 matches no case, so nothing is logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            
            switch (wifiState) {
            
                // All flags are cleared before updateConnectionState is called.
                case WifiManager.WIFI_STATE_DISABLED:
                    Analytics.logEvent(activity.logTag, "WIFI_STATE_DISABLED");
                    activity.pending = false;
                    AeeApplication.getInstance().connected = false;
                    AeeApplication.getInstance().settingsLoaded = false;
                    AeeApplication.getInstance().enableNotify = true;
                    activity.updateConnectionState();
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    Analytics.logEvent(activity.logTag, "WIFI_STATE_DISABLING");
                    break;
                // Only pending changes here. The poll thread keeps waiting in 1.8 s sleeps until
                // this sets it.
                case WifiManager.WIFI_STATE_ENABLED:
                    activity.pending = true;
                    Analytics.logEvent(activity.logTag, "WIFI_STATE_ENABLED");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Analytics.logEvent(activity.logTag, "WIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Analytics.logEvent(activity.logTag, "WIFI_STATE_UNKNOWN");
                    break;
            }
        }
        
    }
}
