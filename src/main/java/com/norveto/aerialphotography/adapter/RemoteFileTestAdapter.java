/*
 * Shows a list of FileAttr entries in the platform's stock two-line list row, with the name on the
 * first line.
 */
package com.norveto.aerialphotography.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.playback.RemoteFileManagerTestActivity;

import java.util.List;

/**
 * Rows of the camera test browser: the entry name, and below it &lt;DIR&gt; for a folder or the
 * date for a file.
 */
public class RemoteFileTestAdapter extends BaseAdapter {

	private RemoteFileManagerTestActivity activity;
	/**
	 * Raw List. getView casts each element to FileAttr.
	 */
	private List files;

	public RemoteFileTestAdapter(RemoteFileManagerTestActivity activity, List files) {
		this.activity = activity;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled. A recycled row comes from this same layout,
		// so text1 and text2 are there.
		if (convertView == null) {
			// parent is passed only for layout parameters. attachToRoot is false because the
			// AdapterView adds the returned row itself.
			convertView = activity.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		// For a file, the second line shows createTime as stored: lastModified milliseconds for a
		// phone file, or the listing text after '|' for a camera entry.
		FileAttr fileAttr = (FileAttr) files.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(fileAttr.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				fileAttr.isFolder() ? "<DIR>" : fileAttr.getCreateTime());
		return convertView;
	}
}
