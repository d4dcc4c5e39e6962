/*
 * Runs one tile-matching game. It loads stage layouts from a raw comma-separated resource, fills a
 * three-dimensional grid of tile faces from a chosen stage, deals faces in matched groups, and
 * creates one block object per tile, whose index is kept in a parallel grid. Grids are indexed
 * [layer][column][row] on a half-tile lattice, with -1 marking an empty cell, and both the
 * selection rules and the removal rules read that grid. Touches go through clickBoard to
 * haiSelect, which pairs two free tiles of the same face, removes them and recounts the removable
 * pairs to detect a clear or a dead end. A background thread started by the constructor calls
 * update() about thirty times a second until dealloc or ReleaseResources clears _tRunning.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.ralberix.android.Library.Common.MatrixUtils;
import jp.co.ralberix.android.Library.Common.Token;
import jp.co.ralberix.android.TigerJSoli.Particle.Block;
import jp.co.ralberix.android.TigerJSoli.Particle.BlockManager;
import jp.co.ralberix.android.TigerJSoli.Particle.GameMessageManager;
import jp.co.ralberix.android.TigerJSoli.Particle.SelectHai;

public class JSoriGame implements Runnable {
	/**
	 * Holds the thread allowed to run the frame loop. run() exits once this no longer refers to
	 * its own thread, which is how dealloc and ReleaseResources stop it. It is volatile so the
	 * loop thread sees the change.
	 */
	volatile Thread _tRunning;  // スレッド

	/**
	 * Frames per second over the last full second, recomputed in run(); for example, 30 frames in
	 * 1.0 s gives 30.0.
	 */
	float _fltMeasuredFps; // 測定された FPS

	// ステージデータ保持用
	ArrayList<String[]> _clsStageData;

	// 牌の配置保持用
	int[][][] _intBoard = new int[Define.MAX_Z][Define.MAX_COL][Define.MAX_ROW];
	int[][][] _intBoardHint = new int[Define.MAX_Z][Define.MAX_COL][Define.MAX_ROW];
	/**
	 * Same shape as _intBoard, but holds the index returned by BlockManager.add for each tile, or
	 * -1. getBlock is always looked up through it, so a cell must be cleared here when its tile
	 * leaves _intBoard.
	 */
	int[][][] _intBoardObject = new int[Define.MAX_Z][Define.MAX_COL][Define.MAX_ROW];

	// 効果音関係
	private SoundPool _SoundPool;  // サウンドプール
	/**
	 * Sample ids from SoundPool.load, indexed by the sound code passed to EvtPlaySound. Slots 0 to
	 * 6 are filled and the rest stay 0.
	 */
	private int _intSoundIds[];  // サウンドIDS

	// アプリケーションのコンテキスト
	private Context _ApplicationContext;
	// レイアウト関係
	private MainLayoutObject _MainLayoutObject;

	// 現在のゲーム状態 0:ゲーム準備 1:ゲーム中 2:ゲーム終了
	int _intGameStatus;

	// ゲームモード
	int _intGameMode;

	/**
	 * Highest layer that holds a tile in the current stage, set by setStage. The touch mapping
	 * scans only layers 0 through this value.
	 */
	int _intZSize = 0; // 重ね
	/**
	 * Board width in whole tiles for the current game size. The half-tile lattice is then
	 * _intColSize * 2 - 1 cells wide, so 3 columns give cells 0 to 4.
	 */
	int _intColSize = 0; // 横の個数
	/**
	 * Board height in whole tiles. Lattice rows run from 0 to _intRowSize * 2 - 2.
	 */
	int _intRowSize = 0; // 縦の個数

	/**
	 * Tile count of the stage as loaded by setStage. PlacementBoard deals faces only when this
	 * count is even.
	 */
	int _intHaiCount = 0; // 牌の数
	/**
	 * Tiles still on the board. It drops by 2 for each removed pair, and the game is cleared when
	 * it reaches 0.
	 */
	int _intRemainCtr = 0; // 残り数
	/**
	 * Counts update() passes. clearObject resets it, and it wraps to 0 after passing 1,000,000.
	 */
	int _intFrameCount = 0; // フレームカウンター
	/**
	 * Elapsed play time as last returned by StopChronometer. ReStartTimer resumes from it and
	 * StartTimer sets it to zero.
	 */
	long _lngGameTime = 0L; // 経過時間
	/**
	 * Layout size code 0 to 3, read from the stage row. It selects the grid dimensions, the touch
	 * metrics and the starting hint count.
	 */
	int _intGameSize = 0; // ゲームサイズ
	/**
	 * Hints left. setStage sets it equal to the game size, and setHint lowers it by one.
	 */
	int _intHintcount;
	/**
	 * Number of removable same-face pairs, as counted by getNextCount. A value of 0 or less after
	 * a removal ends the game as stuck.
	 */
	int _intPossibleCount;
	boolean _isSound;

	/**
	 * True only after createBoard finishes dealing a board; clearObject sets it back to false.
	 */
	boolean _isDispGameBoard = false;
	
	/**
	 * Position of the first tile picked for a pair. A value of -1 in any coordinate means nothing
	 * is picked.
	 */
	int _intFarstClickZ = -1;
	int _intFarstClickX = -1;
	int _intFarstClickY = -1;
	
	// ブロック管理
	BlockManager _clsBlockManager;
	// ゲームメッセージ管理
	GameMessageManager _clsGameMessageManager;
	// 選択牌
	SelectHai _clsSelectHai;

	// コンストラクタ
	public JSoriGame(Context context, MainLayoutObject MainLayoutObject) {
		// アプリケーションのコンテキストを設定
		_ApplicationContext = context;
		// レイアウト関係のオブジェクトを設定
		_MainLayoutObject = MainLayoutObject;
		// 現在のゲーム状態
		_intGameStatus = Define.GAME_STATUS_NEW;
		// ゲームモート初期化
		_intGameMode = 0;
		// フレームカウンターの初期化
		_intFrameCount = 0;
		// ヒントカウンターの初期化
		_intHintcount = 0;
		// 牌の配置保持用の初期化
		for (int z = 0; z < Define.MAX_Z; z++) {
			for (int x = 0; x < Define.MAX_COL; x++) {
				for (int y = 0; y < Define.MAX_ROW; y++) {
					// -1 marks an empty cell in both grids, while dealt faces are 1 to 39.
					_intBoard[z][x][y] = -1;
					_intBoardObject[z][x][y] = -1;
				}
			}
		}
		// 遊べる牌のセット
		_isDispGameBoard = false;
		// 最初にクリックした牌を保持用
		_intFarstClickZ = -1;
		_intFarstClickX = -1;
		_intFarstClickY = -1;
		// ステージデータのロード
		loadStage();
		// ブロックマネージャーの生成
		_clsBlockManager = new BlockManager(1500);
		// ゲームメッセージマネージャーの生成
		_clsGameMessageManager = new GameMessageManager(10);
		// 効果音の読み込み
		_SoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		_intSoundIds = new int[10];
		// Sound codes 0 to 6 in EvtPlaySound map to these samples in order; for example, code 3
		// plays hai_select.
		_intSoundIds[0] = _SoundPool.load(context, R.raw.change_screen, 1);
		_intSoundIds[1] = _SoundPool.load(context, R.raw.hai_get, 1);
		_intSoundIds[2] = _SoundPool.load(context, R.raw.hai_ng, 1);
		_intSoundIds[3] = _SoundPool.load(context, R.raw.hai_select, 1);
		_intSoundIds[4] = _SoundPool.load(context, R.raw.tensei, 1);
		_intSoundIds[5] = _SoundPool.load(context, R.raw.tezumari, 1);
		_intSoundIds[6] = _SoundPool.load(context, R.raw.hint, 1);
		// 設定値をロード
		ReadSetting();
		// The frame thread starts last, after both managers exist, because update() dereferences
		// them on every pass.
		Thread th = new Thread(this);
		th.start();
	}

	
	
	/**
	 * [Getter/Setter] _intBoard
	 * @return int[][][] _intBoard
	 */
	public int[][][] getBoard() {
		// Returns the live array rather than a copy, so callers read and change the same board
		// this class uses.
		return _intBoard;
	}
	/**
	 * [Getter/Setter] _intBoard
	 * @param _intBoard the _intBoard to set
	 */
	public void setBoard(int[][][] _intBoard) {
		this._intBoard = _intBoard;
	}




	/**
	 * [Getter/Setter] _intBoardHint
	 * @return int[][][] _intBoardHint
	 */
	public int[][][] getBoardHint() {
		return _intBoardHint;
	}
	/**
	 * [Getter/Setter] _intBoardHint
	 * @param _intBoardHint the _intBoardHint to set
	 */
	public void setBoardHint(int[][][] _intBoardHint) {
		this._intBoardHint = _intBoardHint;
	}




	/**
	 * [Getter/Setter] _intBoardObject
	 * @return int[][][] _intBoardObject
	 */
	public int[][][] getBoardObject() {
		return _intBoardObject;
	}
	/**
	 * [Getter/Setter] _intBoardObject
	 * @param _intBoardObject the _intBoardObject to set
	 */
	public void setBoardObject(int[][][] _intBoardObject) {
		this._intBoardObject = _intBoardObject;
	}




	/**
	 * [Getter/Setter] _intZSize
	 * @return int _intZSize
	 */
	public int getZSize() {
		return _intZSize;
	}
	/**
	 * [Getter/Setter] _intZSize
	 * @param _intZSize the _intZSize to set
	 */
	public void setZSize(int _intZSize) {
		this._intZSize = _intZSize;
	}




	/**
	 * [Getter/Setter] _intColSize
	 * @return int _intColSize
	 */
	public int getColSize() {
		return _intColSize;
	}
	/**
	 * [Getter/Setter] _intColSize
	 * @param _intColSize the _intColSize to set
	 */
	public void setColSize(int _intColSize) {
		this._intColSize = _intColSize;
	}




	/**
	 * [Getter/Setter] _intRowSize
	 * @return int _intRowSize
	 */
	public int getRowSize() {
		return _intRowSize;
	}
	/**
	 * [Getter/Setter] _intRowSize
	 * @param _intRowSize the _intRowSize to set
	 */
	public void setRowSize(int _intRowSize) {
		this._intRowSize = _intRowSize;
	}




	/**
	 * [Getter/Setter] _intHaiCount
	 * @return int _intHaiCount
	 */
	public int getHaiCount() {
		return _intHaiCount;
	}
	/**
	 * [Getter/Setter] _intHaiCount
	 * @param _intHaiCount the _intHaiCount to set
	 */
	public void setHaiCount(int _intHaiCount) {
		this._intHaiCount = _intHaiCount;
	}




	/**
	 * [Getter/Setter] _clsStageData
	 * @return ArrayList<String[]> _clsStageData
	 */
	public ArrayList<String[]> getStageData() {
		return _clsStageData;
	}
	/**
	 * [Getter/Setter] _clsStageData
	 * @param _clsStageData the _clsStageData to set
	 */
	public void setStageData(ArrayList<String[]> _clsStageData) {
		this._clsStageData = _clsStageData;
	}




	/**
	 * [Getter/Setter] _intGameStatus
	 * @return int _intGameStatus
	 */
	public int getGameStatus() {
		return _intGameStatus;
	}
	/**
	 * [Getter/Setter] _intGameStatus
	 * @param _intGameStatus the _intGameStatus to set
	 */
	public void setGameStatus(int _intGameStatus) {
		this._intGameStatus = _intGameStatus;
	}




	/**
	 * [Getter/Setter] _intGameMode
	 * @return int _intGameMode
	 */
	public int getGameMode() {
		return _intGameMode;
	}
	/**
	 * [Getter/Setter] _intGameMode
	 * @param _intGameMode the _intGameMode to set
	 */
	public void setGameMode(int _intGameMode) {
		this._intGameMode = _intGameMode;
	}




	/**
	 * [Getter/Setter] _intGameSize
	 * @return int _intGameSize
	 */
	public int getGameSize() {
		return _intGameSize;
	}
	/**
	 * [Getter/Setter] _intGameSize
	 * @param _intGameSize the _intGameSize to set
	 */
	public void setGameSize(int _intGameSize) {
		this._intGameSize = _intGameSize;
	}




	/**
	 * [Getter/Setter] _clsBlockManager
	 * @return BlockManager _clsBlockManager
	 */
	public BlockManager getBlockManager() {
		return _clsBlockManager;
	}
	/**
	 * [Getter/Setter] _clsBlockManager
	 * @param _clsBlockManager the _clsBlockManager to set
	 */
	public void setBlockManager(BlockManager _clsBlockManager) {
		this._clsBlockManager = _clsBlockManager;
	}




	/**
	 * [Getter/Setter] _clsSelectHai
	 * @return SelectHai _clsSelectHai
	 */
	public SelectHai getSelectHai() {
		return _clsSelectHai;
	}
	/**
	 * [Getter/Setter] _clsSelectHai
	 * @param _clsSelectHai the _clsSelectHai to set
	 */
	public void setSelectHai(SelectHai _clsSelectHai) {
		this._clsSelectHai = _clsSelectHai;
	}




	/**
	 * [Getter/Setter] _clsGameMessageManager
	 * @return GameMessageManager _clsGameMessageManager
	 */
	public GameMessageManager getGameMessageManager() {
		return _clsGameMessageManager;
	}
	/**
	 * [Getter/Setter] _clsGameMessageManager
	 * @param _clsGameMessageManager the _clsGameMessageManager to set
	 */
	public void setGameMessageManager(
			GameMessageManager _clsGameMessageManager) {
		this._clsGameMessageManager = _clsGameMessageManager;
	}




	/**
	 * [Getter/Setter] _intFarstClickZ
	 * @return int _intFarstClickZ
	 */
	public int getFarstClickZ() {
		return _intFarstClickZ;
	}
	/**
	 * [Getter/Setter] _intFarstClickZ
	 * @param _intFarstClickZ the _intFarstClickZ to set
	 */
	public void setFarstClickZ(int _intFarstClickZ) {
		this._intFarstClickZ = _intFarstClickZ;
	}




	/**
	 * [Getter/Setter] _intFarstClickX
	 * @return int _intFarstClickX
	 */
	public int getFarstClickX() {
		return _intFarstClickX;
	}
	/**
	 * [Getter/Setter] _intFarstClickX
	 * @param _intFarstClickX the _intFarstClickX to set
	 */
	public void setFarstClickX(int _intFarstClickX) {
		this._intFarstClickX = _intFarstClickX;
	}




	/**
	 * [Getter/Setter] _intFarstClickY
	 * @return int _intFarstClickY
	 */
	public int getFarstClickY() {
		return _intFarstClickY;
	}
	/**
	 * [Getter/Setter] _intFarstClickY
	 * @param _intFarstClickY the _intFarstClickY to set
	 */
	public void setFarstClickY(int _intFarstClickY) {
		this._intFarstClickY = _intFarstClickY;
	}




	/**
	 * [Getter/Setter] _intRemainCtr
	 * @return int _intRemainCtr
	 */
	public int getRemainCtr() {
		return _intRemainCtr;
	}
	/**
	 * [Getter/Setter] _intRemainCtr
	 * @param _intRemainCtr the _intRemainCtr to set
	 */
	public void setRemainCtr(int _intRemainCtr) {
		this._intRemainCtr = _intRemainCtr;
	}




	/**
	 * [Getter/Setter] _intHintcount
	 * @return int _intHintcount
	 */
	public int getHintcount() {
		return _intHintcount;
	}
	/**
	 * [Getter/Setter] _intHintcount
	 * @param _intHintcount the _intHintcount to set
	 */
	public void setHintcount(int _intHintcount) {
		this._intHintcount = _intHintcount;
	}




	/**
	 * [Getter/Setter] _intPossibleCount
	 * @return int _intPossibleCount
	 */
	public int getPossibleCount() {
		return _intPossibleCount;
	}
	/**
	 * [Getter/Setter] _intPossibleCount
	 * @param _intPossibleCount the _intPossibleCount to set
	 */
	public void setPossibleCount(int _intPossibleCount) {
		this._intPossibleCount = _intPossibleCount;
	}




	/**
	 * [Getter/Setter] _isSound
	 * @return boolean _isSound
	 */
	public boolean isSound() {
		return _isSound;
	}
	/**
	 * [Getter/Setter] _isSound
	 * @param _isSound the _isSound to set
	 */
	public void setIsSound(boolean _isSound) {
		this._isSound = _isSound;
		// 設定値の保存
		WriteSetting();
	}




	/**
	 * [Getter/Setter] _isDispGameBoard
	 * @return boolean _isDispGameBoard
	 */
	public boolean isDispGameBoard() {
		return _isDispGameBoard;
	}
	/**
	 * [Getter/Setter] _isDispGameBoard
	 * @param _isDispGameBoard the _isDispGameBoard to set
	 */
	public void setDispGameBoard(boolean _isDispGameBoard) {
		this._isDispGameBoard = _isDispGameBoard;
	}




	/**
	 * [Getter/Setter] _lngGameTime
	 * @return long _lngGameTime
	 */
	public long getEndGameTime() {
		// Returns the value stored by the last StopTimer, unlike getGameTime, which asks the
		// chronometer directly.
		return _lngGameTime;
	}
	/**
	 * [Getter/Setter] _lngGameTime
	 * @param _lngGameTime the _lngGameTime to set
	 */
	public void setGameTime(long _lngGameTime) {
		this._lngGameTime = _lngGameTime;
	}




	/**
	 * 解放処理
	 * 
	 */
	public synchronized void dealloc() {
		// The frame loop ends, so update() is not called again after this.
		_tRunning = null;
		// ブロックマネージャーの解放
		_clsBlockManager.dealloc();
		// After dealloc the managers are null, so clearObject and the hint methods must not run
		// again.
		_clsBlockManager = null;
		// ゲームメッセージマネージャーの解放
		_clsGameMessageManager.dealloc();
		_clsGameMessageManager = null;
		if (_clsSelectHai != null) {
			// 選択牌エフェクトの解放
			_clsSelectHai.dealloc();
			_clsSelectHai = null;
		}
	}

	/**
	 * ステージデータのロード
	 * 
	 */
	public void loadStage() {
		BufferedReader br = null;
		// Each line of the raw resource becomes one String array, so list index N is stage N as
		// read by setStage.
		_clsStageData = new ArrayList<String[]>();
		String line;
		String[] args;
		try {
			// ステージデータのロード
			InputStream is = _ApplicationContext.getResources().openRawResource(
					R.raw.jsolidata);
			br = new BufferedReader(new InputStreamReader(is));
			do {
				// ステージデータから１行ずつ読み込み
				line = br.readLine();
				if (line != null) {
					// Splits on commas. setStage expects MAX_Z * MAX_ROW * MAX_COL cell values
					// followed by one game-size value.
					args = Token.tokenToArgs(line, ",");
					_clsStageData.add(args);
				}
			} while (line != null);
		} catch (FileNotFoundException e) {
			// A read failure is only printed; the list keeps whatever lines were read before it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新しいコンを作成する
	 * 
	 */
	public void newGame() {
		Log.i("Debug", "#### newGame start ####");
		// 現在のステータスをゲーム準備にする
		_intGameStatus = Define.GAME_STATUS_NEW;
		// ヒントカウンターの初期化
		_intHintcount = 0;
		// ボードの初期化
		MatrixUtils.fill(_intBoard, -1);
		MatrixUtils.fill(_intBoardObject, -1);
		// オブジェクトを初期化
		clearObject();
		Log.i("Debug", "#### newGame end ####");
	}

	/**
	 * ゲームをスタートする
	 * 
	 */
	public void startGame(int intGameMode) {
		// Only hands the mode to the layout; no board is built in this method.
		_MainLayoutObject.runProcess(intGameMode);
	}

	/**
	 * ゲームをスタートする
	 * 
	 */
	public void startGameRun(int intGameMode) {
		// The mode given here becomes the stage index that createBoard passes to setStage.
		Log.i("Debug", "#### startGameRun start ####");
		// 現在のステータスをゲーム中にする
		_intGameStatus = Define.GAME_STATUS_PLAY;
		// ヒントカウンターの初期化
		_intHintcount = 0;
		// ゲームモード保持
		_intGameMode = intGameMode;
		// オブジェクトを初期化
		clearObject();
		// ブロック作成
		createBoard();
		Log.i("Debug", "#### startGameRun end ####");
	}

	/**
	 * リトライ
	 * 
	 */
	public void retryGame() {
		// 現在のステータスをゲーム中にする
		_intGameStatus = Define.GAME_STATUS_PLAY;
		// ヒントカウンターの初期化
		_intHintcount = 0;
		// オブジェクトを初期化
		clearObject();
		// ブロック作成
		createBoard();
		// タイマースタート
		StartTimer();
	}

	/**
	 * あきらめる
	 * 
	 */
	public void giveupGame() {
		// タイマーストップ
		StopTimer();
		// 現在のステータスをゲーム終了にする
		_intGameStatus = Define.GAME_STATUS_END;
		// ブロックのギブアップ処理
		_clsBlockManager.giveUp();
	}
	/**
	 * クリアした
	 * 
	 */
	public void endGame() {
		// タイマーストップ
		StopTimer();
		// 現在のステータスをゲーム終了にする
		_intGameStatus = Define.GAME_STATUS_END;
		// ゲームメニューを表示
		_MainLayoutObject.EventEndGame();
		// Message 0 and sound 4 mark a clear, while endGameTezumari uses message 1 and sound 5 for
		// a dead end.
		_clsGameMessageManager.addGameMessage(0);
		EvtPlaySound(4);
	}

	/**
	 * 手詰まり
	 * 
	 */
	public void endGameTezumari() {
		// タイマーストップ
		StopTimer();
		// 現在のステータスをゲーム終了にする
		_intGameStatus = Define.GAME_STATUS_END;
		// ゲームメニューを表示
		_MainLayoutObject.EventTezumari();
		_clsGameMessageManager.addGameMessage(1);
		EvtPlaySound(5);
	}

	/**
	 * オブジェクトを初期化
	 * 
	 */
	public void clearObject() {
			// The wall-clock timing is only logged and affects nothing.
			long start = System.currentTimeMillis();
		_clsBlockManager.initialize();
		_clsGameMessageManager.initialize();
		if (_clsSelectHai != null) _clsSelectHai = null;
		_clsSelectHai = null;
		_intFrameCount = 0;
		// 遊べる牌のセット
		_isDispGameBoard = false;
		// 最初にクリックした牌を保持用
		_intFarstClickZ = -1;
		_intFarstClickX = -1;
		_intFarstClickY = -1;
			long stop = System.currentTimeMillis();
				Log.d("clearObject", "Time:"+(stop-start));
	}

	/**
	 * ジャンソリボード生成
	 * 
	 */
	public void createBoard() {
			long start = System.currentTimeMillis();
		try {
			_intPossibleCount = 0;
			// The game mode is used directly as the stage number.
			int intStageCnt = _intGameMode;
			// Deals repeatedly until at least four removable pairs exist. Each pass reloads the
			// stage, reshuffles and rebuilds every block, so the faces and blocks from an earlier
			// pass are discarded.
			while (_intPossibleCount < 4) {
					long start1 = System.currentTimeMillis();
				// setStage refills _intBoard with the stage's raw values and returns how many
				// cells are occupied.
				_intHaiCount = setStage(intStageCnt);
				_intRemainCtr = _intHaiCount;
					long stop1 = System.currentTimeMillis();
					Log.d("createBoard", "Time1:"+(stop1-start1));
					long start2 = System.currentTimeMillis();
				// boardの再配置
				PlacementBoard();
					long stop2 = System.currentTimeMillis();
					Log.d("createBoard", "Time2:"+(stop2-start2));
					long start3 = System.currentTimeMillis();
				// Discards blocks from the previous attempt before the new ones are added.
				_clsBlockManager.initialize();
				for (int z = 0; z < Define.MAX_Z; z++) {
					for (int y = 0; y < Define.MAX_ROW; y++) {
						for (int x = 0; x < Define.MAX_COL; x++) {
							// Only cells with a face get a block, and the index that add returns
							// is how later code finds that tile's block.
							if ((_intBoard[z][x][y] >= 0)) {
								_intBoardObject[z][x][y] = _clsBlockManager.add(z, x, y, _intGameSize, _intBoard[z][x][y]);
							}
						}
					}
				}
					long stop3 = System.currentTimeMillis();
					Log.d("createBoard", "Time3:"+(stop3-start3));
				// Counts pairs without marking any hints.
				_intPossibleCount = getNextCount(false);
			}
			// Set only when the loop finishes normally; an exception anywhere above leaves it
			// false.
			_isDispGameBoard = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
			long stop = System.currentTimeMillis();
			Log.d("createBoard", "Time:"+(stop-start));
	}
	
	/**
	 * ジャンソリボード再配置
	 * 
	 */
	public void PlacementBoard() {
		int intBoardMax;
		int intBoardCount[];
		int intBoard[];
		int intSetHai[];
		int intNext;
		int intIndex;
		
		// Deals only when the tile count is even; an odd count leaves the stage's raw values in
		// _intBoard.
		if (_intHaiCount % 2 == 0) {
			// Tiles are grouped into sets of four that share a face, with a final set of two when
			// the count is 2 mod 4. For example, 10 tiles give 3 sets holding 4, 4 and 2.
			intBoardMax = _intHaiCount / 4;
			if (!(_intHaiCount % 4 == 0)) intBoardMax++;
			intBoard = new int[_intHaiCount];
			intBoardCount = new int[intBoardMax];
			for (int i = 0; i < _intHaiCount; i++) {
				intBoard[i] = 0;
			}
			for (int i = 0; i < intBoardMax; i++) {
				if (i == intBoardMax - 1 && !(_intHaiCount % 4 == 0)) {
					intBoardCount[i] = 2;
				} else {
					intBoardCount[i] = 4;
				}
			}

			// Each tile draws a random set that still has room. The set sizes add up to the tile
			// count, so every set ends exactly full and each face appears an even number of times.
			for (int i = 0; i < _intHaiCount; i++) {
				do {
					intNext = Define.arc4random() % intBoardMax;
				} while (!(intBoardCount[intNext] > 0));

				// The set number modulo 39 gives the face slot, so set 39 shares slot 0 with set
				// 0.
				intBoard[i] = intNext % 39;
				intBoardCount[intNext]--;
			}

			// Face values 1 to 39 are shuffled, so the same set numbers get different faces on
			// each deal.
			intSetHai = new int[39];
			for (int i = 0; i < 39; i++) {
				intSetHai[i] = i + 1;
			}
			for (int i = 0; i < 39 - 1; i++) {
				// Swaps slot i only with a strictly later slot, anywhere from i + 1 to 38.
				intIndex = (i + 1) + (Define.arc4random() % ((39 - 1) - i));
				int intSwap = intSetHai[i];
				intSetHai[i] = intSetHai[intIndex];
				intSetHai[intIndex] = intSwap;
			}
			intIndex = 0;
			// Writes faces into occupied cells in layer, column, row order. These are the same
			// cells setStage counted, so intIndex ends at _intHaiCount.
			for (int intZ = 0; intZ < Define.MAX_Z; intZ++) {
				for (int intX = 0; intX < Define.MAX_COL; intX++) {
					for (int intY = 0; intY < Define.MAX_ROW; intY++) {
						if (_intBoard[intZ][intX][intY] >= 0) {
							_intBoard[intZ][intX][intY] = intSetHai[intBoard[intIndex]];
							intIndex++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * ボードをセットする
	 * 
	 * @param intStageCnt
	 */
	public int setStage(int intStageCnt) {
		int intCount = 0;
		int intStageNo = intStageCnt;
		// Negative stage numbers fall back to stage 0; a number past the end of the list makes get
		// throw.
		if (intStageCnt <= 0) intStageNo = 0;
		_intZSize = 0;
		MatrixUtils.fill(_intBoard, -1);
		MatrixUtils.fill(_intBoardObject, -1);
		String[] clsMapData = _clsStageData.get(intStageNo);
		// Cells are stored layer by layer, and within a layer row by row with the column changing
		// fastest.
		for(int intIndex = 0; intIndex < (Define.MAX_Z * Define.MAX_ROW * Define.MAX_COL); intIndex++) {
			 // With a layer of L = MAX_ROW * MAX_COL cells, index L + MAX_COL + 2 gives z = 1, x =
			 // 2, y = 1.
			 int intZ = intIndex / (Define.MAX_ROW * Define.MAX_COL);
			 int intX = (intIndex - ((intIndex / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) % Define.MAX_COL;
			 int intY = (intIndex - ((intIndex / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) / Define.MAX_COL;
			// parseInt throws on a non-numeric field, and that exception reaches the catch in
			// createBoard.
			_intBoard[intZ][intX][intY] = Integer.parseInt(clsMapData[intIndex]);
			if (_intBoard[intZ][intX][intY] >= 0) {
				intCount++;
				// Because layers are visited in ascending order, this ends as the highest layer
				// that has any tile.
				_intZSize = intZ;
			}
		}
		// The value after the last cell is the game size code.
		_intGameSize = Integer.parseInt(clsMapData[(Define.MAX_Z * Define.MAX_ROW * Define.MAX_COL)]);
		// Unknown size codes fall back to the 3 by 2 layout of size 0.
		switch (_intGameSize) {
		case 0:
			_intColSize = 3;
			_intRowSize = 2;
			break;
		case 1:
			_intColSize = 6;
			_intRowSize = 6;
			break;
		case 2:
			_intColSize = 9;
			_intRowSize = 6;
			break;
		case 3:
			_intColSize = 14;
			_intRowSize = 11;
			break;
		default:
			_intColSize = 3;
			_intRowSize = 2;
			break;
		}
		// Starting hints equal the size code, so size 0 starts with none.
		_intHintcount = _intGameSize;
		return intCount;
	}

	/**
	 * ボードがクリックされた場合の処理
	 * 
	 * @param intClickX
	 *            , intClickY
	 */
	public boolean clickBoard(int intClickX, int intClickY) {
		// 選択牌のクリア
		clearSelectHai();
		// Returns false only when the game is not in play; during play it returns true even when
		// the touch hits no tile.
		if (_intGameStatus != Define.GAME_STATUS_PLAY) {
			return false;
		}
		// The touch point is moved up by 3 before mapping, and x is used as is.
		int intX = (intClickX - 0);
		int intY = (intClickY - 3);
		int[][] intZX = new int[Define.MAX_Z][4];
		int[][] intZY = new int[Define.MAX_Z][4];
		int intIndexX;
		int intIndexY;
		int intLeftPos;
		int intTopPos;
		int intWidth = 0;
		int intHeight = 0;
		MatrixUtils.fill(intZX, 0);
		MatrixUtils.fill(intZY, 0);
		// For each layer and each of four half-tile offsets i, the touch is turned into a
		// whole-tile index on that layer. i / 2 shifts it by half a tile in x and i % 2 by half a
		// tile in y.
		for (int z = 0; z <= _intZSize; z++) {
			for (int i = 0; i < 4; i++) {
				intIndexX = -1;
				intIndexY = -1;
				intLeftPos = 0;
				intTopPos = 0;
				intWidth = 0;
				intHeight = 0;
				switch (_intGameSize) {
				case 0:
					// Higher layers are offset by z * 12 pixels here (6, 4 and 3 for the other
					// sizes), and this is added back before dividing by the tile size.
					intLeftPos = (intX - 25) - ((i / 2) * 102 / 2) + (z * 12);
					intTopPos = (intY - 46) - ((i % 2) * 132 / 2) + (z * 12);
					intWidth = 90;
					intHeight = 120;
					break;
				case 1:
					intLeftPos = (intX - 25) - ((i / 2) * 52 / 2) + (z * 6);
					intTopPos = (int) ((intY - 47.5f) - ((i % 2) * 66 / 2) + (z * 6));
					intWidth = 46;
					intHeight = 60;
					break;
				case 2:
					intLeftPos = (intX - 25) - ((i / 2) * 34 / 2) + (z * 4);
					intTopPos = (intY - 48) - ((i % 2) * 44 / 2) + (z * 4);
					intWidth = 30;
					intHeight = 40;
					break;
				case 3:
					// At size 3, a touch at (51, 37) gives intX 51 and intY 34. For z 0 and i 0,
					// left is 44 and top is 29, giving tile (2, 1) and lattice cell (4, 2). For i
					// 1, top is 13, giving cell (4, 1).
					intLeftPos = (intX - 7) - ((i / 2) * 26 / 2) + (z * 3);
					intTopPos = (intY - 5) - ((i % 2) * 32 / 2) + (z * 3);
					intWidth = 22;
					intHeight = 29;
					break;
				}
				// Negative positions are skipped, because integer division would round a small
				// negative value up to tile 0.
				if (intLeftPos >= 0 && intTopPos >= 0) {
					intIndexX = intLeftPos / intWidth;
					intIndexY = intTopPos / intHeight;
				}
				intZX[z][i] = intIndexX;
				intZY[z][i] = intIndexY;
			}
		}
		boolean blnSelect = false;
		// Layers are searched from the top down, so the highest occupied cell under the touch is
		// the one chosen.
		for (int z = _intZSize; z >= 0; z--) {
			for (int i = 0; i < 4; i++) {
				if ((intZX[z][i] >= 0) && (intZY[z][i] >= 0)) {
					// Doubling the tile index and adding the half offset gives the lattice cell;
					// for example, tile 2 with i / 2 = 1 gives column 5.
					intIndexX = (intZX[z][i] * 2) + (i / 2);
					intIndexY = (intZY[z][i] * 2) + (i % 2);
					// Cells past the lattice edge are rejected before the grid is read.
					if ((intIndexX < (_intColSize * 2) - 1)
							&& (intIndexY < (_intRowSize * 2) - 1)
							&& (_intBoard[z][intIndexX][intIndexY] >= 0)) {
						haiSelect(z, intIndexX, intIndexY);
						blnSelect = true;
					}
				}
				// Stops at the first hit, so each touch passes at most one tile to haiSelect.
				if (blnSelect)
					return true;
			}
		}
		return true;
	}

	/**
	 * ボードがクリックされた場合の選択牌のセットのみ
	 * 
	 * @param intClickX
	 *            , intClickY
	 */
	public boolean selectBoard(int intClickX, int intClickY) {
		// 選択牌のクリア
		clearSelectHai();
		if (_intGameStatus != Define.GAME_STATUS_PLAY) {
			return false;
		}
		int intX = (intClickX - 0);
		int intY = (intClickY - 3);
		int[][] intZX = new int[Define.MAX_Z][4];
		int[][] intZY = new int[Define.MAX_Z][4];
		int intIndexX;
		int intIndexY;
		int intLeftPos;
		int intTopPos;
		int intWidth = 0;
		int intHeight = 0;
		MatrixUtils.fill(intZX, 0);
		MatrixUtils.fill(intZY, 0);
		for (int z = 0; z <= _intZSize; z++) {
			for (int i = 0; i < 4; i++) {
				intIndexX = -1;
				intIndexY = -1;
				intLeftPos = 0;
				intTopPos = 0;
				intWidth = 0;
				intHeight = 0;
				switch (_intGameSize) {
				case 0:
					intLeftPos = (intX - 25) - ((i / 2) * 102 / 2) + (z * 12);
					intTopPos = (intY - 46) - ((i % 2) * 132 / 2) + (z * 12);
					intWidth = 90;
					intHeight = 120;
					break;
				case 1:
					intLeftPos = (intX - 25) - ((i / 2) * 52 / 2) + (z * 6);
					intTopPos = (int) ((intY - 47.5f) - ((i % 2) * 66 / 2) + (z * 6));
					intWidth = 46;
					intHeight = 60;
					break;
				case 2:
					intLeftPos = (intX - 25) - ((i / 2) * 34 / 2) + (z * 4);
					intTopPos = (intY - 48) - ((i % 2) * 44 / 2) + (z * 4);
					intWidth = 30;
					intHeight = 40;
					break;
				case 3:
					intLeftPos = (intX - 7) - ((i / 2) * 26 / 2) + (z * 3);
					intTopPos = (intY - 5) - ((i % 2) * 32 / 2) + (z * 3);
					intWidth = 22;
					intHeight = 29;
					break;
				}
				if (intLeftPos >= 0 && intTopPos >= 0) {
					intIndexX = intLeftPos / intWidth;
					intIndexY = intTopPos / intHeight;
				}
				intZX[z][i] = intIndexX;
				intZY[z][i] = intIndexY;
			}
		}
		boolean blnSelect = false;
		for (int z = _intZSize; z >= 0; z--) {
			for (int i = 0; i < 4; i++) {
				if ((intZX[z][i] >= 0) && (intZY[z][i] >= 0)) {
					intIndexX = (intZX[z][i] * 2) + (i / 2);
					intIndexY = (intZY[z][i] * 2) + (i % 2);
					if ((intIndexX < (_intColSize * 2) - 1)
							&& (intIndexY < (_intRowSize * 2) - 1)
							&& (_intBoard[z][intIndexX][intIndexY] >= 0)) {
						// The top occupied tile under the touch decides the result. If that tile
						// is blocked, the method returns false and no lower tile is tried.
						if (!haiSelectCheck(z, intIndexX, intIndexY)) return false;
						float
								fltX, fltY;
						float
								fltFukiX, fltFukiY;
						int
								intHaiX, intHaiY;
						int intKind = 0;
						float
								fltOffsetX = 17;
						float
								fltOffsetY = 22;

						// The popup position uses 22 by 29 pixels per tile and 13 by 16 per half
						// step, less 3 per layer. Cell (4, 2) on layer 0 gives intHaiX 48 and
						// intHaiY -33 before the flip below.
						intHaiX = ((intIndexX / 2) * 22 + (intIndexX % 2) * 13) - (z * 3) + 0 + 7 - 3;
						intHaiY = ((intIndexY / 2) * 29 + (intIndexY % 2) * 16) - (z * 3) + 3 + 5 - 70;
						fltX = Define.pointToBoardPoint(intHaiX + fltOffsetX, 0);
						fltY = Define.pointToBoardPoint(intHaiY + fltOffsetY, 1);
						fltFukiX = Define.pointToBoardPoint((intHaiX - (3f) + (fltOffsetX + 3f)), 0);
						fltFukiY = Define.pointToBoardPoint((intHaiY - (4f) + (fltOffsetY + 13f)), 1);
						// 上端にはみ出す場合は牌の下側に表示する
						if (intHaiY < 3f) {
							intKind = 1;
							// Placed 70 below the tile instead of 70 above, so the cell (4, 2)
							// example becomes 107.
							intHaiY = ((intIndexY / 2) * 29 + (intIndexY % 2) * 16) - (z * 3) + 3 + 5 + 70;
							fltY = Define.pointToBoardPoint(intHaiY + fltOffsetY, 1);
							// In this case the tail y works out to intHaiY + 13, compared with
							// intHaiY + 31 in the normal case.
							fltFukiY = Define.pointToBoardPoint((intHaiY - fltOffsetY + (fltOffsetY + 13f)), 1);
						}
						// 牌を選択状態にする
						if (_clsSelectHai != null) _clsSelectHai = null;
						// The popup shows the face of the touched tile, and intKind 1 marks the
						// below-tile placement.
						_clsSelectHai = new SelectHai(
								fltX,
								fltY,
								fltFukiX,
								fltFukiY,
								_intBoard[z][intIndexX][intIndexY],
								intKind);
						blnSelect = true;
					}
				}
				if (blnSelect)
					return true;
			}
		}
		return true;
	}
	
	/**
	 * 選択牌のクリア
	 * 
	 */
	public void clearSelectHai() {
		if (_clsSelectHai != null) {
			_clsSelectHai = null;
		}
	}
	
	/**
	 * 牌が選択された場合の処理
	 * 
	 * @param intZ,intX,intY
	 */
	public void haiSelect(int intZ, int intX, int intY) {
		// A blocked tile is ignored, with no sound and no change of state.
		if (haiSelectCheck(intZ, intX, intY)) {
			boolean blnChangeFlg = false;

			// With no first pick yet, this tile is remembered and its block is highlighted.
			if (_intFarstClickZ == -1 || _intFarstClickX == -1 || _intFarstClickY == -1) {
				_intFarstClickZ = intZ;
				_intFarstClickX = intX;
				_intFarstClickY = intY;
				blnChangeFlg = true;
				Block clsBlock = _clsBlockManager.getBlock(_intBoardObject[intZ][intX][intY]);
				if (clsBlock.isActive()) {
					clsBlock.selected();
				}
				EvtPlaySound(3);
			} else 
			if (_intFarstClickZ == intZ && _intFarstClickX == intX && _intFarstClickY == intY) {
				_intFarstClickZ = -1;
				_intFarstClickX = -1;
				_intFarstClickY = -1;
				blnChangeFlg = true;
				Block clsBlock = _clsBlockManager.getBlock(_intBoardObject[intZ][intX][intY]);
				if (clsBlock.isActive()) {
					clsBlock.deselected();
				}
				EvtPlaySound(3);
			} else if (checkSelectHaiErase(_intFarstClickZ, _intFarstClickX, _intFarstClickY, intZ, intX, intY)) {
				_intFarstClickZ = -1;
				_intFarstClickX = -1;
				_intFarstClickY = -1;
				blnChangeFlg = true;
				// Sound 1 is skipped when the removal empties the board or leaves no pairs; the
				// end sounds cover those cases.
				if (_intRemainCtr != 0 && _intPossibleCount > 0) EvtPlaySound(1);
				clearHint();
			} else {
				// When the faces differ, sound 2 plays and the first pick stays selected.
				EvtPlaySound(2);
			}

			// Both end checks use the counts last set by a removal, and a clear takes priority
			// over a dead end.
			if (blnChangeFlg) {
				if (_intRemainCtr == 0) {
					endGame();
				} else if (_intPossibleCount <= 0) {
					endGameTezumari();
				}
			}
		}
	}

	/**
	 * 牌が選択できるかチェック
	 * 
	 * @param intZ, intX, intY
	 */
	public boolean haiSelectCheck(int intZ, int intX, int intY) {
		// Tiles sit on a half-tile lattice, so a side neighbour is two columns away and may be
		// offset by up to one row.
		boolean blnLeftCheck = true;
		// The left side is checked only when column x - 2 exists.
		if (intX > 1) {
			blnLeftCheck = true;
			for (int i = -1; i < 2; i++) {
				int intCheckY = intY + i;
				if ((intCheckY >= 0) && (intCheckY < (_intRowSize * 2) - 1)) {
					if (_intBoard[intZ][intX - 2][intCheckY] >= 0) {
						blnLeftCheck = false;
						break;
					}
				}
			}
		}
		boolean blnRightCheck = true;
		// The right side is checked only when x + 2 stays on the lattice; for example, 3 columns
		// give cells 0 to 4, so the check runs for x below 3.
		if (intX < ((_intColSize - 1) * 2) - 1) {
			blnRightCheck = true;
			for (int i = -1; i < 2; i++) {
				int intCheckY = intY + i;
				if ((intCheckY >= 0) && (intCheckY < (_intRowSize * 2) - 1)) {
					if (_intBoard[intZ][intX + 2][intCheckY] >= 0) {
						blnRightCheck = false;
						break;
					}
				}
			}
		}
		// A tile is free when at least one side is open, and blocked when both sides are occupied.
		if (!blnLeftCheck && !blnRightCheck) {
			// 選択不可
			return false;
		} 
		// Layers 9 and above have no layer checked above them.
		if (intZ >= 9) {
			// 選択可能
			return true;
		} 
		// Any occupied cell within one lattice step on the layer above overlaps this tile and
		// blocks it.
		for (int x = -1; x < 2; x++) {
			int intCheckX = intX + x;
			if ((intCheckX >= 0) && (intCheckX < (_intColSize * 2) - 1)) {
				for (int y = -1; y < 2; y++) {
					int intCheckY = intY + y;
					if ((intCheckY >= 0) && (intCheckY < (_intRowSize * 2) - 1)) {
						if (_intBoard[intZ + 1][intCheckX][intCheckY] >= 0) {
							// 選択不可
							return false;
						}
					}
				}
			}
		}
		// 選択可能
		return true;
	}

	/**
	 * 選択された牌が同じものか判断
	 * 
	 * @param intZ, intX, intY ,intZ2, intX2,intY2
	 */
	public boolean checkSelectHaiErase(int intZ, int intX, int intY, int intZ2, int intX2, int intY2) {
		boolean blnRet = false;
		// Only the faces are compared; both positions already passed haiSelectCheck when they were
		// picked.
		if (_intBoard[intZ][intX][intY] == _intBoard[intZ2][intX2][intY2]) {
			_clsBlockManager.getBlock(_intBoardObject[intZ2][intX2][intY2]).selected();
			_intBoard[intZ][intX][intY] = -1;
			_intBoard[intZ2][intX2][intY2] = -1;
			// Block indices are read before the object grid is cleared below; doing those steps in
			// the other order would look up index -1.
			_clsBlockManager.getBlock(_intBoardObject[intZ][intX][intY]).erase();
			_clsBlockManager.getBlock(_intBoardObject[intZ2][intX2][intY2]).erase();
			_intBoardObject[intZ][intX][intY] = -1;
			_intBoardObject[intZ2][intX2][intY2] = -1;
			_intRemainCtr -= 2;
			// Recounts after the grid change, so haiSelect can detect a dead end.
			_intPossibleCount = getNextCount(false);
			blnRet = true;
		}
		return blnRet;
	}

	/**
	 * 次に選択可能な組を返す。
	 * 
	 */
	public int getNextCount(boolean blnSetHint) {
			long start = System.currentTimeMillis();
		int intRet = 0;
		try {
			int intZ;
			int intX;
			int intY;
			int intZ2;
			int intX2;
			int intY2;
			// Each occupied, free cell is paired with every later cell by linear index, so each
			// unordered pair is counted once; four free tiles of one face count as 6 pairs.
			for (int intIndex = 0; intIndex < (Define.MAX_Z * Define.MAX_ROW * Define.MAX_COL); intIndex++) {
				intZ = intIndex / (Define.MAX_ROW * Define.MAX_COL);
				intX = (intIndex - ((intIndex / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) % Define.MAX_COL;
				intY = (intIndex - ((intIndex / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) / Define.MAX_COL;
				if ((_intBoard[intZ][intX][intY] >= 0)
						&& haiSelectCheck(intZ,
								intX, intY)) {
					for (int intIndex2 = intIndex + 1; intIndex2 < (Define.MAX_Z * Define.MAX_ROW * Define.MAX_COL); intIndex2++) {
						intZ2 = intIndex2 / (Define.MAX_ROW * Define.MAX_COL);
						intX2 = (intIndex2 - ((intIndex2 / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) % Define.MAX_COL;
						intY2 = (intIndex2 - ((intIndex2 / (Define.MAX_ROW * Define.MAX_COL)) * (Define.MAX_COL * Define.MAX_ROW))) / Define.MAX_COL;
						if ((_intBoard[intZ2][intX2][intY2] >= 0)
								&& haiSelectCheck(intZ2, intX2,
										intY2)) {
							if (_intBoard[intZ][intX][intY] == _intBoard[intZ2][intX2][intY2]) {
								intRet++;
								// When blnSetHint is true, every matching pair is highlighted, not
								// just one.
								if (blnSetHint) {
									_clsBlockManager.getBlock(_intBoardObject[intZ][intX][intY]).hinted();
									_clsBlockManager.getBlock(_intBoardObject[intZ2][intX2][intY2]).hinted();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the scan, and the method returns the pairs counted so far.
			e.printStackTrace();
		}
			long stop = System.currentTimeMillis();
			Log.d("getNextCount", "Time:"+(stop-start));
		return intRet;
	}

	/**
	 * 画面イベントのヒント処理
	 * 
	 */
	public void setHint() {
		// Clears the old highlights, marks all current pairs, then lowers _intHintcount; no lower
		// bound is applied here.
		EvtPlaySound(6);
		// ヒントが表示されているものをクリア
		clearHint();
		// 次に選択可能な組を返す。引数:true ヒントをセット false:ヒントをセットしない
		getNextCount(true);
		// ヒントカウンターデクリメント
		_intHintcount--;
	}

	/**
	 * ヒントが表示されているものをクリア
	 * 
	 */
	public void clearHint() {
		_clsBlockManager.clearHint();
	}

	/**
	 * 効果オブジェクトの更新
	 * 
	 */
	public synchronized void update() {
		// A pass that began before dealloc finds the managers released and does nothing.
		if (_clsBlockManager == null) return;
		_intFrameCount++;

		// Wraps the counter so it stays far below the int limit.
		if (_intFrameCount > 1000000) _intFrameCount = 0;
		
		// ブロック更新処理
		_clsBlockManager.update();
		// The popup exists only while a selection is shown, so it may be null.
		if (_clsSelectHai != null) _clsSelectHai.update();
		_clsGameMessageManager.update();
	}
	
	public int BoardZXY(int Z, int X, int Y) {
		// Face at the given cell, or -1 when it is empty; the indices are not bounds-checked.
		return _intBoard[Z][X][Y];
	}



	/**
	 * 効果音のプレイ
	 * 
	 * @param intSoundCode
	 *            効果音のコード
	 */
	public void EvtPlaySound(int intSoundCode) {
		if (_isSound) {
			int _intId;
			// Any unknown code plays sound 0.
			switch (intSoundCode) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				_intId = _intSoundIds[intSoundCode];
				break;
			default:
				_intId = _intSoundIds[0];
				break;
			}
			try {
				// Plays with priority 1, no loop and normal rate; an exception from play is only
				// printed.
				_SoundPool.play(_intId, 100.0f, 100.0f, 1, 0, 1.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ゲーム時間の開始
	 * 
	 */
	public long StartTimer() {
		_lngGameTime = 0L;
		return _MainLayoutObject.StartChronometer();
	}

	/**
	 * ゲーム時間の再開
	 * 
	 */
	public long ReStartTimer() {
		return _MainLayoutObject.ReStartChronometer(_lngGameTime);
	}

	/**
	 * ゲーム時間の停止
	 * 
	 */
	public void StopTimer() {
		// Stores the elapsed time, so ReStartTimer and getEndGameTime can use it.
		_lngGameTime = _MainLayoutObject.StopChronometer();
	}

	public long getGameTime() {
		// Live chronometer reading, as opposed to the stored value from getEndGameTime.
		return _MainLayoutObject.getChronometer();
	}

	public void ReleaseResources() {
		// After this the timer methods can no longer be called, and the frame loop ends.
		_tRunning = null;
		_MainLayoutObject = null;
		_SoundPool.release();
	}

	/**
	 * 設定値を読み込む
	 * 
	 */
	public void ReadSetting() {
		SharedPreferences pref = _ApplicationContext
				.getSharedPreferences("TigerJSori", Context.MODE_PRIVATE);
		// Sound defaults to off when no value has been saved.
		_isSound = pref.getBoolean(Define.KEY_SOUND, false);
	}

	/**
	 * 設定値を保存する
	 * 
	 */
	public void WriteSetting() {
		SharedPreferences pref = _ApplicationContext
				.getSharedPreferences("TigerJSori", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(Define.KEY_SOUND, _isSound);
		// commit writes synchronously on the calling thread.
		e.commit();
	}

	@Override
	public void run() {
		Thread thisThread=Thread.currentThread(); 
		_tRunning=thisThread; 
		long lastTime = System.nanoTime();
        long lastTimeBySeconds = lastTime;
        // Target frame interval is floor(1,000,000,000 / 30) = 33,333,333 ns.
        long frequency = (long)Math.floor(TimeUnit.SECONDS.toNanos(1) / 30.0);
        // Frames counted between each second
        long frame = 0;

        // Keeps running only while _tRunning still names this thread.
        while (thisThread==_tRunning) {
        	long currTime = System.nanoTime();
            long elapsedTime = currTime - lastTime;

            // A frame runs once more than one interval has passed since the last one; otherwise
            // the thread sleeps for the remainder.
            if (elapsedTime > frequency) {
            	
            	// lastTime takes the actual current time, so a late frame does not trigger extra
            	// catch-up frames.
            	lastTime = currTime;
				frame++;
				long elapsedTimeBySeconds = currTime - lastTimeBySeconds;
				// Once a second, FPS is computed as frames times 1e9 divided by the nanoseconds
				// elapsed; 30 frames in 1,000,000,000 ns gives 30.0.
				if (elapsedTimeBySeconds >= TimeUnit.SECONDS.toNanos(1)) {
					// 1秒経過した
                    _fltMeasuredFps = (float)((double)TimeUnit.SECONDS.toNanos(frame) / (double)elapsedTimeBySeconds);
					lastTimeBySeconds = lastTime;
					// 1秒毎にリセット
					frame = 0;
				}
				
				// update is synchronized with dealloc, so a frame pass never overlaps the release
				// of the managers.
				update();

            } else {
            	long intervalTimeNanoseconds = frequency - elapsedTime;
                try {
                	// Sleep for the optimal interval time.
                    TimeUnit.NANOSECONDS.sleep(intervalTimeNanoseconds);
                } catch (InterruptedException e) {
                	// An interrupt is only printed; the loop goes on and rechecks _tRunning.
                	e.printStackTrace();
                }
            }
        }
	}
}
