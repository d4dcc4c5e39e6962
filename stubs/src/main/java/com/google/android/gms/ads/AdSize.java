/*
 * Stand-in for the Google Mobile Ads SDK's AdSize, which no registry here serves.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** The 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
