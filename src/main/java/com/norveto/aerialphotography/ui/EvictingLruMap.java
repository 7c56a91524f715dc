/*
 * Access-ordered LinkedHashMap that holds at most ten strong entries. Its eviction hook does not
 * discard the eldest bitmap; it hands that bitmap to the owning ImageLoader's soft-reference
 * cache.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class EvictingLruMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;
    final ImageLoader owner;

    /**
     * The last argument is LinkedHashMap's accessOrder; with true, as ImageLoader passes, the
     * eldest entry is the least recently used one.
     */
    EvictingLruMap(ImageLoader imageloader, int i, float f, boolean flag) {
        super(i, f, flag);
        owner = imageloader;
    }

    // Evicted entries are moved into the owner's soft-reference cache
    @Override
    protected boolean removeEldestEntry(Map.Entry entry) {
        boolean flag;
        // An eleventh entry after a put trips this, so the map settles back at ten entries.
        if (size() > 10) {
            owner.softCache.put((String) entry.getKey(), new SoftReference(
                    (android.graphics.Bitmap) entry.getValue()));
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
