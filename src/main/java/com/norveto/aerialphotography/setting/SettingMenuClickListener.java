/*
 * Handles taps in the main settings menu table. Row 1 opens the disconnect settings screen, and
 * row 2 opens the choice screen with fromFlag 32772.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.capturesetting.SelectNormalActivity;

class SettingMenuClickListener implements br.com.dina.ui.widget.UITableView.ClickListener
{

    final SettingActivity activity;

    SettingMenuClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(int which)
    {
        // Row 0 and any index above 2 match no case and do nothing. A new row needs its own case
        // here, using the same index it has in the table.
        switch (which)
        {
        case 1: // 无线网络连接
            Intent disConnectIntent = new Intent(activity, SetDisConnectActivity.class);
            activity.startActivity(disConnectIntent);
            break;
        case 2:
            Intent locatingIntent = new Intent(activity, SelectNormalActivity.class);
            locatingIntent.putExtra("fromFlag", 32772);
            activity.startActivity(locatingIntent);
            break;
        }
    }
}
