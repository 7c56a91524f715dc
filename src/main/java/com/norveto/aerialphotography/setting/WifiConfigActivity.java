/*
 * Lets the user enter a new Wi-Fi name and password for the camera. Save calls submit, which
 * checks the fields in order and stops with a toast at the first problem. A valid entry goes out
 * as one asynchronous camera command, and WifiConfigResultCallback handles the reply.
 */
package com.norveto.aerialphotography.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.ToastUtils;

public class WifiConfigActivity extends BaseActivity {

    private EditText ssidInput, passwordInput, confirmPasswordInput;

    private void initialize() {
        findViews();
    }

    /**
     * The lookups need the layout, so initialize runs in onCreate after setContentView.
     */
    private void findViews() {
        ssidInput = (EditText) findViewById(R.id.new_ssid);
        passwordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
    }

    private void submit() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.showToastResId(R.string.new_ssid_is_empty, true);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastResId(R.string.new_password_is_empty, true);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToastResId(R.string.confirm_password_is_empty, true);
            return;
        }

        // Both entries need at least 8 characters: "abcd1234" passes and "abcd123" (7) fails.
        // Length is checked before equality, so mismatched short entries report the length error.
        if (password.length() < 8 || confirmPassword.length() < 8) {
            ToastUtils.showToastResId(R.string.password_is_too_short, true);
            return;
        }

        if (!TextUtils.equals(confirmPassword, password)) {
            ToastUtils.showToastResId(R.string.password_is_not_consistent, true);
            return;
        }

        // Name and password are joined with a dollar sign; for example, "Cam" and "abcd1234" give
        // "Cam$abcd1234".
        String msgBuf = ssid + "$" + password;
        SendMsg msg = new SendMsg(0X00000801, msgBuf, null);
        CameraControl.getInstance().sendMessageAsync(
                new WifiConfigResultCallback(this), msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                submit();
                break;
        }
        // super.onClick runs after every click, including cancel after finish and save after
        // submit.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);

        initialize();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
