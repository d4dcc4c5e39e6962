/*
 * Collects app-wide constants: app settings, board and tile measurements for four sizes (LL, L, M,
 * S), game levels and statuses. It also has helpers that map tile grid positions to a normalized
 * board space. blockXToBoardPoint and blockYToBoardPoint first work out a pixel position from the
 * tile sizes, offsets and layer corrections. pointToBoardPoint then scales that position into a
 * space that runs from -1 to 1 across and from 1.5 down to -1.5. The random helpers share one
 * static Random.
 */
package jp.co.ralberix.android.TigerJSoli;

import java.util.Random;

public class Define {

	public static final String APP_NAME = "TigerJSori";

	public static final int VERSION_UP = 1;
	// 広告　0:なし 1:あり
	public static final int SELECT_AD = 0;

	// Kindleチェック 0:なし 1:あり
	public static final int KINDLE_CHECK = 0;

	// 最大z数
	public static final int MAX_Z = 10;

	// 最大横幅
	public static final int MAX_COL = 27;
	// 最大高さ（奥縦幅）
	public static final int MAX_ROW = 21;

	/**
	 * Columns and rows for each board size. The helpers below select a size by index: 0 is LL, 1
	 * is L, 2 is M and 3 is S.
	 */
	public static final int BOARD_DEF_LL_COL = 3; // ボードの横のブロック数
	public static final int BOARD_DEF_LL_ROW = 2; // ボードの縦のブロック数

	public static final int BOARD_DEF_L_COL = 6; // ボードの横のブロック数
	public static final int BOARD_DEF_L_ROW = 4; // ボードの縦のブロック数

	public static final int BOARD_DEF_M_COL = 9; // ボードの横のブロック数
	public static final int BOARD_DEF_M_ROW = 6; // ボードの縦のブロック数

	public static final int BOARD_DEF_S_COL = 14; // ボードの横のブロック数
	public static final int BOARD_DEF_S_ROW = 11; // ボードの縦のブロック数

	// ボードのLEFT
	public static final float BOARD_LL_LEFT = 25.0f;
	// ボードのTOP
	public static final float BOARD_LL_TOP = 46.0f;

	// ボードのLEFT
	public static final float BOARD_L_LEFT = 25.0f;
	// ボードのTOP
	public static final float BOARD_L_TOP = 47.5f;

	// ボードのLEFT
	public static final float BOARD_M_LEFT = 25.0f;
	// ボードのTOP
	public static final float BOARD_M_TOP = 48.0f;

	// ボードのLEFT
	public static final float BOARD_S_LEFT = 7.0f;
	// ボードのTOP
	public static final float BOARD_S_TOP = 5.0f;
	

	// ボードモデルのテクスチャサイズ
	public static final float BOARD_TENSEI_WIDTH = 968.0f;
	// ボードモデルのテクスチャサイズ
	public static final float BOARD_TENSEI_HEIGHT = 1024.0f;
	// ボードモデルのテクスチャサイズ
	public static final float BOARD_TENSEI_TEXSIZE = 1024.0f;

	

	// ボードの横幅
	public static final float BOARD_WIDTH = 320.0f;
	// ボードの高さ
	public static final float BOARD_PANEL_WIDTH = 320.0f;
	/**
	 * pointToBoardPoint scales X by BOARD_PANEL_WIDTH and Y by BOARD_HEIGHT. The size helpers use
	 * BOARD_WIDTH and BOARD_HEIGHT.
	 */
	public static final float BOARD_PANEL_HEIGHT = 330.0f;
	public static final float BOARD_HEIGHT = 418.0f;
	// ボードのLEFT
	public static final float BOARD_LEFT = 0.0f;
	// ボードのTOP
	public static final float BOARD_TOP = 3.0f;

	// ゲーム数
	public static final int GAME_SELECT_COUNT = 9;

	// ボードの各ブロックの大きさ(手牌) LL
	public static final float HAI_SIZE_LL_T_WIDTH = 110.0f;
	public static final float HAI_SIZE_LL_T_HEIGHT = 140.0f;
	/**
	 * The helpers in this file use only the plain WIDTH and HEIGHT values of each size, not the
	 * _T_ ones.
	 */
	public static final float HAI_SIZE_LL_WIDTH = 102.0f;
	public static final float HAI_SIZE_LL_HEIGHT = 132.0f;

	// ボードの各ブロックの大きさ(手牌) L
	public static final float HAI_SIZE_L_T_WIDTH = 55.0f;
	public static final float HAI_SIZE_L_T_HEIGHT = 70.0f;
	public static final float HAI_SIZE_L_WIDTH = 52.0f;
	public static final float HAI_SIZE_L_HEIGHT = 66.0f;

	

	// ボードの各ブロックの大きさ(手牌) M
	public static final float HAI_SIZE_M_T_WIDTH = 40.0f;
	public static final float HAI_SIZE_M_T_HEIGHT = 50.0f;
	public static final float HAI_SIZE_M_WIDTH = 34.0f;
	public static final float HAI_SIZE_M_HEIGHT = 44.0f;

	// ボードの各ブロックの大きさ(手牌) S
	public static final float HAI_SIZE_S_T_WIDTH = 28.0f;
	public static final float HAI_SIZE_S_T_HEIGHT = 35.0f;
	public static final float HAI_SIZE_S_WIDTH = 26.0f;
	public static final float HAI_SIZE_S_HEIGHT = 32.0f;

	

	// 吹き出しのサイズ
	public static final float FUKIDASHI_SIZE_WIDTH = 40.0f;
	public static final float FUKIDASHI_SIZE_HEIGHT = 70.0f;
	// 吹き出し牌のposition
	public static final float FUKIDASHI_HAI_LEFT = 3.0f;
	public static final float FUKIDASHI_HAI_TOP = 4.0f;
	/**
	 * Works out to 22.
	 */
	public static final float FUKIDASHI_HAI_TOP2 = FUKIDASHI_HAI_TOP + 18.0f;

	// ボードのカード計算
	public static final int HAI_SIZE_LL_WIDTH_HAI_CORRECTION = 12;
	/**
	 * Each step of two grid cells moves by the tile size minus this correction. Each layer, intZ,
	 * moves the tile back by the correction toward smaller pixel x and y.
	 */
	public static final int HAI_SIZE_LL_HEIGHT_HAI_CORRECTION = 12;
	public static final int HAI_SIZE_M_WIDTH_HAI_CORRECTION = 4;
	public static final int HAI_SIZE_M_HEIGHT_HAI_CORRECTION = 4;
	public static final int HAI_SIZE_L_WIDTH_HAI_CORRECTION = 6;
	public static final int HAI_SIZE_L_HEIGHT_HAI_CORRECTION = 6;
	public static final int HAI_SIZE_S_WIDTH_HAI_CORRECTION = 4;
	public static final int HAI_SIZE_S_HEIGHT_HAI_CORRECTION = 3;
	public static final int HAI_SIZE_S_WIDTH_HAI_CORRECTION2 = 3;

	// 表示位置調整
	public static final float HEIGHT = 3.0f; // 高さ
	/**
	 * Sets the normalized space: X from -1 to 1, Y from 1.5 to -1.5, and depth from 0.5 in front
	 * to -0.5 behind.
	 */
	public static final float WIDTH = 2.0f; // 横幅
	public static final float TOP = HEIGHT / 2; // 上
	public static final float BOTTOM = -HEIGHT / 2; // 下
	public static final float LEFT = -WIDTH / 2; // 左
	public static final float RIGHT = WIDTH / 2; // 右
	public static final float FRONT = HEIGHT / 6; // 手前
	public static final float BACK = -HEIGHT / 6; // 奥

	// ゲーム体選択
	public static final String LV1 = "LV1";
	public static final String LV2 = "LV2";
	public static final String LV3 = "LV3";
	public static final String LV4 = "LV4";
	public static final String LV5 = "LV5";
	public static final String LV6 = "LV6";
	public static final String LV7 = "LV7";
	public static final String LV8 = "LV8";
	public static final String LV9 = "LV9";

	// ゲームステータス
	public static final int GAME_STATUS_NEW = 0;
	public static final int GAME_STATUS_PLAY = 1;
	public static final int GAME_STATUS_END = 2;
	
	// サウンド設定のキー
	public static final String KEY_SOUND = "sound";

	// ロゴ表示時間（秒）
	public static final int LOGO_DISP_TIME = 3;

	/**
	 * One Random shared by arc4random and randF.
	 */
	public static Random rand = new Random();

	// ブロック座標(X)をボード座標へ変換 intSize 0:LL 1:L 2:M 3:S
	public static float blockXToBoardPoint(int intX, int intZ, int intSize) {
		// Grid X counts half tiles. Every two columns add one tile width minus the correction, and
		// an odd column adds half a tile. Example for LL with intX=3 and intZ=1: 1*90 + 1*51 - 12
		// + 51 = 180, plus 25 gives 205, which maps to -1 + 2*(205/320) = 0.28125.
		float fltPoint = 0.0f;
		switch (intSize) {
		case 0: {
			fltPoint = Define.pointToBoardPoint(BOARD_LL_LEFT
					+ (0.0f + (intX / 2) * (HAI_SIZE_LL_WIDTH - HAI_SIZE_LL_WIDTH_HAI_CORRECTION)
							+ (intX % 2) * (HAI_SIZE_LL_WIDTH / 2) - intZ
							* HAI_SIZE_LL_WIDTH_HAI_CORRECTION + HAI_SIZE_LL_WIDTH
							/ 2), 0);
			break;
		}
		case 1: {
			fltPoint = Define.pointToBoardPoint(BOARD_L_LEFT
					+ (0.0f + (intX / 2) * (HAI_SIZE_L_WIDTH - HAI_SIZE_L_WIDTH_HAI_CORRECTION)
							+ (intX % 2) * (HAI_SIZE_L_WIDTH / 2) - intZ
							* HAI_SIZE_L_WIDTH_HAI_CORRECTION + HAI_SIZE_L_WIDTH
							/ 2), 0);
			break;
		}
		case 2: {
			fltPoint = Define.pointToBoardPoint(BOARD_M_LEFT
					+ (0.0f + (intX / 2) * (HAI_SIZE_M_WIDTH - HAI_SIZE_M_WIDTH_HAI_CORRECTION)
							+ (intX % 2) * (HAI_SIZE_M_WIDTH / 2) - intZ
							* HAI_SIZE_M_WIDTH_HAI_CORRECTION + HAI_SIZE_M_WIDTH
							/ 2), 0);
			break;
		}
		// The S size moves each layer by HAI_SIZE_S_WIDTH_HAI_CORRECTION2, which is 3, while its
		// column step uses the correction of 4.
		case 3: {
			fltPoint = Define.pointToBoardPoint(BOARD_S_LEFT
					+ (0.0f + (intX / 2) * (HAI_SIZE_S_WIDTH - HAI_SIZE_S_WIDTH_HAI_CORRECTION)
							+ (intX % 2) * (HAI_SIZE_S_WIDTH / 2) - intZ
							* HAI_SIZE_S_WIDTH_HAI_CORRECTION2 + HAI_SIZE_S_WIDTH
							/ 2), 0);
			break;
		}
		}
		// An intSize outside 0 to 3 matches no case and returns 0.0 without converting.
		return fltPoint;
	}

	// ブロック座標(Y)をボード座標へ変換 intSize 0:LL 1:L 2:M 3:S
	public static float blockYToBoardPoint(int intY, int intZ, int intSize) {
		float fltPoint = 0.0f;
		switch (intSize) {
		case 0: {
			// Y also adds BOARD_TOP and the size's own top offset. Example for M with intY=2 and
			// intZ=0: 40 + 22 + 3 = 65, plus 48 gives 113, which maps to 1.5 - 3*(113/418), about
			// 0.689.
			fltPoint = Define.pointToBoardPoint((0.0f
					+ (intY / 2)
					* (HAI_SIZE_LL_HEIGHT - HAI_SIZE_LL_HEIGHT_HAI_CORRECTION)
					+ (intY % 2)
					* (HAI_SIZE_LL_HEIGHT / 2)
					- intZ
					* HAI_SIZE_LL_HEIGHT_HAI_CORRECTION
					+ HAI_SIZE_LL_HEIGHT / 2 + BOARD_TOP) + BOARD_LL_TOP,
					1);
			break;
		}
		case 1: {
			fltPoint = Define.pointToBoardPoint((0.0f
					+ (intY / 2) * (HAI_SIZE_L_HEIGHT - HAI_SIZE_L_HEIGHT_HAI_CORRECTION)
					+ (intY % 2) * (HAI_SIZE_L_HEIGHT / 2) - intZ
					* HAI_SIZE_L_HEIGHT_HAI_CORRECTION + HAI_SIZE_L_HEIGHT
					/ 2 + BOARD_TOP)
					+ BOARD_L_TOP, 1);
			break;
		}
		case 2: {
			fltPoint = Define.pointToBoardPoint((0.0f
					+ (intY / 2) * (HAI_SIZE_M_HEIGHT - HAI_SIZE_M_HEIGHT_HAI_CORRECTION)
					+ (intY % 2) * (HAI_SIZE_M_HEIGHT / 2) - intZ
					* HAI_SIZE_M_HEIGHT_HAI_CORRECTION + HAI_SIZE_M_HEIGHT
					/ 2 + BOARD_TOP)
					+ BOARD_M_TOP, 1);
			break;
		}
		case 3: {
			fltPoint = Define.pointToBoardPoint((0.0f
					+ (intY / 2) * (HAI_SIZE_S_HEIGHT - HAI_SIZE_S_HEIGHT_HAI_CORRECTION)
					+ (intY % 2) * (HAI_SIZE_S_HEIGHT / 2) - intZ
					* HAI_SIZE_S_HEIGHT_HAI_CORRECTION + HAI_SIZE_S_HEIGHT
					/ 2 + BOARD_TOP)
					+ BOARD_S_TOP, 1);
			break;
		}
		}
		return fltPoint;
	}

	// fltPoint 座標  intLT //0:Left 1:Top
	public static float pointToBoardPoint(float fltPoint, int intLT) {

		// The point is cut to a whole number first, so a fractional position such as 47.5 loses
		// its .5 before scaling.
		int intPoint = (int) fltPoint;
		float ret_point = 0.0f;
		// 変換
		if (intLT == 0) {
			// Maps 0 to 320 onto -1 to 1. Any intLT other than 0 is treated as the top.
			ret_point = Define.LEFT + Define.WIDTH * (intPoint / Define.BOARD_PANEL_WIDTH);

		} else {
			// Y is flipped: pixel 0 maps to 1.5 and 418 maps to -1.5.
			ret_point = Define.TOP - Define.HEIGHT * (intPoint / Define.BOARD_HEIGHT);
		}
		return ret_point;
	}

	// fltSize サイズ
	public static float sizeToBoardSizeWidth(float fltSize) {

		// Scales a length with no offset, so it can be used for sizes rather than positions.
		return Define.WIDTH * (fltSize / Define.BOARD_WIDTH);

	}

	// fltSize サイズ
	public static float sizeToBoardSizeHeight(float fltSize) {

		return Define.HEIGHT * (fltSize / Define.BOARD_HEIGHT);
	}

	public static int arc4random() {
		// The unsigned shift clears the sign bit, giving a value from 0 to Integer.MAX_VALUE.
		return rand.nextInt() >>> 1;
	}

	public static float randF() {
		// The remainder runs from 0 to 1000, so the result runs from 0.000 to 1.000 inclusive in
		// steps of 0.001.
		return (Define.arc4random() % 1001) * 0.001f;
	}

}
