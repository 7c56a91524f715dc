/*
 * Saves the ground station switch under "ground_station" on each toggle. The value is a local
 * preference, and no command is sent to the camera.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class GroundStationToggleListener implements ToggleListener
{

    final SettingActivity activity;

    GroundStationToggleListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked)
    {
        SharedPrefs.putBoolean("ground_station", checked);
    }
}
