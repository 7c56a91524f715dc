/*
 * Handles taps on the four capture-mode entries in a CameraControlBar popup. Each tap sets
 * suppressModeSwitch on the bar and applies the chosen mode. It then asks the player activity to
 * refresh its record time and closes the popup, even for an unrecognised id.
 */
package com.norveto.aerialphotography.ui;

import android.view.View;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.VitamioPlayerActivity;

/**
 * 四種模式
 *
 */
class ModeSelectClickListener implements View.OnClickListener {
	ModeSelectClickListener(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
    @Override
    public void onClick(View arg0) {
        bar.suppressModeSwitch = true;
        // timelapseMode is cleared on every tap and set again only for the continuous entry, so it
        // is true only when that mode was picked last.
        bar.timelapseMode = false;
        switch (arg0.getId()) {
            case R.id.photo:
            	bar.applyPhotoMode(true);
                break;

            case R.id.video:
            	bar.applyVideoMode(true);
                break;

            case R.id.fast_shot:
                bar.applyFastShotMode(true);
                break;

            case R.id.continuous:
            	bar.timelapseMode = true;
            	bar.applyContinuousMode(true);
                break;

            default:
                break;
        }
        ((VitamioPlayerActivity)bar.activity).updateRecordTime();
        bar.menuPopup.dismiss();
    }
    
}
