/*
 * Stand-in for the Adlantis SDK's notifier type, which no registry here serves: what asked for
 * an ad, handed to the request listeners.
 */
package jp.adlantis.android;

public interface AdRequestNotifier {
}
