/*
 * Handles taps in the settings screen's feature menu table by opening a screen for row 0 or row 3.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.capturesetting.SelectNormalActivity;

class SettingFeatureMenuListener implements br.com.dina.ui.widget.UITableView.ClickListener {
	
	final SettingActivity activity;
	
	SettingFeatureMenuListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(int which) {
        switch(which){
		case 3:
		    // Row 3 opens AltitudeRestrictionsActivity with no extras. Rows 1 and 2, and any other
		    // index, are ignored.
		    Intent intent = new Intent(activity,AltitudeRestrictionsActivity.class);
            activity.startActivity(intent);
		    break;
		case 0:
		     // Row 0 uses the shared SelectNormalActivity, set apart from its other uses only by
		     // fromFlag 32771.
		     Intent coordiIntent = new Intent(activity,SelectNormalActivity.class);
		     coordiIntent.putExtra("fromFlag", 32771);
		     activity.startActivity(coordiIntent);
		     break;
		}
	}
}
