/*
 * Does nothing on click; attaching it to the progress overlay makes that view clickable, so taps
 * on it are consumed.
 */
package com.norveto.aerialphotography;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ProgressOverlayTask task;

    EmptyClickListener(ProgressOverlayTask task) {
        this.task = task;
    }

    public void onClick(View view) {
    }
}
