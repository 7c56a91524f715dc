/*
 * Handles the left, right and label taps of a CameraControlBar's resolution selector. The arrows
 * step the shown value through cycleResolution. A label tap sends that value to the camera and
 * polls AeeApplication.settingChanged. Only when the flag turns true does it store the value in
 * currentSettings and refresh the bar.
 */
package com.norveto.aerialphotography.ui;

import android.view.View;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;

/**
 * CameraControlBar右侧模式分辨率
 *
 */
class PhotoResolutionClickListener implements View.OnClickListener {
	PhotoResolutionClickListener(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	
	@Override
    public void onClick(View arg0) {
	    switch(arg0.getId()) {
	    	case R.id.left:
	    		bar.cycleResolution(-1);
	    		break;
	    	case R.id.right:
	    		bar.cycleResolution(1);
	    		break;
	    	case R.id.resolutionText:
	    		// The value shown goes to the camera; the bar's label shows it once the camera has
	    		// taken it, which SettingReplyCallback tells by settingChanged.
	    		String value = bar.resolutionLabel.getText().toString();
	    		String key;
	    		// Capture modes 0 and 2 set the video resolution; every other mode sets the photo
	    		// size.
	    		switch (bar.captureMode) {
	    			case 0:
	    			case 2:
	    				key = "video_resolution";
	    				break;
	    			default:
	    				key = "photo_size";
	    				break;
	    		}
	    		bar.sendSetting(value, key);
	    		// Polls up to 10 times at 200 ms, about 2 seconds, and stops early once the flag
	    		// is set; the sleep runs on the thread that delivered the click, which for a view
	    		// click is the UI thread.
	    		for (int i = 0; i < 10 && !AeeApplication.getInstance().settingChanged; i++) {
	    			try {
	    				Thread.sleep(200);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    		// On timeout neither currentSettings nor the bar changes.
	    		if (AeeApplication.getInstance().settingChanged) {
	    			AeeApplication.getInstance().currentSettings.put(key, value);
	    			bar.refreshCameraStatus(false);
	    		}
        		break;
	    }
	}
	
}
