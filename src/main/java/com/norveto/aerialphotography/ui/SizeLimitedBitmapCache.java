/*
 * Thread-synchronized, access-ordered map from URL to bitmap that keeps a running total of its
 * bitmaps' pixel bytes. After each put, it drops least recently used entries until the total fits
 * within the limit. The limit defaults to a quarter of the VM's maximum heap.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizeLimitedBitmapCache {
    private Map cache;
    private long currentSize;
    private long maxSize;

    public SizeLimitedBitmapCache() {
        // Access order true makes iteration run from least to most recently used, which trimToSize
        // relies on.
        cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
        currentSize = 0L;
        maxSize = 1000000L;
        // Replaces the 1000000 set above; e.g. a 256 MB max heap gives a 64 MB limit.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4L);
    }

    private void trimToSize() {
        if (currentSize > maxSize) {
            // Eviction walks from the eldest entry and subtracts each removed bitmap's size.
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                currentSize -= sizeOf((Bitmap) entry.getValue());
                iterator.remove();
                // Stops as soon as the total fits, so only as many entries as needed are removed.
                if (currentSize <= maxSize) {
                    break;
                }
            }
        }
    }

    long sizeOf(Bitmap bitmap) {
        long l;
        if (bitmap == null) {
            l = 0L;
        } else {
            // Row bytes times height; e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, giving
            // 40000.
            l = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return l;
    }

    public Bitmap get(String url) {
        Bitmap bitmap;
        try {
            if (!cache.containsKey(url)) {
                bitmap = null;
            } else {
                bitmap = (Bitmap) cache.get(url);
            }
            return bitmap;
        } catch (NullPointerException npe) {
            // ignore
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * A lower limit is not enforced here; it takes effect at the next put's trim.
     */
    public void setMaxSize(long size) {
        maxSize = size;
    }

    public void put(String url, Bitmap bitmap) {
        try {
            // The replaced bitmap's size is subtracted first so currentSize reflects only bitmaps
            // still in the map.
            if (cache.containsKey(url)) {
                currentSize -= sizeOf((Bitmap) cache.get(url));
            }
            cache.put(url, bitmap);
            currentSize += sizeOf(bitmap);
            trimToSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
