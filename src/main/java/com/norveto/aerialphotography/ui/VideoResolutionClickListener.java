/*
 * Handles the left, right and label taps of a BottomOperateView's resolution selector. The arrows
 * call changeMode to step the shown value. A label tap sends that value with sendCommand, and if
 * waitForReady(2000) returns true it records the value in currentSettings and refreshes the bar.
 */
package com.norveto.aerialphotography.ui;

import android.view.View;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;

/**
 * BottomOperateView右侧模式分辨率
 *
 */
class VideoResolutionClickListener implements View.OnClickListener {
	VideoResolutionClickListener(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
	
	@Override
    public void onClick(View arg0) {
	    switch(arg0.getId()) {
	    	case R.id.left:
	    		bar.changeMode(-1);
	    		break;
	    	case R.id.right:
	    		bar.changeMode(1);
	    		break;
	    	case R.id.resolutionText:
	    		// The value shown goes to the camera; the bar's label shows it once the camera has
	    		// taken it.
	    		String value = bar.modeText.getText().toString();
	    		String key;
	    		// Only capture type 0 sets the video resolution and every other type sets the
	    		// photo size, unlike the CameraControlBar listener, where mode 2 is video too.
	    		switch (bar.captureType) {
	    			case 0:
	    				key = "video_resolution";
	    				break;
	    			default:
	    				key = "photo_size";
	    				break;
	    		}
	    		bar.sendCommand(value, key);
	    		// When waitForReady returns false, nothing is recorded and the bar keeps its
	    		// current status.
	    		if (bar.waitForReady(2000)) {
	    			AeeApplication.getInstance().currentSettings.put(key, value);
	    			bar.updateStatus(false);
	    		}
        		break;
	    }
	}
	
}
