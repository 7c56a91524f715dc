/*
 * Builds a button-less notice from the shared dialog layout, keeping only the title and an
 * optional info line. setTitle writes straight into the layout's title view, and show(infoId,
 * title) sets both before calling Dialog.show.
 */
package com.norveto.aerialphotography.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norveto.aerialphotography.R;

/**
 * A plain notice without buttons (the changelog, "checking for updates"). Unlike UpdateDialog it
 * is not shown on creation; call setTitle then show, or show(text, title), and cancel to close it.
 */
public class TipDialog extends Dialog {
	private TextView titleView;
	private TextView infoView;

	public TipDialog(Context context) {
		super(context, R.style.MyDialog);
		// Inflated without a parent, then set as the whole content view. The views looked up below
		// are the only handles kept.
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		titleView = (TextView) rootView.findViewById(R.id.title);
		infoView = (TextView) rootView.findViewById(R.id.info);
		infoView.setVisibility(View.GONE);
		// The layout also holds a content area and OK/Cancel buttons. All of them are hidden so
		// nothing in this dialog takes input.
		rootView.findViewById(R.id.dialog_view).setVisibility(View.GONE);
		rootView.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
		rootView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
		setContentView(rootView);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * Shows the text infoId (0: none) under the title; a null title keeps the current one.
	 */
	public void show(int infoId, String title) {
		if (title != null) {
			setTitle(title);
		}
		if (infoId != 0) {
			// A non-zero id replaces the old text. With 0 the old text stays but is hidden by the
			// next line.
			infoView.setText(infoId);
		}
		// Visibility is reset on every call. For example, show(id) followed by show(0) shows the
		// info line first and then hides it.
		infoView.setVisibility(infoId != 0 ? View.VISIBLE : View.GONE);
		show();
	}

	public void show(int infoId) {
		show(infoId, null);
	}
}
