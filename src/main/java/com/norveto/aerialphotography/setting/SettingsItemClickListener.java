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
                if (!AeeApplication.getInstance().photoSizeLocked || !AeeApplication.getInstance().alternateProtocol)
                {
                    Intent intent3 = new Intent(activity, SelectNormalActivity.class);
                    intent3.putExtra("fromFlag", 32776);
                    AeeApplication.getInstance().localeName = activity.photoSize;
                    activity.startActivity(intent3);
                }
                break;
            case 1:
                Intent intent6 = new Intent(activity, SelectNormalActivity.class);
                intent6.putExtra("fromFlag", 32777);
                AeeApplication.getInstance().localeName = activity.photoShotMode;
                activity.startActivity(intent6);
                break;
            case 2:
                Intent intent2 = new Intent(activity, SelectNormalActivity.class);
                intent2.putExtra("fromFlag", 32783);
                AeeApplication.getInstance().localeName = activity.photoTlm;
                AeeApplication.getInstance().optionIndex = OptionFilter.getTimelapseIndex(activity.photoTlm);
                activity.startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
