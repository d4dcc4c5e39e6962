/*
 * Exercises JSoriGame's board rules directly, without the activity. It covers loading the nine
 * stage lines, dealing tile kinds, deciding when a tile is free, counting free pairs, and ending
 * the frame loop. The board is indexed [z][x][y] over 10 layers, 27 columns and 21 rows, so the
 * tests write kinds straight into getBoard() and read them back.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSoriGameRulesTest {

	private final JSoriGame game = new JSoriGame(RuntimeEnvironment.getApplication(), new MainLayoutObject());

	/**
	 * A stage line stores each layer as 21 rows of 27 cells, so layer z starts at z * 567. For
	 * example, layer 1, column 2, row 0 is entry 569, and entry 5670 follows all ten layers.
	 */
	private static int cell(String[] stage, int z, int x, int y) {
		return Integer.parseInt(stage[z * 567 + y * 27 + x]);
	}

	@Test
	public void deallocEndsTheFrameLoopWithoutAFault() throws Exception {
		// Waits until the frame loop thread is stored, then collects any fault it throws once
		// dealloc is called.
		GameDriver.waitUntil(() -> game._tRunning != null);
		Thread loop = game._tRunning;
		List<Throwable> faults = new ArrayList<Throwable>();
		loop.setUncaughtExceptionHandler((thread, fault) -> faults.add(fault));

		game.dealloc();
		loop.join(1000);
		assertFalse(loop.isAlive());
		assertEquals(Collections.emptyList(), faults);
	}

	@Test
	public void setStageCountsAndPlacesAStageLine() {
		assertEquals(9, game.getStageData().size());
		for (int level = 0; level < 9; level++) {
			String[] stage = game.getStageData().get(level);
			int count = game.setStage(level);
			int tiles = 0;
			int top = 0;
			for (int z = 0; z < 10; z++) {
				for (int y = 0; y < 21; y++) {
					for (int x = 0; x < 27; x++) {
						assertEquals(cell(stage, z, x, y), game.getBoard()[z][x][y]);
						if (cell(stage, z, x, y) >= 0) {
							tiles++;
							top = z;
						}
					}
				}
			}
			assertEquals(tiles, count);
			// getZSize is the index of the highest layer holding a tile, not a count of layers.
			assertEquals(top, game.getZSize());
			assertEquals(Integer.parseInt(stage[5670]), game.getGameSize());
			// The hint allowance starts equal to the stage's size code.
			assertEquals(game.getGameSize(), game.getHintcount());
		}
		// A negative stage number falls back to the first stage.
		assertEquals(game.setStage(0), game.setStage(-1));
	}

	@Test
	public void placementDealsEveryKindAnEvenNumberOfTimes() {
		for (int level = 0; level < 9; level++) {
			// PlacementBoard deals by the count given to setHaiCount, so the count from setStage
			// is passed in first.
			game.setHaiCount(game.setStage(level));
			game.PlacementBoard();
			int[] kinds = new int[40];
			for (int z = 0; z < 10; z++) {
				for (int x = 0; x < 27; x++) {
					for (int y = 0; y < 21; y++) {
						int kind = game.getBoard()[z][x][y];
						assertEquals(cell(game.getStageData().get(level), z, x, y) >= 0, kind >= 0);
						if (kind >= 0) {
							assertTrue(kind >= 1 && kind <= 39);
							kinds[kind]++;
						}
					}
				}
			}
			for (int kind = 1; kind <= 39; kind++) {
				// Kinds are dealt in pairs, so each of kinds 1 to 39 appears an even number of
				// times.
				assertEquals(0, kinds[kind] % 2);
			}
		}
		// An odd count is not dealt: the kinds stay as they were.
		game.setStage(0);
		game.setHaiCount(5);
		game.PlacementBoard();
		// The cell keeps the 0 that setStage(0) copied from the stage line.
		assertEquals(0, game.getBoard()[0][0][0]);
	}

	@Test
	public void aTileIsFreeWithOneSideOpenAndNothingOnIt() {
		game.setStage(1); // a full 3 x 2 ground with one tile on each middle
		int[][][] board = game.getBoard();
		assertTrue(game.haiSelectCheck(0, 0, 0)); // left edge
		assertTrue(game.haiSelectCheck(0, 4, 2)); // right edge
		assertTrue(game.haiSelectCheck(1, 2, 0)); // on top
		assertFalse(game.haiSelectCheck(0, 2, 0)); // covered

		board[1][2][0] = -1;
		assertFalse(game.haiSelectCheck(0, 2, 0)); // closed left and right
		board[0][0][0] = -1;
		assertTrue(game.haiSelectCheck(0, 2, 0)); // open on the left now
		assertFalse(game.haiSelectCheck(0, 2, 2)); // still covered
	}

	@Test
	public void nextCountCountsTheFreeMatchingPairs() {
		game.setStage(1);
		int[][][] board = game.getBoard();
		board[0][0][0] = 7;
		board[0][4][0] = 7;
		board[0][0][2] = 7;
		board[0][4][2] = 8;
		board[0][2][0] = 8; // covered, so it pairs with nothing
		board[0][2][2] = 9;
		board[1][2][0] = 9;
		board[1][2][2] = 10;
		// The free tiles are the four ground corners and the two upper tiles, of kinds 7, 7, 7, 8,
		// 9 and 10. The three 7s make three pairs, while the 8 and 9 under the upper tiles are
		// covered.
		assertEquals(3, game.getNextCount(false));

		board[0][0][0] = 11;
		board[0][4][0] = 12;
		// With two of the 7s replaced, every free kind is single: 11, 12, 7, 8, 9 and 10.
		assertEquals(0, game.getNextCount(false));
	}
}
