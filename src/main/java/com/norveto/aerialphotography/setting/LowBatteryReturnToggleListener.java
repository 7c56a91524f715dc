/*
 * Saves the low battery automatic return switch under "low_battery_automatic_return" on every
 * toggle. It writes only local preferences and sends no camera message.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class LowBatteryReturnToggleListener implements ToggleListener
{

    final SettingActivity activity;

    LowBatteryReturnToggleListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked)
    {
        SharedPrefs.putBoolean("low_battery_automatic_return", checked);
    }
}
