/*
 * Declares one callback that receives the view and the tap's x and y.
 */
package com.norveto.aerialphotography.photoview;

import android.view.View;

/**
 * 图像点击回调
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);

}
