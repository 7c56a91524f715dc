/*
 * Fills PlayBackActivity's video tiles from the camera folder. loadBitmaps only decodes .jpg
 * files, so the tiles show the pictures found there, padded with default-image copies.
 */
package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;

import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;

/**
 * Loads bitmaps from Constants.cameraDirPath into the video view, drawn with badge type 3.
 */
class LocalVideoTileTask implements Runnable {
    final PlayBackActivity activity;
    LocalVideoTileTask(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            Bitmap[] bitmaps = FileUtils.loadBitmaps(Constants.cameraDirPath);

            activity.videoView.replaceImages(3, bitmaps);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
