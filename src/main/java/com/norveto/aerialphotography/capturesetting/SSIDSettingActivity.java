/*
 * Lets the user change the camera access point's SSID and password. initSsidViews shows progress
 * and asks CameraControl to read the wifi configuration to wifiConfPath. SsidLoadListener then
 * fills configProps, currentSsid and currentPassword and posts an update that calls updateUi.
 * Saving validates the inputs and writes both keys into configProps and into the file. It then
 * calls writeWifiConfAsync, whose SsidSaveListener restarts the camera wifi on success.
 * configProps stays null until the load succeeds, and saving depends on it.
 */
package com.norveto.aerialphotography.capturesetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.PropertyFiles;
import com.norveto.aerialphotography.ui.ToastUtils;

import java.util.Properties;

/*
 * Edit SSID & Password
 */
public class SSIDSettingActivity extends BaseActivity{
	
	private TextView currentSsidView;
	private EditText newSsidInput;
	private EditText currentPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	protected String currentSsid;
	protected String currentPassword;
	protected Properties configProps;
	/**
	 * These key names match the literals SsidLoadListener reads, so a value saved here is found on
	 * the next load.
	 */
	private final String ssidKey="AP_SSID";
	private final String passwordKey="AP_PASSWD";
	private void initSsidViews(){
		setTitleText(R.string.ssid);
		currentSsidView = (TextView) findViewById(R.id.current_ssid);
		newSsidInput = (EditText) findViewById(R.id.new_ssid);
		currentPasswordInput = (EditText) findViewById(R.id.current_password);
		newPasswordInput = (EditText) findViewById(R.id.new_password_a);
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
		showProgress();
		// The read finishes in SsidLoadListener. That listener calls finish on failure, so the
		// screen closes if the configuration cannot be read.
		CameraControl.getInstance().readWifiConfAsync(new SsidLoadListener(this), Constants.wifiConfPath);
	}
	
	final  void updateUi() {
		hideProgress();
		currentSsidView.setText(currentSsid);
	}
	
	private void saveSettings() {
		String ssid = newSsidInput.getText().toString();
		String currentPwd = currentPasswordInput.getText().toString();
		String newPwd = newPasswordInput.getText().toString();
		String confirmPwd = confirmPasswordInput.getText().toString();
		// The checks run in order, and only the first failure is shown. Example: a new password of
		// 8 characters with a 7-character confirmation gets the too-short toast, not the mismatch
		// toast.
		if(TextUtils.isEmpty(ssid)){
			ToastUtils.showToastResId(R.string.new_ssid_is_empty, true);
		} else if(TextUtils.isEmpty(currentPwd)){
			ToastUtils.showToastResId(R.string.current_password_is_empty, true);
		} else if(TextUtils.isEmpty(newPwd)){
			ToastUtils.showToastResId(R.string.new_password_is_empty, true);
		} else if(TextUtils.isEmpty(confirmPwd)){
			ToastUtils.showToastResId(R.string.confirm_password_is_empty, true);
		} else if(currentPwd.length() < 8 || newPwd.length() < 8 || confirmPwd.length() < 8){
			ToastUtils.showToastResId(R.string.password_is_too_short, true);
		} else if(!TextUtils.equals(confirmPwd, newPwd)){
			ToastUtils.showToastResId(R.string.password_is_not_consistent, true);
		} else if(!TextUtils.equals(currentPwd, currentPassword)){
			ToastUtils.showToastResId(R.string.current_password_is_wrong, true);
		} else if(TextUtils.equals(currentPwd, newPwd) && TextUtils.equals(ssid, currentSsid)){
			ToastUtils.showToastResId(R.string.current_configuration_of_unmodified, true);
		} else if(configProps!=null) { 
			configProps.setProperty(ssidKey, ssid);
			configProps.setProperty(passwordKey, newPwd);
			// The file at wifiConfPath is updated as well as the in-memory properties, because
			// that path is what writeWifiConfAsync receives.
			PropertyFiles.updateProperty(Constants.wifiConfPath, ssidKey, ssid);
			PropertyFiles.updateProperty(Constants.wifiConfPath, passwordKey, newPwd);
			
			showProgress();
			CameraControl.getInstance().writeWifiConfAsync(new SsidSaveListener(this), Constants.wifiConfPath);
		}
	}
	
	@Override
	public void onClick(View v) {
			switch(v.getId()){
			case R.id.cancel:
				finish();
				break;
			case R.id.save:
				saveSettings();
				break;
			default:
				break;
			}
		// super.onClick runs after the local handling for every view, including after finish on
		// cancel.
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ssid);
		initSsidViews();
		try {
			// This blocks the UI thread for one second after the asynchronous read has started. An
			// interrupt is only printed.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace(); }
	}
}
