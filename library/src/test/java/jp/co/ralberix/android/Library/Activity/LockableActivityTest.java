/*
 * Checks that LockableActivity and FragmentLockableActivity allow one action per resume.
 * checkLockableFlg answers false while the screen is paused, true once after a resume, and then
 * false until the next resume. Both tests run the same steps on an empty subclass of each class.
 */
package jp.co.ralberix.android.Library.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockableActivityTest {

	/**
	 * An empty subclass gives Robolectric a concrete activity to build, and the same holds for
	 * FragmentScreen.
	 */
	public static class Screen extends LockableActivity {
	}

	public static class FragmentScreen extends FragmentLockableActivity {
	}

	@Test
	public void lockableActivityAllowsOneActionPerResume() {
		// Resumed, not yet asked; then paused.
		ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup().pause();
		// The answer is false here even though nothing has asked since the resume, because the
		// screen is now paused.
		assertFalse(screen.get().checkLockableFlg());

		screen.resume();
		// The first check after resume() uses up the single allowance, so the check right after it
		// fails.
		assertTrue(screen.get().checkLockableFlg());
		assertFalse(screen.get().checkLockableFlg());
	}

	@Test
	public void fragmentLockableActivityAllowsOneActionPerResume() {
		// Resumed, not yet asked; then paused.
		ActivityController<FragmentScreen> screen = Robolectric.buildActivity(FragmentScreen.class).setup().pause();
		assertFalse(screen.get().checkLockableFlg());

		screen.resume();
		assertTrue(screen.get().checkLockableFlg());
		assertFalse(screen.get().checkLockableFlg());
	}
}
