/*
 * Stand-in for the Google Mobile Ads SDK's AdSize, which no registry here serves.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** The 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
