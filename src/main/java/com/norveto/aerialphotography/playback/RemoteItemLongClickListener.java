package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.bean.FileAttr;

class RemoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteFileManagerActivity activity;
    RemoteItemLongClickListener(RemoteFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Only a long press outside select mode enters select mode and marks the pressed entry, and
        // is consumed, so no item click follows it. In select mode it does nothing.
        if (!activity.selectMode) {
            activity.toggleSelectMode();
            FileAttr fileAttr = (FileAttr) RemoteFileManagerActivity.fileList.get(position);
            fileAttr.setSelected(true);
            activity.handler.sendEmptyMessage(32781);
            return true;
        }

        // In select mode the long press is reported as not consumed.
        return false;
    }
}
