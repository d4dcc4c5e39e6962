/*
 * Stand-in for the nend SDK's icon loader, which no registry here serves.
 * It serves no ad: a load leaves its icon views empty.
 */
package net.nend.android;

import android.content.Context;

public class NendAdIconLoader {

	public NendAdIconLoader(Context context, int spotId, String apiKey) {
	}

	public void addIconView(NendAdIconView iconView) {
	}

	public void loadAd() {
	}

	public void resume() {
	}

	public void pause() {
	}
}
