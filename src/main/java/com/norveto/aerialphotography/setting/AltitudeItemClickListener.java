/*
 * Forwards a click on any table row, whatever its index, to the activity's height spinner, so the
 * spinner opens its own selection list.
 */
package com.norveto.aerialphotography.setting;

class AltitudeItemClickListener implements br.com.dina.ui.widget.UITableView.ClickListener {
    final AltitudeRestrictionsActivity activity;

    AltitudeItemClickListener(AltitudeRestrictionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        activity.heightSpinner.performClick();
    }
}
