/*
 * Opens SelectNormalActivity for the tapped row of the settings table. Each row stores its current
 * value in AeeApplication.localeName before launching. The fromFlag extra tells the shared
 * selection screen which option it is choosing.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.capturesetting.SelectNormalActivity;
import com.norveto.aerialphotography.ui.OptionFilter;

class SettingsItemClickListener implements br.com.dina.ui.widget.UITableView.ClickListener
{
    final CameraSettingActivity activity;

    SettingsItemClickListener(CameraSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(int index)
    {
        switch (index)
        {
            case 0:
                // Photo size is blocked only when photoSizeLocked and alternateProtocol are both
                // true; either one alone still opens the chooser.
                if (!AeeApplication.getInstance().photoSizeLocked || !AeeApplication.getInstance().alternateProtocol)
                {
                    Intent photoSizeIntent = new Intent(activity, SelectNormalActivity.class);
                    photoSizeIntent.putExtra("fromFlag", 32776);
                    AeeApplication.getInstance().localeName = activity.photoSize;
                    activity.startActivity(photoSizeIntent);
                }
                break;
            case 1:
                Intent shotModeIntent = new Intent(activity, SelectNormalActivity.class);
                shotModeIntent.putExtra("fromFlag", 32777);
                AeeApplication.getInstance().localeName = activity.photoShotMode;
                activity.startActivity(shotModeIntent);
                break;
            case 2:
                Intent timelapseIntent = new Intent(activity, SelectNormalActivity.class);
                timelapseIntent.putExtra("fromFlag", 32783);
                AeeApplication.getInstance().localeName = activity.photoTlm;
                // The time-lapse row also stores an index derived from photoTlm through
                // OptionFilter in optionIndex for the selection screen.
                AeeApplication.getInstance().optionIndex = OptionFilter.getTimelapseIndex(activity.photoTlm);
                activity.startActivity(timelapseIntent);
                break;
            // Rows past index 2 do nothing.
            default:
                break;
        }
    }
}
