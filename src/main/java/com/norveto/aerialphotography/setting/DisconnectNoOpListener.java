/*
 * A switch with no cases, so tapping any row of this table has no effect.
 */
package com.norveto.aerialphotography.setting;

class DisconnectNoOpListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final SetDisConnectActivity activity;

    DisconnectNoOpListener(SetDisConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        switch (which) {
        }

    }

}
