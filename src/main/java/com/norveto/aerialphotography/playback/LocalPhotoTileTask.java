/*
 * Fills PlayBackActivity's photo tiles with the three newest pictures, padded with copies of the
 * default image. Any exception while loading is only logged.
 */
package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;

import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;

/**
 * Loads bitmaps from Constants.aeeCameraDirPath into the photo view, drawn with badge type 2.
 */
class LocalPhotoTileTask implements Runnable {
    final PlayBackActivity activity;
    LocalPhotoTileTask(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            Bitmap[] bitmaps = FileUtils.loadBitmaps(Constants.aeeCameraDirPath);

            activity.photoView.replaceImages(2, bitmaps);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
