/*
 * Runnable that empties both of an ImageLoader's in-memory bitmap caches; ImageLoader posts it on
 * its Handler with a delay.
 */
package com.norveto.aerialphotography.ui;

class ClearCacheTask implements Runnable {

    final ImageLoader owner;

    ClearCacheTask(ImageLoader imageloader) {
        owner = imageloader;
    }

    public void run() {
        owner.clearCaches();
    }
}
