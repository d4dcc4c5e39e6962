/*
 * Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves.
 * A plain view of the banner's size that serves no ad: a load shows nothing.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private AdSize _adSize = null;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (_adSize.widthDp * density + 0.5f), (int) (_adSize.heightDp * density + 0.5f));
	}
}
