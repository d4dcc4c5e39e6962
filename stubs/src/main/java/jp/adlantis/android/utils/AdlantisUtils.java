/*
 * Stand-in for the Adlantis SDK's utilities, which no registry here serves.
 */
package jp.adlantis.android.utils;

import android.content.Context;

public class AdlantisUtils {

	/** Height of a 50 dp banner in this display's pixels. */
	public static int adHeightPixels(Context context) {
		return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
