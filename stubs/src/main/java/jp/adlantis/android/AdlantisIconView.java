/*
 * Stand-in for the Adlantis SDK's icon view, which no registry here serves. It stays empty.
 */
package jp.adlantis.android;

import android.app.Activity;
import android.view.View;

public class AdlantisIconView extends View {

	public AdlantisIconView(Activity activity) {
		super(activity);
	}
}
