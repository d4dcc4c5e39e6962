package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ralberix.android.Library.Ad.AdManager;
import jp.co.ralberix.android.Library.Ad.AdRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/** The game's banner: AdManager rotates the pattern the ad server gives through AdRootView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class AdsTest {

	private StandInServer server;
	private final AdManager manager = AdManager.getInstance();

	/** AdManager is a process-wide singleton: each test starts it, and leaves it, as a new process would. */
	@Before
	@After
	public void freshAdManager() throws Exception {
		for (String name : new String[] { "_pattern", "_index", "_lastAdRotate", "_isPost" }) {
			Field field = AdManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(manager, name.equals("_pattern") ? null : field.getType() == boolean.class ? (Object) false
					: field.getType() == long.class ? (Object) 0L : (Object) 0);
		}
		forgetBanners();
	}

	/** The networks' views are kept process-wide, and which exist steers the next choice. */
	private static void forgetBanners() {
		AdManager._adMobView = null;
		AdManager._nendView = null;
		AdManager._nendIcon = null;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the game against a server giving this pattern and waits for the pattern to arrive. */
	private GameDriver startWithPattern(int... pattern) throws Exception {
		server = StandInServer.start(pattern);
		CountDownLatch fetched = new CountDownLatch(1);
		manager.setOnAdManagerActionListener(fetched::countDown);
		GameDriver driver = new GameDriver();
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		// The game's first rotation must not steer the next ones.
		forgetBanners();
		return driver;
	}

	private static AdRootView root(GameDriver driver) {
		return (AdRootView) driver.view(R.id.adRoot);
	}

	private static String shown(AdRootView root) {
		return root.getChildAt(0).getClass().getSimpleName();
	}

	@Test
	public void thePatternFromTheServerIsShownInTurn() throws Exception {
		AdRootView root = root(startWithPattern(AdManager.ADLANTIS, AdManager.JAGS, AdManager.NEND_ICON));

		// The game's first rotation took the first place (or AdMob, before the pattern came).
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			manager.rotateAd();
			shown.add(shown(root));
		}
		assertEquals(Arrays.asList("LinearLayout", "NendIconView", "AdlantisView", "LinearLayout"), shown);
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void otherLocalesShowAdMobOnly() throws Exception {
		AdRootView root = root(new GameDriver());
		assertEquals("AdView", shown(root));
		manager.rotateAd();
		assertEquals("AdView", shown(root));
		manager.rotateAd();
		assertEquals("AdView", shown(root));
	}

	@Test
	public void aFailureRotatesFiveSecondsLaterAndASecondWithinTenSecondsWaitsFiveMinutes() throws Exception {
		// nend and AppBank both fail here (nend's SDK serves no ad); the house ad does not.
		GameDriver driver = startWithPattern(AdManager.JAGS, AdManager.NEND, AdManager.APPBANK);
		AdRootView root = root(driver);
		driver.idleFor(10000);
		manager.rotateAd();
		View nend = root.getChildAt(0);
		assertEquals("NendAdView", shown(root));

		driver.idleFor(4900);
		assertSame(nend, root.getChildAt(0));
		driver.idleFor(100);
		View appBank = root.getChildAt(0);
		assertNotSame(nend, appBank);
		assertEquals("NendAdView", shown(root));

		// AppBank failed within 10 s of the last rotation: the next waits 5 minutes.
		driver.idleFor(5000);
		assertSame(appBank, root.getChildAt(0));
		driver.idleFor(299000);
		assertSame(appBank, root.getChildAt(0));
		driver.idleFor(1000);
		assertEquals("LinearLayout", shown(root));
	}
}
