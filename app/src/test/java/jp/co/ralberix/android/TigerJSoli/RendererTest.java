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
		// The board, the two messages and the tile sheet of this size.
		assertEquals(4, gpu.textures.size());
		assertEquals(2, gpu.draws.size());
		StandInGL10.Draw board = gpu.draws.get(0);
		StandInGL10.Draw tiles = gpu.draws.get(1);
		assertTrue(gpu.textures.contains(board.texture));
		assertTrue(gpu.textures.contains(tiles.texture));
		assertFalse(board.texture == tiles.texture);
		assertEquals(6, board.vertices);
		assertEquals(6 * 6, tiles.vertices);

		driver.game().getGameMessageManager().addGameMessage(0);
		((MainGLSurfaceView) driver.view(R.id.MainGLSurfaceView)).onDrawFrame(gpu.gl);
		assertEquals(5, gpu.draws.size());
		StandInGL10.Draw message = gpu.draws.get(4);
		assertEquals(6, message.vertices);
		assertTrue(gpu.textures.contains(message.texture));
		assertFalse(message.texture == board.texture || message.texture == tiles.texture);
	}
}
