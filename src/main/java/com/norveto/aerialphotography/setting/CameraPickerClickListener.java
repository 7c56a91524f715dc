/*
 * Handles taps on the camera picker table. Row 0 opens the video resolution choice screen and row
 * 1 the field-of-view screen, each through SelectNormalActivity with its own fromFlag. Before
 * either starts, the current value is copied into the application's localeName field.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.capturesetting.SelectNormalActivity;

class CameraPickerClickListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final CameraSettingActivity activity;
    
    CameraPickerClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(int which) {
        switch (which) {
            /*
             * 视频分辨率
             */
            case 0:
                Intent videosizeIntent = new Intent(activity,
                        SelectNormalActivity.class);
                videosizeIntent.putExtra("fromFlag", 32774);
                AeeApplication.getInstance().localeName = this.activity.videoResolution;
                activity.startActivity(videosizeIntent);
                break;
            /*
             * 视频视场角
             */
            case 1:
                // On a new camera model, row 1 does nothing. Otherwise the screen also receives
                // highResVideo as the SupportFov extra.
                if(!AeeApplication.getInstance().newCameraModel){
                    Intent videofovIntent = new Intent(activity,
                        SelectNormalActivity.class);
                    videofovIntent.putExtra("fromFlag", 32775);
                    videofovIntent.putExtra("SupportFov", this.activity.highResVideo);
                    AeeApplication.getInstance().localeName = this.activity.videoFov;
                    activity.startActivity(videofovIntent);
                }
	        // The break sits outside the if, so row 1 never falls into later cases. Any other row
	        // index is ignored.
	        break;
        }
    }
     
}
