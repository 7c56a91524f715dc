/*
 * Answers the update prompt: the dialog closes, the OK button starts the download through
 * showProgressDialog, and any other button ends the prompt.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.os.Looper;
import android.view.View;

import com.norveto.aerialphotography.R;

class UpdateConfirmListener implements View.OnClickListener
{
    final UpdateManager manager;

    UpdateConfirmListener(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View view)
    {
        manager.updateDialog.cancel();
        switch (view.getId())
        {
            case R.id.dialog_button_ok:
                // Builds and shows the progress dialog, then starts DownloadThread.
                manager.showProgressDialog();
                break;
            default:
                // "Later": nothing more is shown on the check's thread, so its looper ends.
                Looper.myLooper().quitSafely();
                break;
        }
    }
}
