package com.norveto.aerialphotography.ui;

import android.view.View;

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
	    // Left moves the mode back by one and right moves it forward by one.
	    switch(arg0.getId()) {
	    	case R.id.left:
	    		bar.changeMode(-1);
	    		break;
	    	case R.id.right:
	    		bar.changeMode(1);
	    		break;
	    	case R.id.resolutionText:
	    		bar.modeText.getText().toString();
	    		switch (bar.captureType) {
	    			default:
	    				break;
	    		}
        		break;
	    }
	}
	
}
