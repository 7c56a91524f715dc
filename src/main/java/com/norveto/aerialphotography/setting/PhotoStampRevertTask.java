/*
 * Undoes a switch change the camera rejected by setting the item to the opposite of the checked
 * value it was given. PhotoStampResultCallback posts it to the activity's handler.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.widget.SlipButtonItem;

class PhotoStampRevertTask implements Runnable
{
    final PhotoStampResultCallback owner;
    private final SlipButtonItem switchItem;
    private final boolean checked;

    PhotoStampRevertTask(PhotoStampResultCallback owner, SlipButtonItem switchItem, boolean checked)
    {
        this.owner = owner;
        this.switchItem = switchItem;
        this.checked = checked;
    }

    @Override
    public void run()
    {

            switchItem.setChecked(!checked);
 
    }
}
