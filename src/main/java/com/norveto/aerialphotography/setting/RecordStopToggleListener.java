/*
 * Saves the record-stop checkbox under "record_stop". As a CompoundButton listener, it also fires
 * and writes when the state is set from code.
 */
package com.norveto.aerialphotography.setting;

import android.widget.CompoundButton;

import com.norveto.aerialphotography.ui.SharedPrefs;

class RecordStopToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SetDisConnectActivity activity;

    RecordStopToggleListener(SetDisConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SharedPrefs.putBoolean("record_stop", checked);
    }
}
