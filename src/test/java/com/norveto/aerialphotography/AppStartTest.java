/*
 * Walks the first launch screen by screen under Robolectric. It starts the splash, follows each
 * started Intent into the next activity, checks what each screen exposes, and saves a screenshot
 * at every step. The guide must clear the guide_activity preference, and the main screen must
 * unregister itself from the application when it is destroyed.
 */
package com.norveto.aerialphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norveto.aerialphotography.ui.SharedPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as the launcher runs it: splash, the guide on first launch, then the main
 * screen, which says "not connected" while no camera answers. Also README's start command: the
 * screens are saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherGoesThroughGuideToMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.save(splash, "01-splash");
		// Advances the main looper by 2 s so tasks the splash posted with a delay run. The test
		// expects a started guide Intent after that.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent toGuide = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the third and last page without animation, so its page view is laid out among
		// the pager's children.
		pager.setCurrentItem(2, false);
		Screens.save(guide, "02-guide");
		View lastPage = null;
		// Child order in a ViewPager need not match page order, so every child is scanned. The one
		// with a click listener is taken as the last page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				lastPage = pager.getChildAt(i);
			}
		}
		assertNotNull("the last guide page leads on", lastPage);
		lastPage.performClick();
		Intent toMain = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The default true makes this fail if the guide never wrote the key.
		assertFalse(SharedPrefs.getBoolean("guide_activity", true));

		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		MainActivity main = mainScreen.get();
		View notConnected = main.findViewById(R.id.not_connect_info);
		// Polls up to 10 s, because the main screen shows the not-connected notice only after its
		// own work runs.
		assertTrue(Screens.waitFor(() -> notConnected.getVisibility() == View.VISIBLE, 10000));
		Screens.save(main, "03-main");
		mainScreen.pause().stop().destroy();
		// The activity list on AeeApplication must drop the screen on destroy. Otherwise later
		// tests would see a stale activity.
		assertFalse(AeeApplication.getInstance().activities.contains(main));
	}
}
