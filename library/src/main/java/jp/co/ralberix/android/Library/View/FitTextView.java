/*
 * Shrinks the text size after every layout until the longest line fits the view width, never going
 * below 12 pixels and never growing. resize runs from onLayout, so it compares against the width
 * that was just laid out.
 */
package jp.co.ralberix.android.Library.View;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FitTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 12f;

	public FitTextView(Context context) {
		super(context);
	}
	public FitTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		resize();
	}

	private void resize() {
		// The longest line is chosen by character count, not by measured width, and it is measured
		// with a new Paint that carries only the current size.
		String[] row = this.getText().toString().split("\n");
		String text = row[0];
		for (int i = 1; i < row.length; i++) {
			if (text.length() < row[i].length()) {
				text = row[i];
			}
		}

		Paint paint = new Paint();
		int viewWidth = getWidth();
		float textSize = getTextSize();

		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);

		while (viewWidth < textWidth) {
			if (MIN_TEXT_SIZE >= textSize) {
				textSize = MIN_TEXT_SIZE;
				break;
			}

			textSize--;
			paint.setTextSize(textSize);
			textWidth = paint.measureText(text);
		}

		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

}
