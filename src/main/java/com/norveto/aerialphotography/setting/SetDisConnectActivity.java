/*
 * Shows what to do when the connection breaks: a switch row for stopping recording and a
 * single-choice list of statuses taken from a string array. onCreate only sets the layout;
 * onResume rebuilds both tables each time, so every return to the screen re-reads the saved
 * preferences. The index saved under "disconnet_status" picks the highlighted row, and taps on the
 * list go to DisconnectMenuListener.
 */
package com.norveto.aerialphotography.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.dina.ui.item.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.SharedPrefs;

public class SetDisConnectActivity extends BaseActivity {
	private UITableView stopRecordTable, statusTable;

	private ViewItem createItem(int layoutType, String title) {
		LayoutInflater systemService = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = null;
		if (layoutType == 0) {
			localView = systemService.inflate(R.layout.list_item_switch, null);
			TextView titlel = (TextView) localView.findViewById(R.id.title);
			if ((titlel != null) && (title != null))
				titlel.setText(title);
		} else {
			localView = systemService.inflate(R.layout.list_item_button, null);
			TextView titlel = (TextView) localView.findViewById(R.id.title);
			if ((titlel != null) && (title != null))
				titlel.setText(title);
		}
		ViewItem viewItem = new ViewItem(localView);
		return viewItem;
	}

	/**
	 * Inflates a checkbox-style row. highlightSelected later marks it through its check and title
	 * views.
	 */
	private ViewItem createCheckItem(String title) {
		LayoutInflater systemService = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = systemService.inflate(R.layout.list_item_checkbox, null);
		TextView titlel = (TextView) localView.findViewById(R.id.title);
		if ((titlel != null) && (title != null))
			titlel.setText(title);
		ViewItem viewItem = new ViewItem(localView);
		return viewItem;
	}

	private ViewItem[] statusItems;

	/**
	 * Marks exactly one row: a check icon and blue title at position, and no icon with the default
	 * colour on every other row. A position outside the array leaves every row unmarked.
	 * statusItems must already be filled.
	 */
	void highlightSelected(int position) {
		for (int i = 0; i < statusItems.length; i++) {
			if (position == i) {
				statusItems[i].getView().findViewById(R.id.check).setBackgroundResource(R.drawable.select_);
				((TextView) statusItems[i].getView().findViewById(R.id.title))
						.setTextColor(getResources().getColor(R.color.blue));
			} else {
				statusItems[i].getView().findViewById(R.id.check).setBackgroundResource(0);
				((TextView) statusItems[i].getView().findViewById(R.id.title))
						.setTextColor(getResources().getColor(R.color.text_color_default));
			}
		}
	}

	private void setupViews() {

		setTitleText(R.string.when_the_connection_is_broken);

		stopRecordTable = (UITableView) findViewById(R.id.tableView_stop_record);
		statusTable = (UITableView) findViewById(R.id.tableView_status);

		// Clearing first matters because setupViews runs on every resume; without it, each return
		// would append duplicate rows.
		stopRecordTable.clear();
		statusTable.clear();

		setupItems();

		stopRecordTable.commit();
		statusTable.commit();
		stopRecordTable.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int position) {
			}
		});

		statusTable.setClickListener(new DisconnectMenuListener(this));

	}

	private void setupItems() {

		ViewItem recordStopItem = createItem(0, getResources().getString(R.string.record_stop));
		stopRecordTable.addItem(recordStopItem);
		// This cast requires the list_item_switch view with id_switch to be a ToggleButton or a
		// subclass of it. The other screens cast the same id to SlipButtonItem.
		ToggleButton recordStopSwitch = (ToggleButton) recordStopItem.getView().findViewById(R.id.id_switch);
		recordStopSwitch.setOnCheckedChangeListener(new RecordStopToggleListener(this));
		// The listener is attached before the saved value (default false) is applied. A saved true
		// is therefore a checked change that reaches RecordStopToggleListener.
		recordStopSwitch.setChecked(SharedPrefs.getBoolean("record_stop", false));

		final String[] statusNames = getResources().getStringArray(R.array.disconnet_status);
		// One row per array string, in array order, so a list position, an array index and the
		// saved index all mean the same status.
		statusItems = new ViewItem[statusNames.length];
		for (int i = 0; i < statusItems.length; i++) {
			statusItems[i] = createCheckItem(statusNames[i]);
			statusTable.addItem(statusItems[i]);
		}
		int i = SharedPrefs.getInt("disconnet_status");
		highlightSelected(i);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_when_the_connection_is_broken);
	}

	@Override
	protected void onResume() {
		// Rebuilding here instead of in onCreate refreshes the rows from the current preferences
		// whenever the screen returns.
		setupViews();
		super.onResume();
	}

}
