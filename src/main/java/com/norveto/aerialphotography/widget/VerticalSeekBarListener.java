/*
 * Told when a touch on MyVerticalSeekBar begins, and when it ends on lift or cancel.
 */
package com.norveto.aerialphotography.widget;

public interface VerticalSeekBarListener {

    void startTracking(MyVerticalSeekBar seekBar);

    void stopTracking(MyVerticalSeekBar seekBar);
}
