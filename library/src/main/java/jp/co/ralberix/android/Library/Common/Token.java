/*
 * Splits with StringTokenizer, so each delim character separates and empty tokens are dropped:
 * "a,,b" with "," gives [a, b].
 */
package jp.co.ralberix.android.Library.Common;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 文字列分割ユーティリティ
 */
public class Token {

	/**
	 * 区切り文字で文字列を分割する
	 */
	public static String[] tokenToArgs(String str, String delim) {
		ArrayList<String> args = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(str, delim);
		while (st.hasMoreTokens()) {
			args.add(st.nextToken());
		}
		return args.toArray(new String[args.size()]);
	}
}
