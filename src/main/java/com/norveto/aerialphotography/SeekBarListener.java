/*
 * Seek bar listener for VideoPlayerActivity. All three of its callbacks are empty, so progress
 * changes and touch tracking have no effect here.
 */
package com.norveto.aerialphotography;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerActivity activity;

	SeekBarListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
