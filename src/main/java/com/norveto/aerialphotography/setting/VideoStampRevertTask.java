/*
 * Undoes a rejected video stamp toggle on the handler's thread.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.widget.SlipButtonItem;

class VideoStampRevertTask implements Runnable {

    final VideoStampResultCallback callback;
    private final SlipButtonItem slipButton;
    private final boolean checked;

    VideoStampRevertTask(VideoStampResultCallback callback, SlipButtonItem slipButton, boolean checked) {
        this.callback = callback;
        this.slipButton = slipButton;
        this.checked = checked;
    }

    @Override
    public void run() {
        // Writes the inverse of the requested state. For example, checked false turns the switch
        // back on, where it was before the tap.
        slipButton.setChecked(!checked);
    }
}
