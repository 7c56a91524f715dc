/*
 * Feeds a list of SendMsg commands to a list view, giving one numbered TextView per entry.
 */
package com.norveto.aerialphotography.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.SendMsg;

import java.util.List;

/**
 * One row per command of the test screen, showing its label.
 */
public class CMDAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Raw List. Every element must be a SendMsg, since getView casts it.
	 */
	private final List messages;

	public CMDAdapter(Context context, List messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; any other view is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding is 16 raw pixels, not scaled by density.
		view.setPadding(16, 16, 16, 16);
		// Numbering starts at 0, so the third entry shows as "2. " plus its label; a null label
		// prints as "null".
		view.setText(position + ". " + ((SendMsg) messages.get(position)).getLabel());
		return view;
	}
}
