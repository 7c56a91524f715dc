/*
 * Turns the explorer's message codes into UI calls: 3 calls onLoadStarted, 0 calls onLoadFinished
 * and then refreshes the grid, and 1 only refreshes it. Other codes do nothing.
 */
package com.norveto.aerialphotography.playback;

import android.os.Handler;
import android.os.Message;

class ExplorerHandler extends Handler {

	final FileShowExplorer explorer;

	ExplorerHandler(FileShowExplorer explorer) {
		super();
		this.explorer = explorer;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 3:
			explorer.onLoadStarted();
			break;
		case 0:
			explorer.onLoadFinished();
			explorer.adapter.notifyDataSetChanged();
			break;
		case 1:
			explorer.adapter.notifyDataSetChanged();
			break;
		}
		super.handleMessage(paramMessage);
	}
}
