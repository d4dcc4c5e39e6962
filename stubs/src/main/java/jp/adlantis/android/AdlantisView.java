/*
 * Stand-in for the Adlantis SDK's banner view, which no registry here serves.
 * A plain view that serves no ad: the request it makes once shown tells its listeners that no
 * ad came.
 */
package jp.adlantis.android;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AdlantisView extends LinearLayout implements AdRequestNotifier {

	private final List<AdRequestListener> _listeners = new ArrayList<AdRequestListener>();

	public AdlantisView(Context context) {
		super(context);
	}

	public void setPublisherID(String publisherId) {
	}

	public void addRequestListener(AdRequestListener listener) {
		_listeners.add(listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (AdRequestListener listener : _listeners) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
