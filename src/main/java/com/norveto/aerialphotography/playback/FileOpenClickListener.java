package com.norveto.aerialphotography.playback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.ui.MediaUtils;

import java.io.File;

class FileOpenClickListener implements AdapterView.OnItemClickListener {

	final FileShowExplorer explorer;

	FileOpenClickListener(FileShowExplorer explorer) {
		this.explorer = explorer;
	}

	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// pathList holds full paths and fileList holds names at the same index; the MIME type
		// is taken from the name.
		File file = new File(explorer.pathList.get(paramInt));
		Intent intent = new Intent();
		// Needed whenever the context is not an Activity, so the viewer always opens in a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String str = MediaUtils.getMimeType(explorer.fileList.get(paramInt));
		intent.setDataAndType(Uri.fromFile(file), str);
		explorer.startActivity(intent);
	}
}
