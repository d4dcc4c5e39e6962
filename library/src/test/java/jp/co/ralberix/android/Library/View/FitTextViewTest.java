/*
 * Checks that FitTextView lowers its text size until its widest line fits the 200 px width, with
 * 12 px as the floor. Each test lays out a view with laidOut, reads the size it settled on, and
 * measures the text at that size with a separate Paint.
 */
package jp.co.ralberix.android.Library.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Real text widths: the legacy Paint measures characters, whatever the size.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FitTextViewTest {

	private static final String LONG_LINE = "A line far too long to be shown whole";

	/** A FitTextView with the text at the size, laid out 200 px wide. */
	private static FitTextView laidOut(String text, float px) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FitTextView view = new FitTextView(activity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		view.setText(text);
		// The measure is exact, so the width the text must fit is 200 px.
		view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		return view;
	}

	private static float widthAt(String text, float px) {
		Paint paint = new Paint();
		paint.setTextSize(px);
		return paint.measureText(text);
	}

	@Test
	public void aLongLineShrinksUntilItFits() {
		float size = laidOut(LONG_LINE, 40).getTextSize();
		assertTrue(widthAt(LONG_LINE, size) <= 200);
		// Together with the line above, this pins the size to within 1 px of the largest size at
		// which the line fits.
		assertTrue(widthAt(LONG_LINE, size + 1) > 200);
	}

	@Test
	public void textThatFitsKeepsItsSize() {
		assertEquals(20f, laidOut("Fits", 20).getTextSize(), 0f);
	}

	@Test
	public void theLongestOfSeveralLinesIsFitted() {
		// "Short" fits at 40 px, so only the long line can bring the size down.
		float size = laidOut("Short\n" + LONG_LINE, 40).getTextSize();
		assertTrue(widthAt(LONG_LINE, size) <= 200);
		assertTrue(widthAt(LONG_LINE, size + 1) > 200);
	}

	@Test
	public void theTextShrinksNoFurtherThan12Px() {
		String longer = LONG_LINE + ", and longer still, and longer, and longer again";
		// Even at 12 px this text is wider than 200 px, so the result below comes from the floor
		// and not from a fit.
		assertTrue(widthAt(longer, 12) > 200);
		assertEquals(12f, laidOut(longer, 40).getTextSize(), 0f);
	}
}
