/*
 * Stand-in for the nend SDK's icon view, which no registry here serves. It stays empty.
 */
package net.nend.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NendAdIconView extends View {

	public NendAdIconView(Context context) {
		super(context);
	}

	public NendAdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
