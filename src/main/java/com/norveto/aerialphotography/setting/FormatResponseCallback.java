/*
 * Handles the result of a format request started from FormatResetConfirmListener: a true result
 * shows a success toast, and the progress indicator is hidden in every case.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class FormatResponseCallback implements ResultCallback
{
    final FormatResetConfirmListener owner;

    FormatResponseCallback(FormatResetConfirmListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(Object response)
    {
        boolean result = (Boolean)response;
        // A false result hides the progress indicator without any toast.
        if (result)
        {
            ToastUtils.showToastResId(R.string.format_success, true);
        }
        owner.activity.hideProgress();
    }
}
