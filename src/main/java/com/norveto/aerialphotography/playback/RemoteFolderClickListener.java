package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.FileAttr;

class RemoteFolderClickListener implements AdapterView.OnItemClickListener {
    final RemoteFileManagerActivity activity;
    RemoteFolderClickListener(RemoteFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the static fileList, so that list must match what the adapter shows.
        FileAttr fileAttr = (FileAttr) RemoteFileManagerActivity.fileList.get(position);
        // Clicking a non-folder entry does nothing.
        if (fileAttr.isFolder()) {
            // The camera leaves its media folder: its files load from the folder, and the hub
            // moves the camera back on its next refresh.
            AeeApplication.getInstance().remoteFolderUrl = fileAttr.getUri();
            AeeApplication.getInstance().remoteFolderOpen = true;
            activity.sendChangeDir(fileAttr.getName());
        }

    }
}
