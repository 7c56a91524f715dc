/*
 * Undoes a video quality toggle that the camera rejected, running on the activity's handler
 * thread.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.widget.SlipButtonItem;

class VideoQualityRevertTask implements Runnable {

    final VideoQualityResultCallback callback;
    private final SlipButtonItem slipButton;
    private final boolean checked;

    VideoQualityRevertTask(VideoQualityResultCallback callback, SlipButtonItem slipButton, boolean checked) {
        this.callback = callback;
        this.slipButton = slipButton;
        this.checked = checked;
    }

    @Override
    public void run() {
        // Sets the switch to the opposite of the requested state. For example, checked true
        // becomes off, which puts the switch back where it was before the tap.
        slipButton.setChecked(!checked);
    }
}
