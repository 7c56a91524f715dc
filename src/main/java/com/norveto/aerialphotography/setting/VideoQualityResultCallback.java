/*
 * Handles the camera's reply to a video quality change. On success it shows a toast; otherwise it
 * shows a failure toast and posts a task that flips the switch back.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.widget.SlipButtonItem;

class VideoQualityResultCallback implements ResultCallback {

    final VideoQualityToggleListener listener;
    private final SlipButtonItem slipButton;
    private final boolean checked;

    VideoQualityResultCallback(VideoQualityToggleListener listener, SlipButtonItem slipButton, boolean checked) {
        this.listener = listener;
        this.slipButton = slipButton;
        this.checked = checked;
    }

    @Override
    public void onResult(Object response) {
        ReceiveMsg msg = (ReceiveMsg) response;
        // A missing reply counts as failure, just like a negative rval. For example, turning the
        // switch on (checked true) and getting rval -1 sets it back to off.
        if (msg == null || msg.getRval() < 0) {
            ToastUtils.showToast(listener.activity.failedText, true);
            // The revert is posted so the switch changes on the handler's thread, not on the
            // thread delivering the reply.
            listener.activity.handler.post(new VideoQualityRevertTask(this, slipButton, checked));
        } else {
            ToastUtils.showToast(listener.activity.successText, true);
        }
    }
}
