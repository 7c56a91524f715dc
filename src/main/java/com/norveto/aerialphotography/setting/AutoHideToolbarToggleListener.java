/*
 * Saves the auto-hide toolbar switch to shared preferences on each toggle. The value is written
 * locally and nothing is sent to the camera.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class AutoHideToolbarToggleListener implements ToggleListener
{

    final SettingActivity activity;

    AutoHideToolbarToggleListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked)
    {
        SharedPrefs.putBoolean("auto_hide_toolbar", checked);
    }
}
