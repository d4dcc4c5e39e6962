/*
 * Sets every element of 2D or 3D int arrays in place; the 3D form hands each plane to the 2D form.
 */
package jp.co.ralberix.android.Library.Common;

import java.util.Arrays;

/**
 * 配列ユーティリティ
 */
public class MatrixUtils {

	/**
	 * 3次元配列の全要素に値を設定する
	 */
	public static void fill(int[][][] matrix, int value) {
		for (int[][] plane : matrix) {
			fill(plane, value);
		}
	}

	/**
	 * 2次元配列の全要素に値を設定する
	 */
	public static void fill(int[][] matrix, int value) {
		for (int[] row : matrix) {
			Arrays.fill(row, value);
		}
	}
}
