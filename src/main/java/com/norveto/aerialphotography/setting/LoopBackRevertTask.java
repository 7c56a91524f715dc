/*
 * Undoes a toggle of the loop-overwrite switch after the camera rejects the change;
 * LoopBackSendCallback posts it to the activity's handler.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.widget.SlipButtonItem;

class LoopBackRevertTask implements Runnable
{
    final LoopBackSendCallback owner;
    private final SlipButtonItem switchItem;
    private final boolean checked;

    LoopBackRevertTask(LoopBackSendCallback owner, SlipButtonItem switchItem,
            boolean checked)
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
