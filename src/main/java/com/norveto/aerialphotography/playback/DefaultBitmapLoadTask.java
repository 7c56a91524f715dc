/*
 * Decodes the logo drawable three times and passes the resulting array to both the photo view and
 * the video view. Any exception during decoding or replacement is printed and not rethrown.
 */
package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norveto.aerialphotography.R;

/**
 * Fills the photo view (badge type 0) and the video view (badge type 1) with the logo image.
 */
class DefaultBitmapLoadTask implements Runnable {
    final PlayBackActivity activity;
    DefaultBitmapLoadTask(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            // The three decodes give three separate Bitmap objects, but both replaceImages calls
            // below receive this same array instance.
            Bitmap[] bitmaps = new Bitmap[]{
                    BitmapFactory.decodeResource(activity.context.getResources(), R.drawable.logo_pic),
                    BitmapFactory.decodeResource(activity.context.getResources(), R.drawable.logo_pic),
                    BitmapFactory.decodeResource(activity.context.getResources(), R.drawable.logo_pic)
            };

            activity.photoView.replaceImages(0, bitmaps);
            activity.videoView.replaceImages(1, bitmaps);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
