/*
 * Shows the splash layout, then either posts message 32770 with a 2 s delay, which handleMessage
 * turns into a GuideActivity launch, or opens MainActivity at once. Both paths finish the splash
 * so it is not kept behind the next screen.
 */
package com.norveto.aerialphotography;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.norveto.aerialphotography.ui.SharedPrefs;

public class SplashActivity extends BaseActivity {

	/**
	 * Returns whether show guide activity or not
	 */
	private boolean shouldShowGuide(Context context, String activityName) {
		// True when both arguments are non-empty and either guide_activity is true or welcome_page
		// is true. When neither key is stored, the defaults make guide_activity true, so the guide
		// is shown.
		if (context != null && activityName != null && !"".equalsIgnoreCase(activityName)
				&& (SharedPrefs.getBoolean("guide_activity", true) || SharedPrefs.getBoolean("welcome_page", false))) {
			return true;
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			// show the main screen
			case 32769:
				Intent intents = new Intent();
				intents.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intents);
				SplashActivity.this.finish();
				break;
			// show the guide screen
			case 32770:
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, GuideActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
				break;
		}

		// Every message, including the two handled above, is still passed on to the base class.
		return super.handleMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (shouldShowGuide(this, getClass().getName())) {
			handler.sendEmptyMessageDelayed(32770, 2000);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}	
}
