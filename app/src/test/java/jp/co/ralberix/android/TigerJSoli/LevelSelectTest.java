package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	@Test
	public void panelThreeDealsLevelThree() {
		GameDriver driver = new GameDriver();
		driver.startLevel(3);

		JSoriGame game = driver.game();
		assertEquals(Define.GAME_STATUS_PLAY, game.getGameStatus());
		assertEquals(2, game.getGameMode());
		assertEquals("Level 3", ((TextView) driver.view(R.id.select_game)).getText().toString());

		String[] stage = game.getStageData().get(2);
		int tiles = 0;
		// The 5670 board cells come first, and each non-negative cell is a tile.
		for (int i = 0; i < 10 * 21 * 27; i++) {
			if (Integer.parseInt(stage[i]) >= 0) {
				tiles++;
			}
		}
		assertEquals(tiles, game.getHaiCount());
		assertEquals(tiles, game.getRemainCtr());
		String sizeCode = stage[10 * 21 * 27];
		assertEquals(sizeCode, ((TextView) driver.view(R.id.hint_count)).getText().toString());
	}
}
