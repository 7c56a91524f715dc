/*
 * Undoes a toggle of the image-flip switch after the camera rejects the change; FlipSendCallback
 * posts it to the activity's handler.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.widget.SlipButtonItem;

class FlipRevertTask implements Runnable
{
    final FlipSendCallback owner;
    private final SlipButtonItem switchItem;
    private final boolean checked;

    FlipRevertTask(FlipSendCallback owner, SlipButtonItem switchItem, boolean checked)
    {
        this.owner = owner;
        this.switchItem = switchItem;
        this.checked = checked;
    }

    @Override
    public void run()
    {

            // Sets the opposite of the requested state, which restores the previous one.
            switchItem.setChecked(!checked);

    }
}
