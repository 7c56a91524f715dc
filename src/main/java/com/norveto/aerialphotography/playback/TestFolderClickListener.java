/*
 * Item-click handler for the test file list. A click on a folder sends a change-directory request
 * with the folder's name, and clicks on files do nothing. Unlike RemoteFolderClickListener, it
 * sets no application folder state.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.bean.FileAttr;

class TestFolderClickListener implements AdapterView.OnItemClickListener {
    final RemoteFileManagerTestActivity activity;
    TestFolderClickListener(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {


        FileAttr fileAttr= (FileAttr) activity.fileList.get(position);

        if(fileAttr.isFolder()){
            activity.sendChangeDir(fileAttr.getName());
        }
    }
}
