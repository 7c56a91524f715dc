/*
 * Marks shadow external storage as mounted both when the class loads and again in each onCreate,
 * before the app's own setup runs.
 */
package com.norveto.aerialphotography;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as Robolectric runs it (found by its name): external storage is mounted, as on a phone,
 * so the app's AEE folders are under the test's own sandbox. The class block covers the folder
 * paths that Constants fixes when the app is first built; onCreate each test's later reads.
 */
public class TestAeeApplication extends AeeApplication {
	static {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
