/*
 * Rebuilds the static lists of local photos and videos that PlayBackActivity reads, as a Runnable
 * the activity can run when it chooses. Both lists are replaced with new objects rather than
 * cleared, so a reference taken earlier still holds the old entries.
 */
package com.norveto.aerialphotography.playback;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileListUtils;

import java.util.ArrayList;

class LocalMediaScanTask implements Runnable {
    final PlayBackActivity activity;
    LocalMediaScanTask(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Photos come from the app directory. localVideoList is rebuilt from every row of
        // MediaStore's external video table, oldest date_modified first.
        PlayBackActivity.localPhotoList = FileListUtils.listFileAttrs(Constants.aeeCameraDirPath);
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection and selection ask for every column of every row.
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, "date_modified");
        PlayBackActivity.localVideoList = new ArrayList();

        while (cursor.moveToNext()) {
            // The _data column holds each row's file path.
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // Only the path is taken from each row; the other columns are not read.
            FileAttr fileAttr = new FileAttr(path);
            PlayBackActivity.localVideoList.add(fileAttr);
        }
        cursor.close();

    }
}
