/*
 * Stand-in for the nend SDK's banner view, which no registry here serves.
 * A plain view that serves no ad: a load tells the listener that no ad came.
 */
package net.nend.android;

import android.content.Context;
import android.widget.LinearLayout;

public class NendAdView extends LinearLayout {

	private NendAdListener _listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}

	public void setListener(NendAdListener listener) {
		_listener = listener;
	}

	public void loadAd() {
		if (_listener != null) {
			_listener.onFailedToReceiveAd(this);
		}
	}
}
