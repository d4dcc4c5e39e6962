/*
 * Stand-in for the Adlantis SDK's icon view, which no registry here serves: an empty 50 dp square.
 */
package jp.adlantis.android;

import android.app.Activity;
import android.view.View;

public class AdlantisIconView extends View {

	public AdlantisIconView(Activity activity) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		setMeasuredDimension(size, size);
	}
}
