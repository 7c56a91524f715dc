/*
 * Handles taps on the capture-mode entries of a BottomOperateView popup, where each of the six ids
 * calls its matching show method on the bar. After any tap, an unrecognised id included, it marks
 * the VideoPlayerActivity active and closes the popup.
 */
package com.norveto.aerialphotography.ui;

import android.view.View;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.VideoPlayerActivity;

/**
 * 拍摄模式切换
 *
 */
class VideoModeClickListener implements View.OnClickListener {
	VideoModeClickListener(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
    @Override
    public void onClick(View arg0) {
        // autoSwitch is set and resumed is cleared on every tap; only the continuous entry sets
        // resumed again, so it is true only when that mode was picked last.
        bar.autoSwitch = true;
        bar.resumed = false;
        switch (arg0.getId()) {
            case R.id.photo:
            	bar.showPhotoMode(true);
                break;

            case R.id.video:
                bar.showVideoMode(true);
                break;
                
            case R.id.videoTimeLapse:
            	bar.showTimeLapseMode(true);
            	break;

            case R.id.fast_shot:
                bar.showFastShotMode(true);
                break;

            case R.id.continuous:
            	bar.resumed = true;
            	bar.showContinuousMode(true);
                break;
                
            case R.id.selftimerTakePhoto:
            	bar.showSelfTimerMode(true);
            	break;

            default:
                break;
        }
        ((VideoPlayerActivity)bar.activity).active = true;
        bar.popupWindow.dismiss();
    }
}
