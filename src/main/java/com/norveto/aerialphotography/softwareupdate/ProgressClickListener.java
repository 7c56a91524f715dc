/*
 * Handles the download dialog's buttons: it closes the dialog and, for either button, sets the
 * manager's cancelled flag so DownloadThread stops after its current chunk.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.view.View;

import com.norveto.aerialphotography.R;

class ProgressClickListener implements View.OnClickListener
{
    final UpdateManager manager;

    ProgressClickListener(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View view)
    {
        // That dialog is built with flag 3, so only the cancel button is visible.
        manager.progressDialog.cancel();
        switch (view.getId())
        {
            case R.id.dialog_button_ok://下载完成
                manager.cancelled = true;
                break;
            case R.id.dialog_button_cancel:// 下载取消
                manager.cancelled = true;
                break;
            default:
                break;
        }
    }
}
