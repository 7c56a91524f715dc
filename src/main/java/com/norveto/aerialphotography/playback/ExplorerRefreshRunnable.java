/*
 * Runnable whose run only calls reloadFiles on the given explorer.
 */
package com.norveto.aerialphotography.playback;

class ExplorerRefreshRunnable implements Runnable {

	final FileShowExplorer explorer;

	ExplorerRefreshRunnable(FileShowExplorer explorer) {
		this.explorer = explorer;
	}

	public void run() {
		explorer.reloadFiles();
	}
}
