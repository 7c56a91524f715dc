/*
 * Long-press handler for the test remote file list. It reads the pressed entry's name and shows a
 * dialog asking whether to delete it, wiring confirm to sendDelete and cancel to a plain dismiss.
 */
package com.norveto.aerialphotography.playback;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.bean.FileAttr;

class TestDeleteLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteFileManagerTestActivity activity;
    TestDeleteLongClickListener(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        String name = ((FileAttr)activity.fileList.get(position)).getName();

        (new AlertDialog.Builder(activity)).setTitle("删除文件" + name + "?").setNegativeButton("确定", new TestDeleteConfirmListener(this, name)).setPositiveButton("取消", new TestDeleteCancelListener(this)).create().show();

        // Returning false reports the long press as not consumed.
        return false;
    }
}
