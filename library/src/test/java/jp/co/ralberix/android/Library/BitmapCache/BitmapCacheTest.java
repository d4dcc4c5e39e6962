/*
 * Tests the process-wide BitmapCache singleton with real native bitmap decoding. Drawables are
 * cached by resource id, the same bitmap is kept across repeated setImage calls, and clear()
 * recycles and drops every entry. A bitmap recycled by someone else counts as a miss and is
 * decoded again. A resource that yields no bitmap leaves nothing cached.
 */
package jp.co.ralberix.android.Library.BitmapCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ralberix.android.R;

// Real decoding: the legacy BitmapFactory makes a bitmap of any resource.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	private final BitmapCache cache = BitmapCache.getInstance();

	@Before
	public void emptyCache() {
		// The cache is process-wide: only the first call sets it up, and it keeps what earlier tests put in.
		cache.setLruCache(RuntimeEnvironment.getApplication());
		// clear() gives each test an empty cache even though the instance is shared.
		cache.clear();
	}

	@Test
	public void keepsADrawableUntilClearedAndRecyclesItThen() {
		assertFalse(cache.hasImage(R.drawable.left));
		cache.setImage(R.drawable.left);
		Bitmap left = cache.getImage(R.drawable.left);
		assertEquals(48, left.getWidth());
		assertTrue(cache.hasImage(R.drawable.left));
		// Set again, the cached bitmap stays.
		cache.setImage(R.drawable.left);
		// A second setImage for an id that is already cached keeps the existing bitmap object.
		assertSame(left, cache.getImage(R.drawable.left));

		cache.clear();
		// clear() recycles the bitmaps it held, so any reference a caller kept can no longer be
		// drawn.
		assertTrue(left.isRecycled());
		assertNull(cache.getImage(R.drawable.left));
		assertFalse(cache.hasImage(R.drawable.left));
	}

	@Test
	public void aBitmapRecycledOutsideIsAMissAndIsLoadedAgain() {
		cache.setImage(R.drawable.left);
		Bitmap left = cache.getImage(R.drawable.left);
		left.recycle();
		// hasImage checks that the cached bitmap is still usable, not just that the id is present.
		assertFalse(cache.hasImage(R.drawable.left));

		cache.setImage(R.drawable.left);
		// The recycled entry is replaced by a freshly decoded bitmap.
		assertNotSame(left, cache.getImage(R.drawable.left));
		assertFalse(cache.getImage(R.drawable.left).isRecycled());
	}

	@Test
	public void anIdThatIsNoBitmapCachesNothing() {
		// cell_shape decodes to no bitmap, so setImage stores nothing for it.
		cache.setImage(R.drawable.cell_shape);
		assertFalse(cache.hasImage(R.drawable.cell_shape));
	}
}
