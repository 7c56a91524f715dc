package com.norveto.aerialphotography.playback;

import android.widget.CheckBox;

import com.norveto.aerialphotography.ui.FileListUtils;

import java.io.File;

class FileListLoader implements Runnable {

	final FileShowExplorer explorer;

	FileListLoader(FileShowExplorer explorer) {
		this.explorer = explorer;
	}

	/**
	 * Lists the folder on this thread; the lists and arrays, which the grid reads, are cleared and
	 * refilled on the UI thread, where the handler's 1, 3 and 0 follow.
	 */
	public void run() {
		File[] files = FileListUtils.listFilesAscending(explorer.path);
		explorer.explorerHandler.post(() -> {
			explorer.fileList.clear();
			explorer.pathList.clear();
			explorer.checkBoxes = new CheckBox[0];
			explorer.checkedStates = new boolean[0];
			explorer.explorerHandler.sendEmptyMessage(1);
			explorer.explorerHandler.sendEmptyMessage(3);
			explorer.files = files;
			int length = explorer.files.length;
			// Check arrays are sized to the file count so the adapter can index them by position.
			explorer.checkedStates = new boolean[length];
			explorer.checkBoxes = new CheckBox[length];
			// fileList gets names and pathList gets paths, kept index-aligned.
			for (int i = 0; i < length; i++) {
				File file = explorer.files[i];
				explorer.fileList.add(file.getName());
				explorer.pathList.add(file.getPath());
			}
			explorer.explorerHandler.sendEmptyMessage(0);
		});
	}
}
