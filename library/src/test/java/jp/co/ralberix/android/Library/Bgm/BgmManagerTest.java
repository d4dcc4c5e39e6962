/*
 * Exercises the process-wide BgmManager singleton through the activity base classes that report to
 * it, with Robolectric's ShadowMediaPlayer as the player. Before each test, sound is on, nothing
 * is playing, and the media player knows a 60-second sound at the configured Uri. A create
 * listener collects every MediaPlayer that is made, so a test can count them and check whether the
 * newest one is STARTED. Timing checks advance the main looper clock by hand to find where the 500
 * ms stop delay falls.
 */
package jp.co.ralberix.android.Library.Bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BgmManagerTest {

	// The app's screens.
	public static class Screen extends SoundableActivity {
	}

	/**
	 * A second SoundableActivity class, so that a hand-over between two different class names can
	 * be tested.
	 */
	public static class OtherScreen extends SoundableActivity {
	}

	/**
	 * The main-screen variant, whose Back key is expected to stop the music at once.
	 */
	public static class MainScreen extends SoundableMainActivity {
	}

	/**
	 * The fragment variant, which the tests expect to keep the music through a pause until the
	 * screen stops.
	 */
	public static class FragmentScreen extends FragmentSoundableActivity {
	}

	public static class OtherFragmentScreen extends FragmentSoundableActivity {
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final BgmManager bgm = BgmManager.getInstance();
	/**
	 * Filled by the create listener; index 0 is the first player the current test made.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void soundOnAndNothingPlaying() {
		// The host's part: the media player knows the sound the app names.
		Uri uri = Uri.parse("android.resource://jp.co.ralberix.android/raw/bgm");
		// MediaInfo(60000, 0) gives a 60000 ms duration with no preparation delay, registered for
		// this Uri's data source, so a player opened on it can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		bgm.setUri(uri);
		bgm.setisSound(true, app);
		bgm.stopBGM();
		// The listener is attached after setup, so players holds only the players made by the test
		// body.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void soundOff() {
		// BgmManager lives on in the next test.
		bgm.setisSound(false, app);
	}

	/** Whether the last player created is playing. */
	private boolean playing() {
		// Only the newest player counts, and an empty list counts as not playing.
		return !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static void idleFor(long millis) {
		// Moves the main looper clock forward by millis and runs every task due by then, so the
		// delayed stop happens without real waiting.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void musicPlaysWhileScreensAreInFrontAndStops500MsAfterTheLastPauses() {
		// setup() runs create, start and resume, and the music is expected to be playing and
		// looping after the first resume.
		ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
		assertTrue(playing());
		assertTrue(players.get(0).isLooping());

		// Another screen takes over: the first pauses, then the next resumes.
		first.pause();
		// The next screen resumes before the first one stops, as in a real hand-over, so the
		// pending pause never turns into a stop.
		ActivityController<OtherScreen> next = Robolectric.buildActivity(OtherScreen.class).setup();
		first.stop();
		idleFor(500);
		assertTrue(playing());
		// A single player in total means the next screen kept the player that was already running.
		assertEquals(1, players.size());

		next.pause();
		// At 499 ms after the last pause the music still plays; one more millisecond reaches 500
		// ms and stops it.
		idleFor(499);
		assertTrue(playing());
		idleFor(1);
		assertFalse(playing());
	}

	@Test
	public void backOnTheMainScreenStopsTheMusicAtOnceOtherKeysDoNot() {
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
		// Menu is not consumed (false), and the music goes on.
		assertFalse(main.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(playing());

		// Back is consumed (true) and stops the music with no delay.
		assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(playing());
		// The screen is paused so that it does not stay resumed and registered with the shared
		// BgmManager after this test.
		main.pause();
	}

	@Test
	public void fragmentScreensKeepTheMusicFromStartToStop() {
		ActivityController<FragmentScreen> first = Robolectric.buildActivity(FragmentScreen.class).setup();
		assertTrue(playing());
		// Paused but still started (under a dialog, say): the music goes on.
		first.pause();
		// Half a second after the pause the music is still on, which is where this differs from a
		// plain SoundableActivity.
		idleFor(500);
		assertTrue(playing());

		ActivityController<OtherFragmentScreen> next = Robolectric.buildActivity(OtherFragmentScreen.class).setup();
		first.stop();
		idleFor(500);
		assertTrue(playing());
		assertEquals(1, players.size());

		// The countdown starts only when the last fragment screen also stops; pause and stop
		// happen at the same clock time, so 499 ms and then 1 ms find the limit.
		next.pause().stop();
		idleFor(499);
		assertTrue(playing());
		idleFor(1);
		assertFalse(playing());
	}

	@Test
	public void aSecondScreenOfTheSameClassKeepsTheMusicUntilItStops() {
		// The second starts before the first stops, so both are registered under one class name.
		ActivityController<FragmentScreen> first = Robolectric.buildActivity(FragmentScreen.class).setup();
		first.pause();
		// This is the same class as first, and it starts before first stops.
		ActivityController<FragmentScreen> second = Robolectric.buildActivity(FragmentScreen.class).setup();
		first.stop();
		idleFor(500);
		assertTrue(playing());

		// first stopped 500 ms earlier without ending the music, so only this second stop leads to
		// silence.
		second.pause().stop();
		idleFor(500);
		assertFalse(playing());
	}

	@Test
	public void theSoundSettingStartsAndStopsTheMusicAtOnce() {
		// With sound off before the screen opens, no player is created at all.
		bgm.setisSound(false, app);
		ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
		assertTrue(players.isEmpty());

		// Switching sound on while a screen is resumed starts playback at once, with that screen
		// as the context; switching it off stops it with no 500 ms delay.
		bgm.setisSound(true, screen.get());
		assertTrue(playing());
		bgm.setisSound(false, screen.get());
		assertFalse(playing());
		screen.pause();
	}

	@Test
	public void withoutASoundUriOrWithOneThatCannotOpenAScreenPlaysNothing() {
		// With a null Uri, opening a screen creates no player.
		bgm.setUri(null);
		ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
		assertTrue(players.isEmpty());
		screen.pause();

		// No media info is registered for this Uri, so the check is that nothing reaches STARTED
		// rather than that no player exists.
		bgm.setUri(Uri.parse("android.resource://jp.co.ralberix.android/raw/missing"));
		ActivityController<OtherScreen> other = Robolectric.buildActivity(OtherScreen.class).setup();
		assertFalse(playing());
		other.pause();
	}
}
