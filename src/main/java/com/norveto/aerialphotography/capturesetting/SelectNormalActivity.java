/*
 * Shows a single-choice list for one setting, chosen by the "fromFlag" intent extra. onCreate
 * calls initFromIntent, which stores the flag, shows progress and starts OptionLoaderTask on a new
 * thread. The loader fills labels, values and settable, then posts OptionUiUpdateTask. That task
 * hides progress and calls setupView, which sets the title, builds one row per label, marks the
 * current choice and attaches SelectItemListener. setupView must run only after the loader has
 * assigned labels, because populateItems sizes the rows from it. resetFovToWide and
 * refreshFovState send fire-and-forget camera commands whose replies change nothing here.
 */
package com.norveto.aerialphotography.capturesetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

/**
 * View Setting,Camera Setting,Preferences Setting
 *
 */
public class SelectNormalActivity extends BaseActivity{
	
	/**
	 * One row per entry of labels, in the same order. It is null until populateItems runs.
	 */
	private br.com.dina.ui.item.ViewItem[] itemViews;
	private UITableView tableView;
	
	/**
	 * Written by OptionLoaderTask on its worker thread and read in setupView after the handler
	 * post.
	 */
	String[] labels;
	String[] values;
	/**
	 * Stays 0 until initFromIntent runs. 0 hits the default branches in both switches.
	 */
	int flag=0;
	boolean settable=false;
	public boolean valueAccepted=false;
	public boolean supportFov=false;
	public String fovValue="";
	protected SendMsg requestMsg;
	protected ReceiveMsg responseMsg;
	
	/**
	 * Marks exactly the row at index and resets all the others. An index matching no row, such as
	 * a negative one, leaves every row unmarked.
	 */
	void highlightSelected(int index) {
		for (int i = 0; i < itemViews.length; i++) {
			if (index==i) {
				itemViews[i].getView().findViewById(R.id.check).setBackgroundResource(R.drawable.select_);
				((TextView) itemViews[i].getView().findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.blue));
			} else {
				itemViews[i].getView().findViewById(R.id.check).setBackgroundResource(0);
				((TextView) itemViews[i].getView().findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.text_color_default));
			}
		}
	}
	
	private br.com.dina.ui.item.ViewItem createItemView(final String label) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.list_item_checkbox, null);
		TextView textView = (TextView) view.findViewById(R.id.title);
		if (textView != null && label != null) {
			textView.setText(label);
		}
		return new br.com.dina.ui.item.ViewItem(view);
	}
	
	final void initFromIntent() {
		flag = getIntent().getIntExtra("fromFlag", 0);
		showProgress();
		// A new thread is used because OptionLoaderTask waits for camera replies. Its result comes
		// back through the activity handler.
		new Thread(new OptionLoaderTask(this)).start();
	}
	
	/**
	 * set title and add items, set the item click listener
	 */
	final void setupView() {
		// the flag tells which setting screen opened this activity
		switch(flag){
		case 32771:
			setTitleText(R.string.parameter_unit);
			break;
		case 32772:
			setTitleText(R.string.preview_picture);
			break;
		case 32773:
			setTitleText(R.string.info_idle_status);
			break;
		case 32774:
			setTitleText(R.string.size);
			break;		
		case 32775:
			setTitleText(R.string.view);
			break;
		case 32776:
			setTitleText(R.string.size);
			break;
		case 32777:
			setTitleText(R.string.photo_shot_mode);
			break;
		case 32782:
			setTitleText(R.string.photo_selftimer);
			break;
		case 32783:
			setTitleText(R.string.photo_tlm);
			break;
		case 32784:
			setTitleText(R.string.setup_key_tone);
			break;
		case 32785:
			setTitleText(R.string.setup_selflamp);
			break;
		case 32786:
			setTitleText(R.string.setup_osd);
			break;
		case 32788:
			setTitleText(R.string.setup_system_type);
			break;
		case 32789:
			setTitleText(R.string.dv_language);
			break;
		case 32790:
			setTitleText(R.string.video_time_lapse);
			break;
		default:
			setTitleText("界面未设计");
			break;
		}
        tableView = (UITableView) findViewById(R.id.tableView);
        // The table is cleared before rows are added, so running setupView again does not
        // duplicate rows. commit follows once all rows are in.
        tableView.clear();
        populateItems();
        tableView.commit();		
        tableView.setClickListener(new SelectItemListener(this));
	}
	private void populateItems() {
		// labels is never null here, because the loader sets it to an empty array before anything
		// else; an empty array gives a table with no rows.
		itemViews = new br.com.dina.ui.item.ViewItem[labels.length];
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = createItemView(labels[i]);
			tableView.addItem(itemViews[i]);
		}
		// select defaults to 0, so row 0 is marked if a branch does not replace it.
		int select=0;
		switch (flag) {
		case 32771:
			select=SharedPrefs.getInt("parameter_unit");
			break;
		case 32772:
			select=SharedPrefs.getInt("preview_picture");
			break;
		case 32773:
			select=SharedPrefs.getInt("disconnet_status");
			break;
		case 32774: 
			// Flags 32774 and 32776 search labels, because the loader fills only labels for them.
			// The other camera flags search values.
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,labels);
			break;
		case 32775:
			// The index found in values is used directly as a row index, which depends on values
			// and labels having the same order.
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32776:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,labels);
			break;
		case 32777:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32782:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32783:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32784:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32785:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32786:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32788:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32789:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		case 32790:
			select=MediaUtils.indexOfValue(AeeApplication.getInstance().localeName,values);
			break;
		default:
			select=SharedPrefs.getInt("界面未设计");
			break;
		}
		highlightSelected(select);
	}
	
	/**
	 * code_2000 is sent only while cameraOnline is set. BooleanResultListener ignores the reply.
	 */
	final void refreshFovState() {
		if (AeeApplication.getInstance().cameraOnline) {
			CameraControl.getInstance().sendCodeAsync(new BooleanResultListener(this), Constants.code_2000);
		}
	}
	
	public void setValueAccepted(boolean valueAccepted) {
		this.valueAccepted = valueAccepted;
	}
	
	// 判断是否为需要的分辨率
	public boolean isValidResolution(String value) {
		// This local flag shadows the activity's flag field, which is left untouched.
		boolean flag = true;
		String[] items = value.split(" ");
		if (items.length > 2) {
			// Example: "1280x960 48P 16:9" splits into three tokens, its first two match, and the
			// result is true. "1280x960 48P" has only two tokens and returns false.
			if (!items[0].contains("1280x960") || !items[1].contains("48P")) {
				flag =  false;
			}
		} else {
			flag =  false;
		}
		return flag;
	}
	
	public void resetFovToWide() {
		// The reply goes to ReceiveMsgListener, which discards it, so this method changes no
		// activity state.
		SendMsg msg=new SendMsg(Constants.CMD_SET_SETTING, "video_fov_wid", "video_fov");
		CameraControl.getInstance().sendMessageAsync(new ReceiveMsgListener(this), msg);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_param);
		initFromIntent();
	}
}
