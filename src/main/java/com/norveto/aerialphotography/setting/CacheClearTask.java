/*
 * Worker-thread half of cache clearing: it deletes the temporary media files, then hands back to
 * the activity's handler for the visible update.
 */
package com.norveto.aerialphotography.setting;

import android.widget.TextView;

import com.norveto.aerialphotography.ui.MediaUtils;

class CacheClearTask implements Runnable
{

    final CacheClearClickListener clickListener;
    private final TextView textView;

    CacheClearTask(CacheClearClickListener clickListener, TextView textView)
    {
        this.clickListener = clickListener;
        this.textView = textView;
    }

    @Override
    public void run()
    {
        MediaUtils.deleteTempFiles();
        // Runs only after deletion returns. It posts the view work to the handler instead of
        // touching the progress indicator or TextView from this thread.
        clickListener.activity.handler.post(new CacheClearUiUpdate(this, textView));
    }
}
