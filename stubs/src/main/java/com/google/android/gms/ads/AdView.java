/*
 * Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves.
 * A plain view that serves no ad: a load shows nothing.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
