/*
 * Handles taps in the disconnect options table as a single choice.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.ui.SharedPrefs;

class DisconnectMenuListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final SetDisConnectActivity activity;

    DisconnectMenuListener(SetDisConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        // The tapped row is highlighted first, then its index is stored under "disconnet_status".
        // The saved value is a row position: tapping the third row saves 2.
        activity.highlightSelected(which);
        SharedPrefs.putInt("disconnet_status", which);
    }

}
