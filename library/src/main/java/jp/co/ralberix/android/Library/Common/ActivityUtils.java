/*
 * Replaces the calling thread's StrictMode policy with one permitting every operation, disk and
 * network included.
 */
package jp.co.ralberix.android.Library.Common;

import android.os.StrictMode;

/**
 * Activity用ユーティリティ
 */
public class ActivityUtils {

	/**
	 * StrictModeのスレッドポリシーを解除する（UIスレッドからの通信を許可）
	 */
	public static void StrictModeStop() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
