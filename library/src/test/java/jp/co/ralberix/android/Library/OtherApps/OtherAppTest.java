/*
 * Tests the OtherApp screen. When a network is connected it loads a fixed page into a WebView;
 * otherwise it shows an empty notice in place of the page. Every controller that open() makes is
 * kept so @After can pause it, because OtherApp is registered with the shared BgmManager while
 * resumed. The Back button finishes the screen, but only while it is resumed.
 */
package jp.co.ralberix.android.Library.OtherApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.co.ralberix.android.R;

@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {

	private final List<ActivityController<OtherApp>> opened = new ArrayList<ActivityController<OtherApp>>();

	@After
	public void leave() {
		// While resumed, OtherApp is registered with the process-wide BgmManager.
		for (ActivityController<OtherApp> controller : opened) {
			controller.pause();
		}
	}

	private ActivityController<OtherApp> open() {
		ActivityController<OtherApp> controller = Robolectric.buildActivity(OtherApp.class).setup();
		opened.add(controller);
		return controller;
	}

	private static ConnectivityManager connectivity() {
		// Its shadow sets the active network that a screen opened afterwards sees.
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void showsTheOtherAppsPageAndBackFinishes() {
		OtherApp page = open().get();
		WebView web = page.findViewById(R.id.webview);
		// The shadow WebView records the address passed to it, so the page load can be checked.
		assertEquals("http://c0server.example/applications/other_apps/Android/", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		// The notice is GONE while the page shows, so it takes up no space.
		assertEquals(View.GONE, page.findViewById(R.id.emptydata).getVisibility());

		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	private static void assertOffline(OtherApp page) {
		// Offline, the notice is shown and the WebView is only INVISIBLE, so it keeps its place in
		// the layout.
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptydata).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void withoutANetworkOrWithADisconnectedOneItShowsTheEmptyNotice() {
		// No active network at all.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertOffline(open().get());

		// A Wi-Fi network that exists but is DISCONNECTED must lead to the same empty notice as
		// having no network.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertOffline(open().get());
	}

	@Test
	public void backIsIgnoredWhilePausedAndWorksAfterTheNextResume() {
		ActivityController<OtherApp> controller = open();
		View back = controller.get().findViewById(R.id.btn_back);

		controller.pause();
		// A click while paused does not finish the screen.
		back.performClick();
		assertFalse(controller.get().isFinishing());

		controller.resume();
		// After resume() the same button finishes the screen on a new click.
		back.performClick();
		assertTrue(controller.get().isFinishing());
	}
}
