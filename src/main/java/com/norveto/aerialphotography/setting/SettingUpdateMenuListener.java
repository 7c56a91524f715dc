package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.widget.TipDialog;

class SettingUpdateMenuListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final SettingActivity activity;
    TipDialog checkDialog;

    SettingUpdateMenuListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            /*
             * 软件更新
             */
            case 0:
                // The check has its own dialog, so the changelog shown for this row stays. It shows
                // before the check thread starts; UpdateCheckCallback closes it only when state 1
                // arrives.
                checkDialog = new TipDialog(activity);
                checkDialog.setTitle(R.string.soft_updating_check);
                checkDialog.show();
                new Thread(new UpdateCheckTask(this)).start();
                break;
            case 1:// 分享APP
                // share_title is passed twice, in two argument positions, and share_msg is the
                // body.
                MediaUtils.shareContent(activity.context,
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.share_msg),
                        null);
                break;
        }
    }

}
