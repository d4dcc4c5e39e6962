/*
 * Runs the splash activity through the game driver and the menu activity through Robolectric. It
 * checks the splash timing, the round trip of the sound setting, shutdown during the splash and
 * the menu's outside links. Menu results reach the game through driver.returnResult, and waits
 * advance with idleFor.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

	@Test
	public void splashShowsLogoThenMenuAfterThreeAndAHalfSeconds() {
		GameDriver driver = new GameDriver();
		assertEquals(View.VISIBLE, driver.view(R.id.logo).getVisibility());

		// 3400 ms starts nothing and another 100 ms starts the menu, which pins the splash delay
		// at 3500 ms; changing that delay breaks this pair of checks.
		driver.idleFor(3400);
		assertNull(driver.nextStarted());
		driver.idleFor(100);
		Intent menu = driver.nextStarted();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void soundToggleIsReturnedByPlayAndKeptInPreferences() {
		// As on Android 7 and later, which refuse preferences that other apps could read or write.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		GameDriver driver = new GameDriver();
		driver.idleFor(3500);
		Intent menuIntent = driver.nextStarted();
		// Sound starts off: the menu intent carries SOUND false and the button shows the off
		// image.
		assertFalse(menuIntent.getBooleanExtra("SOUND", true));
		MenuActivity menu = driver.open(MenuActivity.class, menuIntent);
		View sound = menu.findViewById(R.id.buttonSound);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());

		sound.performClick();
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		menu.findViewById(R.id.buttonPlayGame).performClick();
		// Play returns the toggled value in its result intent. Through returnResult the game must
		// take it up and store it under key sound in the TigerJSori preferences, opened in private
		// mode.
		assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra("SOUND", false));

		driver.returnResult(menuIntent, menu);
		assertTrue(driver.game().isSound());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("TigerJSori", Context.MODE_PRIVATE)
				.getBoolean("sound", false));
		// The logo goes and the level select opens.
		assertEquals(View.GONE, driver.view(R.id.logo).getVisibility());
		// 100 ms after the result, the level select starts.
		driver.idleFor(100);
		assertEquals(SelectGameActivity.class.getName(), driver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void leavingDuringTheSplashOpensNoMenuAndEndsTheFrameLoop() throws Exception {
		GameDriver driver = new GameDriver();
		// The frame loop thread appears only after a while, so the test waits for it before
		// keeping a reference.
		GameDriver.waitUntil(() -> driver.game()._tRunning != null);
		Thread loop = driver.game()._tRunning;
		driver.idleFor(1000);
		// Pausing, stopping and destroying one second into the splash must cancel the pending menu
		// start and let the loop thread end within a second.
		driver.controller.pause().stop().destroy();

		driver.idleFor(3500);
		assertNull(driver.nextStarted());
		loop.join(1000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void backInTheMenuEndsTheGame() {
		GameDriver driver = new GameDriver();
		driver.idleFor(3500);
		Intent menuIntent = driver.nextStarted();
		MenuActivity menu = driver.open(MenuActivity.class, menuIntent);

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back in the menu yields a result that makes the splash activity finish.
		driver.returnResult(menuIntent, menu);
		assertTrue(driver.activity.isFinishing());
	}

	@Test
	public void otherAppsShowsOnlyWithThePlayStoreAndOpensItsPage() {
		// Without the store's package installed, the other-apps button is hidden. Once that
		// package is installed, a freshly built menu shows the button.
		MenuActivity withoutStore = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(View.GONE, withoutStore.findViewById(R.id.buttonOtherApps).getVisibility());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View otherApps = menu.findViewById(R.id.buttonOtherApps);
		assertEquals(View.VISIBLE, otherApps.getVisibility());

		otherApps.performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(OtherAppsActivity.class.getName(), started.getComponent().getClassName());
		OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class, started).setup().get();
		WebView web = page.findViewById(R.id.webview);
		assertEquals("http://apps.maker.example/applications/other_apps/Android/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void privacyPolicyOpensThePageInABrowser() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.privacypolicy).performClick();
		// The privacy link starts an ACTION_VIEW intent with the page address as data, for
		// whatever app handles it.
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.maker.example/sub4.html", browser.getDataString());
	}
}
