package com.norveto.aerialphotography.setting;

import android.view.View;
import android.widget.TextView;

class CacheClearClickListener implements android.view.View.OnClickListener
{

    final SettingActivity activity;
    private final TextView textView;

    CacheClearClickListener(SettingActivity activity, TextView textView)
    {
        this.activity = activity;
        this.textView = textView;
    }

    public void onClick(View v)
    {
        // showProgress runs first on the UI thread. Deletion then runs on a new thread, so the
        // UI thread does not block.
        activity.showProgress();
        (new Thread(new CacheClearTask(this, textView))).start();
    }
}
