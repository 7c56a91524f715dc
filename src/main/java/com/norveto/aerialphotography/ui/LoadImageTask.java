/*
 * Asynchronous loader that ImageLoader starts on a cache miss. doInBackground unpacks the url,
 * view and size and builds a size-by-size bitmap off the UI thread. onPostExecute runs on the UI
 * thread; it caches and saves the bitmap unless the lookup already finds one, then sets it only if
 * the view's tag still names this URL.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.norveto.aerialphotography.R;

class LoadImageTask extends AsyncTask {

    String url;

    private ImageView imageView;

    private int size;

    final ImageLoader owner;

    LoadImageTask(ImageLoader imageloader) {
        owner = imageloader;
    }

    protected Bitmap loadBitmap(Object aobj[]) {
        url = (String) aobj[0];
        imageView = (ImageView) aobj[1];
        size = (Integer)aobj[2];
        Bitmap bitmap = null;
        if (url.startsWith("http://")) {
            bitmap = ImageUtils.loadThumbnail(url, size, size);
        } else {
            bitmap = ImageUtils.createVideoThumbnail(url, size, size, 1);
        }
        return bitmap;
    }

    protected void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            // getBitmap also checks the file cache, so a bitmap that another task already saved is
            // not written twice.
            if (owner.getBitmap(url) == null) {
                owner.putToMemoryCache(url, bitmap);
                ImageLoader.saveBitmapToFile(url, bitmap, "/AEE/ImageLoaderCache");
            }
            // If the view was rebound to another URL meanwhile, its tag differs and the stale
            // bitmap is not shown.
            if (bitmap != null && imageView.getTag(R.drawable.logo_pic) != null
                    && imageView.getTag(R.drawable.logo_pic).equals(url)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Object[] objs) {
        return loadBitmap(objs);
    }

    @Override
    protected void onPostExecute(final Object obj) {
        onBitmapLoaded((Bitmap) obj);
    }
}
