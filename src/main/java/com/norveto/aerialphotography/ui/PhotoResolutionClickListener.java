package com.norveto.aerialphotography.ui;

import android.view.View;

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
	
	
	/**
	 * Left steps the resolution back by one and right steps it forward by one.
	 */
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
	    		bar.resolutionLabel.getText().toString();
	    		switch (bar.captureMode) {
	    			default:
	    				break;
	    		}
        		break;
	    }
	}
	
}
