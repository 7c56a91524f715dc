/*
 * Saves the altitude restriction choice as soon as the spinner selection changes, with no separate
 * save step.
 */
package com.norveto.aerialphotography.setting;

import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.ui.SharedPrefs;

class AltitudeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final AltitudeRestrictionsActivity activity;

    AltitudeSpinnerListener(AltitudeRestrictionsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
        // The stored value is the position index, not the item text, so reordering the spinner's
        // entries changes what saved numbers mean. onNothingSelected leaves the last stored value
        // in place.
        SharedPrefs.putInt("altitude_restrictions",
                position);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
