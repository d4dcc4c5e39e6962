/*
 * Shared helpers: a log tag from the caller's stack frame, a null-or-empty check and a dp-to-pixel
 * conversion.
 */
package jp.co.ralberix.android.Library.Common;

import android.content.Context;

/**
 * 共通ユーティリティ
 */
public class Utils {

	/**
	 * ログ用タグ（呼び出し元の「クラス名.メソッド名」）を取得する
	 */
	public static String getTag() {
		// [0] getStackTrace, [1] getTag, [2] the caller.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}

	/**
	 * nullまたは空文字かどうか
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * dpをピクセルに変換する
	 */
	public static int dp2Px(Context context, int dp) {
		// Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 1.5
		// gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
