/*
 * Plays levels 1, 2 and 3 through GameDriver's taps and buttons on a Robolectric main thread whose
 * clock the tests advance. Tests that need known pairs overwrite the dealt kinds with deal. They
 * then check what selection, removal, the end of the game, the hint, the dialogs, the timer and
 * sound do to JSoriGame's state and to the views.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.ralberix.android.Ranking.Ranking;
import jp.co.ralberix.android.Ranking.RankingService;
import jp.co.ralberix.android.TigerJSoli.Particle.GameMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Level 1 holds 5 tiles on the ground, 3 in the top row and 2 in the bottom corners, and one on the
 * middle of the top row; level 2 is a full 3 x 2 ground with one tile on each middle. The tests
 * give the tiles the kinds they need after the deal.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Returns only once the textures are loaded, so the timer is running and the loading dialog is
	 * closed before any tap.
	 */
	private GameDriver start(int level) {
		GameDriver driver = new GameDriver();
		driver.startLevel(level);
		driver.loadTextures();
		return driver;
	}

	/** Kinds of the ground's row y = 0 and row y = 2, left to right, then of the tiles on top (x = 2). */
	private static void deal(GameDriver driver, int[] top, int[] bottom, int... upper) {
		// Writes straight into the live board after the deal. A bottom entry is skipped where the
		// stage has no tile, so level 1's bottom middle stays empty whatever is passed; upper[i]
		// goes to layer 1, x = 2, y = i * 2.
		int[][][] board = driver.game().getBoard();
		for (int i = 0; i < 3; i++) {
			board[0][i * 2][0] = top[i];
			if (board[0][i * 2][2] >= 0) {
				board[0][i * 2][2] = bottom[i];
			}
		}
		for (int i = 0; i < upper.length; i++) {
			board[1][2][i * 2] = upper[i];
		}
	}

	/** Level 1 with three pairs that clear it: the top, then the top row, then the bottom corners. */
	private static void dealClearable(GameDriver driver) {
		// Kind 1 pairs the top tile with the top-left one, kind 2 pairs the rest of the top row
		// once the left tile is gone, and kind 3 pairs the bottom corners. The 0 falls on level
		// 1's empty cell.
		deal(driver, new int[] { 1, 2, 2 }, new int[] { 3, 0, 3 }, 1);
	}

	private static boolean selected(GameDriver driver, int z, int x, int y) {
		JSoriGame game = driver.game();
		// The board object holds the index of the drawn block, which carries the selected and hint
		// flags.
		return game.getBlockManager().getBlock(game.getBoardObject()[z][x][y]).isSelect();
	}

	private static boolean visible(GameDriver driver, int id) {
		return driver.view(id).getVisibility() == View.VISIBLE;
	}

	private static GameMessage shownMessage(JSoriGame game) {
		// Returns the first active message slot, or null when no message is shown.
		for (int i = 0; i < game.getGameMessageManager().getCapacity(); i++) {
			if (game.getGameMessageManager().getGameMessage(i).isActive()) {
				return game.getGameMessageManager().getGameMessage(i);
			}
		}
		return null;
	}

	@Test
	public void tapsSelectFreeTilesAndRemoveAPairOfOneKind() {
		GameDriver driver = start(2);
		// Level 2 holds eight tiles, and the two upper ones are kind 1, so they pair first.
		deal(driver, new int[] { 2, 3, 2 }, new int[] { 4, 3, 4 }, 1, 1);
		JSoriGame game = driver.game();

		driver.tap(1, 2, 0);
		assertTrue(selected(driver, 1, 2, 0));
		driver.tap(1, 2, 2);
		// Eight minus the removed pair leaves six, and both cells and the block index become -1.
		assertEquals(6, game.getRemainCtr());
		assertEquals(-1, game.getBoard()[1][2][0]);
		assertEquals(-1, game.getBoard()[1][2][2]);
		assertEquals(-1, game.getBoardObject()[1][2][0]);

		driver.tap(0, 2, 0); // uncovered now, but closed left and right
		assertFalse(selected(driver, 0, 2, 0));
		// A value of -1 shows that no tile is held as the first of a pair.
		assertEquals(-1, game.getFarstClickX());

		driver.tap(0, 0, 0);
		assertTrue(selected(driver, 0, 0, 0));
		driver.tap(0, 0, 2); // another kind: the first stays selected
		assertTrue(selected(driver, 0, 0, 0));
		assertFalse(selected(driver, 0, 0, 2));
		assertEquals(6, game.getRemainCtr());

		driver.tap(0, 4, 0);
		// Kind 2 at (0,4,0) matches the held (0,0,0), leaving four tiles, and the game stays in
		// play because a free kind 4 pair remains.
		assertEquals(4, game.getRemainCtr());
		assertEquals(Define.GAME_STATUS_PLAY, game.getGameStatus());
	}

	@Test
	public void clearingTheLastPairRecordsTheTimeAndOffersTheRanking() {
		GameDriver driver = start(1);
		// Two slower times are stored: the new time is the best, so it ranks first.
		RankingService.registLocalRanking(driver.activity, "LV1", "TigerJSoli", 100000L, 0L, 0L, "", false);
		RankingService.registLocalRanking(driver.activity, "LV1", "TigerJSoli", 90000L, 0L, 0L, "", false);
		dealClearable(driver);
		// Advances the clock so that the end time falls in [83456, 84456) ms. At exactly 83456 the
		// timer text reads 01:23.456.
		driver.idleFor(83456);

		driver.tap(1, 2, 0);
		driver.tap(0, 0, 0);
		driver.tap(0, 2, 0);
		driver.tap(0, 4, 0);
		driver.tap(0, 0, 2);
		// These taps remove kind 1, then 2, then 3, clearing all six tiles.
		driver.tap(0, 4, 2);

		JSoriGame game = driver.game();
		assertEquals(0, game.getRemainCtr());
		assertEquals(Define.GAME_STATUS_END, game.getGameStatus());
		assertEquals(0, shownMessage(game).getKind());
		long time = game.getEndGameTime();
		assertTrue(time >= 83456 && time < 84456);
		assertEquals(String.format("%02d:%02d.%03d", time / 60000, time / 1000 % 60, time % 1000),
				((TextView) driver.view(R.id.textTimer)).getText().toString());
		assertTrue(visible(driver, R.id.buttonRetry));

		List<Ranking> ranking = RankingService.getLocalRanking(driver.activity, "LV1", false);
		// Ascending order puts the new time, near 83 s, ahead of the stored 90 s and 100 s.
		assertEquals(3, ranking.size());
		assertEquals(time, ranking.get(0).getValue1());

		AlertDialog rankIn = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rankIn.isShowing());
		assertEquals(View.VISIBLE, rankIn.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		// The positive button opens RankingActivity with this level's key.
		rankIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		Intent shown = driver.nextStarted();
		assertEquals(RankingActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("LV1", shown.getStringExtra("key"));
	}

	@Test
	public void aDeadEndShowsNoMovesAndOffersRetry() {
		GameDriver driver = start(1);
		// Once the kind 1 pair is gone, the four tiles left are kinds 2, 3, 4 and 5. No pair is
		// possible, so the game ends showing message kind 1.
		deal(driver, new int[] { 1, 2, 3 }, new int[] { 4, 0, 5 }, 1);

		driver.tap(1, 2, 0);
		driver.tap(0, 0, 0);

		JSoriGame game = driver.game();
		assertEquals(4, game.getRemainCtr());
		assertEquals(Define.GAME_STATUS_END, game.getGameStatus());
		assertEquals(1, shownMessage(game).getKind());
		assertTrue(visible(driver, R.id.buttonRetry));
		// The hint button is hidden once the game has ended.
		assertFalse(visible(driver, R.id.hint));
	}

	@Test
	public void hintMarksFreePairsAndIsUsedUp() {
		GameDriver driver = new GameDriver();
		driver.startLevel(3);
		driver.loadTextures();
		JSoriGame game = driver.game();
		TextView count = (TextView) driver.view(R.id.hint_count);
		// Level 3 starts with one hint.
		assertEquals("1", count.getText().toString());

		driver.view(R.id.hint).performClick();

		int hinted = 0;
		int[][][] board = game.getBoard();
		for (int z = 0; z < 10; z++) {
			for (int x = 0; x < 27; x++) {
				for (int y = 0; y < 21; y++) {
					if (board[z][x][y] >= 0 && game.getBlockManager().getBlock(game.getBoardObject()[z][x][y]).isHint()) {
						assertTrue(game.haiSelectCheck(z, x, y));
						hinted++;
					}
				}
			}
		}
		// A pair means at least two marked tiles, each of them free. Using the last hint turns the
		// count to 0 and disables the button.
		assertTrue(hinted >= 2);
		assertEquals("0", count.getText().toString());
		assertFalse(driver.view(R.id.hint).isEnabled());
	}

	@Test
	public void newGameInPlayAsksToGiveUp() {
		GameDriver driver = start(1);
		JSoriGame game = driver.game();

		driver.view(R.id.buttonNewGame).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Declining keeps the game in play.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertEquals(Define.GAME_STATUS_PLAY, game.getGameStatus());

		driver.view(R.id.buttonNewGame).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertEquals(Define.GAME_STATUS_END, game.getGameStatus());
		assertTrue(visible(driver, R.id.buttonRetry));

		// Once the game has ended, New Game asks nothing and goes straight to level select.
		driver.view(R.id.buttonNewGame).performClick();
		assertEquals(Define.GAME_STATUS_NEW, game.getGameStatus());
		assertEquals(SelectGameActivity.class.getName(), driver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void retryDealsTheLevelAgainAndRestartsTheTimer() {
		GameDriver driver = start(1);
		JSoriGame game = driver.game();
		// A tile is held and the clock runs five seconds, so the retry must clear the selection
		// and restart the timer.
		driver.tap(0, 0, 0);
		driver.view(R.id.buttonNewGame).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idleFor(5000);
		assertEquals(Define.GAME_STATUS_END, game.getGameStatus());

		driver.view(R.id.buttonRetry).performClick();
		driver.idle();
		assertEquals(Define.GAME_STATUS_PLAY, game.getGameStatus());
		assertEquals(0, game.getGameMode());
		// Level 1's six tiles are back on the board.
		assertEquals(6, game.getRemainCtr());
		assertEquals(-1, game.getFarstClickX());
		assertTrue(visible(driver, R.id.timerChronometer));
		assertTrue(game.getGameTime() < 1000);
		assertFalse(visible(driver, R.id.buttonRetry));
	}

	@Test
	public void theTimerStartsOnceAFrameHasLoadedTheTextures() {
		GameDriver driver = new GameDriver();
		driver.startLevel(1);
		// Before a frame has loaded the textures, the timer is hidden and the loading dialog is
		// still showing.
		assertFalse(visible(driver, R.id.timerChronometer));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		driver.loadTextures();
		assertTrue(visible(driver, R.id.timerChronometer));
		assertFalse(visible(driver, R.id.textTimer));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		long started = driver.game().getGameTime();
		driver.idleFor(2000);
		// Game time follows the main looper's clock exactly: idling 2000 ms adds 2000.
		assertEquals(started + 2000, driver.game().getGameTime());
	}

	@Test
	public void returnGoesBackToTheMenu() {
		GameDriver driver = start(1);
		driver.view(R.id.buttonReturn).performClick();
		assertEquals(MenuActivity.class.getName(), driver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void soundEffectsPlayOnlyWithSoundOn() throws Exception {
		GameDriver driver = start(1);
		JSoriGame game = driver.game();
		// The pool is private, so reflection reads it to reach Robolectric's record of played
		// sounds.
		Field field = JSoriGame.class.getDeclaredField("_SoundPool");
		field.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) field.get(game));

		dealClearable(driver);
		game.setIsSound(false);
		driver.tap(0, 0, 0);
		// Kind 1 then kind 3 is a mismatch, which stays silent with sound off, and (0,0,0) stays
		// held.
		driver.tap(0, 0, 2);
		assertFalse(sounds.wasResourcePlayed(R.raw.hai_ng));

		game.setIsSound(true);
		// (0,0,0) is still held, so tapping (0,0,2) again is another mismatch and now plays
		// hai_ng.
		driver.tap(0, 0, 2);
		assertTrue(sounds.wasResourcePlayed(R.raw.hai_ng));
		// The top tile is kind 1 like the held one, so the pair is removed and hai_get plays.
		driver.tap(1, 2, 0);
		assertTrue(sounds.wasResourcePlayed(R.raw.hai_get));
	}
}
