/*
 * Saves the welcome page switch under "welcome_page" on each toggle. The value is a local
 * preference, and no camera message is sent.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.widget.ToggleListener;

class WelcomePageToggleListener implements ToggleListener
{

    final SettingActivity activity;

    WelcomePageToggleListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean checked)
    {
        SharedPrefs.putBoolean("welcome_page", checked);
    }
}
