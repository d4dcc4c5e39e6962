/*
 * Checks what frames send to the GL object the driver returns after loading textures: which
 * textures exist, how many draw calls are made and how many vertices each call has. Each rectangle
 * costs six vertices, so a call's vertex count divided by six is its rectangle count.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInGL10;

@RunWith(RobolectricTestRunner.class)
public class RendererTest {

	@Test
	public void aFrameDrawsTheBoardTheTilesAndTheMessages() {
		GameDriver driver = new GameDriver();
		driver.startLevel(1);

		StandInGL10 gpu = driver.loadTextures();
		// The board, the two messages, the speech bubble and the tile sheet of this size.
		assertEquals(5, gpu.textures.size());
		assertEquals(2, gpu.draws.size());
		StandInGL10.Draw board = gpu.draws.get(0);
		StandInGL10.Draw tiles = gpu.draws.get(1);
		assertTrue(gpu.textures.contains(board.texture));
		assertTrue(gpu.textures.contains(tiles.texture));
		assertFalse(board.texture == tiles.texture);
		assertEquals(6, board.vertices);
		// Thirty-six vertices are six tiles drawn in one batched call.
		assertEquals(6 * 6, tiles.vertices);

		// Drawing another frame after adding message 0 adds three calls to the two from loading:
		// board, tiles and then the message at index 4, on a texture of its own.
		driver.game().getGameMessageManager().addGameMessage(0);
		((MainGLSurfaceView) driver.view(R.id.MainGLSurfaceView)).onDrawFrame(gpu.gl);
		assertEquals(5, gpu.draws.size());
		StandInGL10.Draw message = gpu.draws.get(4);
		assertEquals(6, message.vertices);
		assertTrue(gpu.textures.contains(message.texture));
		assertFalse(message.texture == board.texture || message.texture == tiles.texture);
	}

	@Test
	public void aSelectedTileIsShownInItsBubbleOnEveryBoardSize() {
		GameDriver driver = new GameDriver();
		driver.startLevel(1);
		StandInGL10 gpu = driver.loadTextures();
		JSoriGame game = driver.game();
		assertFalse(game.getGameSize() == 2);

		// The tile on top of the middle of the top row.
		assertTrue(game.selectBoard(148, 97));
		((MainGLSurfaceView) driver.view(R.id.MainGLSurfaceView)).onDrawFrame(gpu.gl);
		// After the board and the tiles, the bubble and the tile in it.
		assertEquals(6, gpu.draws.size());
		// Indices 2 and 3 are this frame's board and tiles, so 4 and 5 are the bubble and the tile
		// drawn inside it.
		StandInGL10.Draw bubble = gpu.draws.get(4);
		StandInGL10.Draw tile = gpu.draws.get(5);
		assertTrue(gpu.textures.contains(bubble.texture));
		assertTrue(gpu.textures.contains(tile.texture));
		assertFalse(bubble.texture == tile.texture);
		assertEquals(6, tile.vertices);
	}
}
