/*
 * A switch with no cases, so a tap on any row of this table does nothing.
 */
package com.norveto.aerialphotography.setting;

class SettingNoOpListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final SettingActivity activity;

    SettingNoOpListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
          switch (which) {
          }
    }
}
