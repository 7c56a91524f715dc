/*
 * Stores the download quality switch under "download_high_quality" on each toggle.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class DownloadQualityToggleListener implements ToggleListener {

    final SettingActivity activity;

    DownloadQualityToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked) {
        // The boolean goes straight to local preferences; no message is sent to the camera here.
        SharedPrefs.putBoolean("download_high_quality", checked);
        AeeApplication.getInstance().enableSound = true;
    }

}
