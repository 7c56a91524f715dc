package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;

import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;

/**
 * Loads bitmaps from Constants.aeeCameraDirPath into slot 2 of the photo view.
 */
class BitmapLoadSlot2Task implements Runnable {
    final PlayBackActivity activity;
    BitmapLoadSlot2Task(PlayBackActivity activity) {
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
