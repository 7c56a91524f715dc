package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;

import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;

/**
 * Loads bitmaps from Constants.cameraDirPath into slot 3 of the video view.
 */
class BitmapLoadSlot3Task implements Runnable {
    final PlayBackActivity activity;
    BitmapLoadSlot3Task(PlayBackActivity activity) {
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
