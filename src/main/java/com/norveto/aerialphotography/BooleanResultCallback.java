/*
 * Result callback for the main screen that unboxes a Boolean result and discards it; a null or
 * non-Boolean result throws instead.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class BooleanResultCallback implements ResultCallback {

    final MainActivity activity;
    
    BooleanResultCallback(MainActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void onResult(Object o) {
        ((Boolean) o).booleanValue();
    }    
}
