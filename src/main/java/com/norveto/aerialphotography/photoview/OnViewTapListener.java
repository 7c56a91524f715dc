/*
 * Declares one callback that receives the view and the tap's x and y.
 */
package com.norveto.aerialphotography.photoview;

import android.view.View;

/**
 * 空白(非图像)处点击回调
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
