/*
 * Resolves bitmaps for image URLs through three levels: a strong LRU map of up to ten bitmaps, a
 * soft-reference map fed by that map's evictions, and JPEG files under the storage directory.
 * displayImage drives the flow. When all three levels miss, it shows a placeholder and starts a
 * LoadImageTask, which later fills the memory cache and the file and sets the view. Each
 * displayImage call also restarts a timer that empties both in-memory caches three minutes after
 * the last call.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.norveto.aerialphotography.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

    private HashMap memoryCache;

    ConcurrentHashMap softCache;

    private Runnable clearTask;

    private Handler handler;

    public static Bitmap loadBitmapFromFile(String url, String path) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = getStorageDir() + path;
        File f = new File(filePath);
        Bitmap b = null;
        try {
            // listFiles returns null when the directory does not exist; the resulting
            // NullPointerException is caught below and the method returns null.
            File[] files = f.listFiles();
            int i;
            for (i = 0; i < files.length; i++) {
                String s = files[i].getName();
                if (fileName.equals(s)) {
                    break;
                }
            }
            // i stays below files.length only when the loop broke on a matching name.
            if (i < files.length){
                b = BitmapFactory.decodeFile(filePath+ File.separator +fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

   public static String getStorageDir() {
        String dir;
        // The returned path has no trailing separator, so callers append a path that starts with
        // "/", such as "/AEE/ImageLoaderCache".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString();
        } else {
            dir = Environment.getDownloadCacheDirectory().toString();
        }
        return dir;
    }

    public static void saveBitmapToFile(String url, Bitmap bitmap, String path) {
        try {
            String filePath = getStorageDir() + path;
            File dest = new File(filePath);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            // The file name is derived the same way loadBitmapFromFile derives it, so a saved
            // bitmap can be found again from the same URL.
            File outFile = new File(filePath + File.separator
                    + url.substring(url.lastIndexOf("/") + 1));
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A reference the garbage collector has cleared yields null; its entry is dropped so later
     * lookups skip it.
     */
    private Bitmap getFromSoftCache(String url) {
        SoftReference ref = (SoftReference) softCache.get(url);
        if (ref != null) {
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap == null)
                softCache.remove(url);
            return bitmap;
        } else {
            return null;
        }
    }


    private void scheduleCacheClear() {
        // Removing the pending task first means only the latest call's three-minute (180000 ms)
        // countdown survives.
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 3 * 60 * 1000L);
    }

    private Bitmap getFromMemoryCache(String url) {
        // Lookups and puts lock the map itself, because the LinkedHashMap is not thread-safe and a
        // get reorders entries.
        synchronized (memoryCache) {
            Bitmap bitmap = (Bitmap) memoryCache.get(url);
            if (bitmap != null) {
                // Removing and re-inserting moves the entry to the most-recently-used end; the
                // size is unchanged, so no eviction happens.
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        }
    }

    final void clearCaches() {
        memoryCache.clear();
        softCache.clear();
    }

    public ImageLoader() {
        // Initial capacity 5, load factor 0.75, access order enabled.
        memoryCache = new EvictingLruMap(this, 5, 0.75F, true);
        softCache = new ConcurrentHashMap(5);
        clearTask = new ClearCacheTask(this);
        // The no-argument Handler binds to the constructing thread's Looper, so the loader must be
        // built on a thread that has one, normally the UI thread.
        handler = new Handler();
    }

    public Bitmap getBitmap(String url) {
        Bitmap ret = getFromMemoryCache(url);
        if (ret == null) {
            // A soft-cache hit is returned without being promoted back into the strong map; only a
            // file hit is put into memory.
            ret = getFromSoftCache(url);
            if (ret == null) {
                ret = loadBitmapFromFile(url, "/AEE/ImageLoaderCache");
                if (ret != null) {
                    putToMemoryCache(url, ret);
                }
            }
        }
        return ret;
    }

    public void putToMemoryCache(String url, Bitmap bitmap) {
        // A null URL or bitmap is ignored, so the cache never holds null keys or values from this
        // path.
        if (bitmap != null && url != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }
        }
    }

    public void displayImage(String url, ImageView imageView, int size) {
        scheduleCacheClear();
        // The URL is stored under a tag key so the async task can check that the view still wants
        // this URL before setting its result.
        imageView.setTag(R.drawable.logo_pic, url);
        Bitmap bmp = getBitmap(url);
        if (bmp == null) {
            imageView.setImageResource(R.drawable.logo_pic);
            // The argument order url, view, size must match the casts in LoadImageTask.loadBitmap.
            new LoadImageTask(this).execute(new Object[] { url, imageView, Integer.valueOf(size) });
        } else {
            imageView.setImageBitmap(bmp);
        }
    }
}
