/*
 * Background loop that loads the camera's settings and copies the values the app needs into the
 * shared AeeApplication state. Each counted pass asks CameraControl for all settings. On success
 * it derives the camera model, the resolution flags, the photo mode, timelapse and app status
 * indexes, and the option lists for video resolution and photo size. It then clears enableNotify
 * and marks the settings loaded. MainActivity.busyState is 1 while the thread works and is set
 * back to 0 when it leaves. After repeated failures it releases the camera connection and marks it
 * disconnected.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.OptionFilter;

import java.util.HashMap;

class DvInfoPollThread extends Thread {
    
    final MainActivity activity;
    
    DvInfoPollThread(MainActivity nactivity) {
        super();
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        int count = 0;
        // Set before the loop so the main screen sees the thread as busy. The early return and
        // both break paths reset it to 0.
        MainActivity.busyState = 1;
        AeeApplication.getInstance().settingsReady = false;
        
        // The loop runs only while enableNotify is true. A successful load clears it, and
        // WifiStateReceiver sets it true again when Wi-Fi is disabled.
        while (AeeApplication.getInstance().enableNotify) {
            try {
                // A main screen that is gone no longer waits for its result; a new one polls anew.
                if (activity.isDestroyed()) {
                    break;
                }
                // waits without counting an attempt until Wi-Fi is enabled
                if (!activity.pending) {
                    Thread.sleep(1800);
                    continue;
                }
                // One settings load. Only on true are values read from AeeApplication's
                // currentSettings map; false marks the attempt as failed.
                boolean dvInfo = CameraControl.getInstance().loadAllSettingsOnce();
                
                if (dvInfo) {
                    String info = (String) AeeApplication.getInstance().currentSettings.get("get_dv_info");
                    // A null cameraModel makes the equals below throw; the throw is caught and
                    // counted as a failed attempt.
                    AeeApplication.getInstance().cameraModel = activity.substringBetweenSpaces(info);
                    
                    // Only an exact, case-sensitive match of the model name sets isS60Plus; every
                    // other name clears it.
                    if (AeeApplication.getInstance().cameraModel.equals("S60+")) {
                        AeeApplication.getInstance().isS60Plus = true;
                    } else {
                        AeeApplication.getInstance().isS60Plus = false;
                    }
                    
                    AeeApplication.getInstance().supportedModel = activity.isSupportedModel();
                    
                    if (AeeApplication.getInstance().supportedModel) {
                        // A supported model gets this fixed remote media folder, while an
                        // unsupported one keeps whatever remoteMediaPath held before.
                        AeeApplication.getInstance().remoteMediaPath = "/tmp/SD0/DCIM/100MEDIA/";
                    }
                    
                    // A missing video_resolution setting leaves this null, so the equalsIgnoreCase
                    // below throws and the pass counts as a failed attempt.
                    AeeApplication.getInstance().videoResolution = (String) AeeApplication.getInstance().currentSettings.get("video_resolution");
                    
                    // Precise gives resolutionType 1 and no preview while recording. Any other value
                    // gives type 0, with previewWhileRecording decided by isFrameRateAtMost60.
                    if (AeeApplication.getInstance().videoResolution.equalsIgnoreCase("Precise")) {
                        AeeApplication.getInstance().previewWhileRecording = false;
                        AeeApplication.getInstance().resolutionType = 1;
                        
                    } else {
                        AeeApplication.getInstance().previewWhileRecording = AeeApplication.getInstance().isFrameRateAtMost60(AeeApplication.getInstance().videoResolution);
                        AeeApplication.getInstance().resolutionType = 0;
                    }
                    
                    // Text settings are turned into the indexes and codes the app stores: photo
                    // mode against the photo_cap_mode options, the timelapse value, and app status
                    // as a mode code.
                    String photoMode = (String) AeeApplication.getInstance().currentSettings.get("photo_mode");
                    AeeApplication.getInstance().photoModeIndex = OptionFilter.getOptionIndex(false, "photo_cap_mode", photoMode);
                    
                    String photoTlm = (String) AeeApplication.getInstance().currentSettings.get("photo_tlm");
                    AeeApplication.getInstance().timelapseIndex = OptionFilter.getTimelapseIndex(photoTlm);
                    
                    String appStatus = (String) AeeApplication.getInstance().currentSettings.get("app_status");
                    AeeApplication.getInstance().appStatus = MediaUtils.getModeCode(appStatus);
                    
                    AeeApplication.getInstance().dualStreams = (String) AeeApplication.getInstance().currentSettings.get("get_dual_streams");
                    AeeApplication.getInstance().streamOutType = (String) AeeApplication.getInstance().currentSettings.get("stream_out_type");
                    // The options the live views' resolution popups step through.
                    AeeApplication.getInstance().optionsMap = new HashMap();
                    for (String key : new String[] { "video_resolution", "photo_size" }) {
                        ReceiveMsg reply = CameraControl.getInstance().sendMessage(new SendMsg(key, Constants.CMD_GET_OPTIONS, key, null, 18));
                        // A reply is kept only when it exists, has an rval of 0 or more, echoes
                        // the same key as its param and carries options. A failed query just
                        // leaves that key out of optionsMap and does not fail the attempt.
                        if (reply != null && reply.getRval() >= 0 && key.equals(reply.getParam()) && reply.getOptions() != null)
                            AeeApplication.getInstance().optionsMap.put(key, MediaUtils.parseStringArray(reply.getOptions()));
                    }
                    // Clearing enableNotify ends the while condition, and settingsLoaded set here
                    // makes the check after count++ return at once, before any sleep.
                    AeeApplication.getInstance().enableNotify = false;
                    AeeApplication.getInstance().settingsLoaded = true;
                    AeeApplication.getInstance().cameraOnline = true;
                } else {
                    AeeApplication.getInstance().settingsLoaded = false;
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
                AeeApplication.getInstance().settingsLoaded = false;
            }
            // Success and failure are both counted here, but the Wi-Fi wait above skips this line
            // through continue.
            count++;
            
            if (AeeApplication.getInstance().settingsLoaded) {
                MainActivity.busyState = 0;
                return;
            }
            
            // The 1800 ms pause between attempts happens only after a failed pass.
            try {
                Thread.sleep(1800);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            
            // give up after about 20 failed attempts
            if (count > 20) {
                // count first exceeds 20 after the 21st counted attempt, so the thread gives up
                // after 21 failed loads and 21 pauses of 1.8 s, about 38 s of waiting.
                if (!AeeApplication.getInstance().settingsLoaded) {
                    // Releases the CameraControl session and clears the shared connected flag
                    // before leaving the loop.
                    CameraControl.getInstance().release();
                    AeeApplication.getInstance().connected = false;
                    MainActivity.busyState = 0;
                    break;
                }
            }
        }
        
        // Reached after a break, or when enableNotify turns false before the next pass begins.
        MainActivity.busyState = 0;
        
    }
}
