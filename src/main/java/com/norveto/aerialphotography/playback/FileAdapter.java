/*
 * Feeds the local file grid from the explorer's fileList, pathList and checkedStates, all read at
 * the same position. Each cell is a square icon sized to MediaUtils' grid width, with a video
 * badge for video MIME types and a checked mark taken from checkedStates. Thumbnails come from the
 * shared cache keyed by path plus width. On a miss a ThumbnailTask is started, unless the list is
 * scrolling, in which case the default bitmap is shown instead.
 */
package com.norveto.aerialphotography.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.MediaUtils;

/**
 * 本地文件列表适配器
 */
class FileAdapter extends BaseAdapter {

	final FileShowExplorer explorer;
	Context context;

	public FileAdapter(FileShowExplorer explorer, Context context) {
		super();
		this.explorer = explorer;
		this.context = context;
	}

	public int getCount() {
		return explorer.fileList.size();
	}

	public Object getItem(int paramInt) {
		return explorer.fileList.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(int position, View view, ViewGroup parent) {
		FileItemHolder holder = null;
		// A new cell is inflated and its holder stored as the view's tag; a reused cell gives its
		// holder back through getTag.
		if (view == null) {
			holder = new FileItemHolder(explorer);
			
			view = explorer.getLayoutInflater().inflate(
					R.layout.activity_file_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.arc_hf_file_icon);
			holder.checkedIcon = (ImageView) view.findViewById(R.id.checked);
			holder.videoIcon = (ImageView) view.findViewById(R.id.isVideo);
			view.findViewById(R.id.circleProgressbar).setVisibility(
					View.GONE);
			view.setTag(holder);
		} else {
			holder = (FileItemHolder) view.getTag();
		}
		FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) holder.icon
				.getLayoutParams();
		int width = MediaUtils.getGridWidth(explorer.context);
		localLayoutParams.height = width;
		localLayoutParams.width = width;
		holder.icon.setLayoutParams(localLayoutParams);
		String type = MediaUtils.getMimeType(explorer.fileList.get(position));
		if (type.equals("video/*")) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else if (type.equals("image/*")) {
			holder.videoIcon.setVisibility(View.GONE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		// The cache key is the path plus the width as text, so "/a/b.jpg" with width 240 gives
		// "/a/b.jpg240".
		Bitmap thumbnail = FileShowExplorer.thumbCache.get(explorer.pathList
				.get(position) + width);
		if (thumbnail == null) {
			if (!explorer.scrolling) {
				// Files that are neither video nor image start no task and keep the icon's current
				// bitmap.
				if (type.equals("video/*")) {
					new ThumbnailTask(explorer, true, holder.icon,
							explorer.pathList.get(position)).execute(new String[0]);
				} else if (type.equals("image/*")) {
					new ThumbnailTask(explorer, false, holder.icon,
							explorer.pathList.get(position)).execute(new String[0]);
				}
			} else {
				holder.icon.setImageBitmap(FileShowExplorer.defaultBitmap);
			}
		} else {
			holder.icon.setImageBitmap(thumbnail);
		}

		if (explorer.checkedStates[position]) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkedIcon.setVisibility(View.GONE);
		}
		return view;
	}
}
