/*
 * Per-cell view holder that FileAdapter fills once and stores as the cell's tag.
 */
package com.norveto.aerialphotography.playback;

import android.widget.ImageView;

class FileItemHolder {

	final FileShowExplorer explorer;
	ImageView icon;
	ImageView checkedIcon;
	ImageView videoIcon;

	FileItemHolder(FileShowExplorer explorer) {
		this.explorer = explorer;
	}
}
