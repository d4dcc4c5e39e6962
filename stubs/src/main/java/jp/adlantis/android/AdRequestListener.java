/*
 * Stand-in for the Adlantis SDK's request listener, which no registry here serves.
 */
package jp.adlantis.android;

public interface AdRequestListener {
	void onTouchAd(AdRequestNotifier notifier);

	void onReceiveAd(AdRequestNotifier notifier);

	void onFailedToReceiveAd(AdRequestNotifier notifier);
}
