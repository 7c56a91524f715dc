/*
 * Carries DownloadThread's messages onto the thread whose Looper it was created on: 1 redraws the
 * progress bar and percentage from manager.progress, and 2 starts installation.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler
{
    final UpdateManager manager;

    /**
     * The implicit Handler() constructor binds to the current thread's Looper, so the manager must
     * be created on a thread that has one.
     */
    UpdateHandler(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // 更新进度
            case 1:
                manager.progressBar.setProgress(manager.progress);
                manager.progressText.setText(manager.progress + "%");
                break;
            // 下载结束
            case 2:
                manager.installApk(); // 安装软件
                break;
            default:
                break;
        }
    }
}
