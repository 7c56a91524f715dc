/*
 * Shows a one-row settings table whose spinner picks an altitude limit. onCreate sets the layout
 * and then calls setupViews, which adds the spinner row before committing the table. Each
 * selection sends a "cmd_set" code with the option formatted by OptionFilter and saves the index
 * under "altitude_restrictions". SettingActivity reads the same key to label its altitude row.
 */
package com.norveto.aerialphotography.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dina.ui.item.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.SharedPrefs;

/**
 * 界面：[设定]-->[高度限制]
 */
public class AltitudeRestrictionsActivity extends BaseActivity {
	private UITableView tableView;
	private ViewItem altitudeItem;
	Spinner heightSpinner;

	/**
	 * Inflates the row without a parent, so it has none until the table adds it. The title is set
	 * only when both the TextView and the text are non-null.
	 */
	private ViewItem createItem(String title) {
		LayoutInflater systemService = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = systemService.inflate(R.layout.list_item_setheight, null);
		TextView titlel = (TextView) localView.findViewById(R.id.title);
		if ((titlel != null) && (title != null))
			titlel.setText(title);
		ViewItem viewItem = new ViewItem(localView);
		return viewItem;
	}

	private void setupViews() {
		setTitleText(R.string.altitude_restrictions);

		tableView = (UITableView) findViewById(R.id.tableView);

		// The row is added before commit, the same add-then-commit order every table in these
		// screens uses.
		setupSpinner();
		tableView.commit();
		tableView.setClickListener(new AltitudeItemClickListener(this));

	}

	private void setupSpinner() {
		altitudeItem = createItem(getResources().getString(R.string.altitude));
		tableView.addItem(altitudeItem);
		heightSpinner = (Spinner) altitudeItem.getView().findViewById(R.id.spinner1);
		heightSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes OptionFilter.options directly, so the spinner entries must line
				// up with that array. A position past its end throws.
				sendCode("cmd_set",
						"10c",
						OptionFilter.formatOption("altitude_restrictions", OptionFilter.options[position]));
				// The index is saved, not the option text, so a later change to
				// OptionFilter.options changes what a saved index means.
				SharedPrefs.putInt("altitude_restrictions", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The listener is attached before the saved index is restored, so the restore can reach
		// onItemSelected and resend the same value.
		heightSpinner.setSelection(SharedPrefs.getInt("altitude_restrictions"));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_param);
		setupViews();
	}

}
