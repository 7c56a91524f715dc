/*
 * Finishes cache clearing on the handler's thread by hiding the progress indicator and showing the
 * new storage usage.
 */
package com.norveto.aerialphotography.setting;

import android.widget.TextView;

import com.norveto.aerialphotography.ui.MediaUtils;

class CacheClearUiUpdate implements Runnable
{

    final CacheClearTask task;
    private final TextView textView;

    CacheClearUiUpdate(CacheClearTask task, TextView textView)
    {
        this.task = task;
        this.textView = textView;
    }

    @Override
    public void run()
    {
        task.clickListener.activity.hideProgress();
        // Usage is read after deletion, so the label shows the space still used once the temporary
        // files are gone.
        textView.setText(MediaUtils.getStorageUsage());
    }
}
