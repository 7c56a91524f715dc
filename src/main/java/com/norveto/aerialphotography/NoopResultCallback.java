/*
 * Result callback for the main screen whose onResult does nothing, so any result, including null,
 * is dropped.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class NoopResultCallback implements ResultCallback {
    final MainActivity activity;
    
    NoopResultCallback(MainActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void onResult(Object o) {        
    }
}
