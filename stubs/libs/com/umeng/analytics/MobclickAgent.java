// Stand-in for Umeng's analytics agent, which no package registry serves. It keeps the calls
// BaseActivity and MainActivity make and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Called right before the app exits. */
	public static void c(Context context) {
	}
}
