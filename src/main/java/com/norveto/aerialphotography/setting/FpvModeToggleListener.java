/*
 * Saves the FPV mode switch under "FPV_mode" on each toggle. The value is a local preference, and
 * no command is sent to the camera.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class FpvModeToggleListener implements ToggleListener
{

    final SettingActivity activity;

    FpvModeToggleListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked)
    {
        SharedPrefs.putBoolean("FPV_mode", checked);
    }
}
