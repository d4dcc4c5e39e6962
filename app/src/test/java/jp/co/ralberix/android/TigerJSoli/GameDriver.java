package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInGL10;

/**
 * Plays the game as Android and a player do: starts MainActivity, hands the results of the
 * screens it opens back to it, and plays the GL thread for the board view.
 */
class GameDriver {

	final ActivityController<MainActivity> controller;
	final MainActivity activity;

	/** Where the board's cells are on the 320x418 board, per size code: left, column pitch, layer shift; top, row pitch, layer shift. */
	private static final float[][] GEOMETRY = { { 25, 90, 12, 46, 120, 12 }, { 25, 46, 6, 47.5f, 60, 6 },
			{ 25, 30, 4, 48, 40, 4 }, { 7, 22, 3, 5, 29, 3 } };

	GameDriver() {
		// The flag is process-wide: a frame of an earlier test must not start this game's timer.
		Global.isTextureLoad = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	JSoriGame game() {
		return activity.getJSoriGameGame();
	}

	/** Runs what is due on the main thread. */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The activity MainActivity started last (null if none since the last call). */
	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds the activity an intent names, as Android would start it. */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to MainActivity. */
	void returnResult(Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(activity).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Splash, menu, Play, then the level select's button for the level (1 to 9); waits for the deal. */
	void startLevel(int level) {
		idleFor(3500);
		Intent menuIntent = nextStarted();
		MenuActivity menu = open(MenuActivity.class, menuIntent);
		menu.findViewById(R.id.buttonPlayGame).performClick();
		returnResult(menuIntent, menu);
		idleFor(100);
		Intent selectIntent = nextStarted();
		SelectGameActivity select = open(SelectGameActivity.class, selectIntent);
		select.findViewById(select.getResources().getIdentifier("buttonPanel" + level, "id", activity.getPackageName())).performClick();
		returnResult(selectIntent, select);
		waitForDeal();
	}

	/** Waits for the loader thread of runProcess to deal the board and show the hint count. */
	void waitForDeal() {
		waitUntil(() -> view(R.id.hint_count).getVisibility() == View.VISIBLE);
	}

	/** Runs the main thread until what other threads post to it has made done true. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Plays the GL thread for one frame: a new surface, its size, then a drawing. */
	StandInGL10 frame() {
		StandInGL10 gpu = new StandInGL10();
		MainGLSurfaceView board = (MainGLSurfaceView) view(R.id.MainGLSurfaceView);
		board.onSurfaceCreated(gpu.gl, null);
		board.onSurfaceChanged(gpu.gl, board.getWidth(), board.getHeight());
		board.onDrawFrame(gpu.gl);
		return gpu;
	}

	/** One frame, then waits for the loader thread to start the timer and close the loading dialog. */
	StandInGL10 loadTextures() {
		StandInGL10 gpu = frame();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return gpu;
	}

	/** Taps the middle of the tile whose top-left cell is (x, y) on layer z. */
	void tap(int z, int x, int y) {
		float[] g = GEOMETRY[game().getGameSize()];
		float boardX = g[0] + (x / 2) * g[1] - z * g[2] + g[1] / 2;
		float boardY = 3 + g[3] + (y / 2) * g[4] - z * g[5] + g[4] / 2;
		View board = view(R.id.MainGLSurfaceView);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				boardX * board.getWidth() / 320f, boardY * board.getHeight() / 418f, 0);
		board.dispatchTouchEvent(down);
		down.recycle();
		idle();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	View view(int id) {
		return activity.findViewById(id);
	}
}
