/*
 * Handles taps in the camera Wi-Fi settings table; only row 0 has a case.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.capturesetting.SSIDSettingActivity;
import com.norveto.aerialphotography.ui.ToastUtils;

class WifiSettingsMenuListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final CameraSettingActivity activity;

    WifiSettingsMenuListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 0:// 无线设置
                // When no SD card is flagged, a centered toast appears and no screen opens.
                if(AeeApplication.getInstance().noSdCard){
                     ToastUtils.showCenteredToast(this.activity.getString(R.string.card_null),true);
                     return;
                }
                Intent wifiIntent = null;
                // Older camera models get SSIDSettingActivity. New models get WifiConfigActivity,
                // which sends the name and password together in one command.
                if(!AeeApplication.getInstance().newCameraModel){
                    wifiIntent = new Intent(activity,SSIDSettingActivity.class);
                }else{
                    wifiIntent = new Intent(activity,WifiConfigActivity.class);
                }
                activity.startActivity(wifiIntent);
                break;
        }
    }

}
