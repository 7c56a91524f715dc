/*
 * Runs when the camera answers the format command sent under the alternate protocol. Whatever the
 * reply, it hides the progress and posts message 32794 to the settings screen's handler 2.5
 * seconds later.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.control.ResultCallback;

class AlternateFormatCallback implements ResultCallback
{
    final FormatResetConfirmListener owner;

    AlternateFormatCallback(FormatResetConfirmListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(Object obj)
    {
        owner.activity.hideProgress();
        owner.activity.handler.sendEmptyMessageDelayed(32794, 500 * 5);
    }
}
