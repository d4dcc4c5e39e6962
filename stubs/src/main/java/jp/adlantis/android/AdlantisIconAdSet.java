/*
 * Stand-in for the Adlantis SDK's icon set, which no registry here serves.
 * It serves no ad: a load tells its listeners that no ad came.
 */
package jp.adlantis.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdlantisIconAdSet implements AdRequestNotifier {

	private final List<AdRequestListener> _listeners = new ArrayList<AdRequestListener>();

	public AdlantisIconAdSet(Context context, String publisherId) {
	}

	public void addRequestListener(AdRequestListener listener) {
		_listeners.add(listener);
	}

	public void add(AdlantisIconView iconView) {
	}

	public void load() {
		for (AdRequestListener listener : _listeners) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
