/*
 * Binds the game screen's views to the game object held by MainActivity, and keeps their
 * visibility and enabled state in step with play. setObject must run first: it looks up the views,
 * wires the click handlers and builds the give-up dialog, and the other methods use those fields.
 * Button and timer changes are posted through a Handler owned by this object, so callers such as
 * the loading thread in runProcess can request them and they run later on that handler's thread.
 * The chronometer methods return base or elapsed times in elapsedRealtime milliseconds for resume
 * data. registRanking stores a finished time and may offer a rank-in dialog.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.co.ralberix.android.Ranking.RankingService;

/**
 * ゲームビューの画面オブジェクトを管理するクラス。
 */
public class MainLayoutObject
{
	/**
	 * Bound to the thread that constructs this object, and every Runnable posted below runs there;
	 * Android views may only be touched from the thread that created them, so this object must be
	 * built on the UI thread.
	 */
	private Handler _Handler = new Handler();

	/**
	 * Every game action in this class goes through this activity's getJSoriGameGame().
	 */
	private MainActivity _activity;
    private ImageView _LogoView;
    /**
     * Set by setObject and cleared by ReleaseResources; after that, calls that use it would see
     * null.
     */
    private MainGLSurfaceView _gameBoardView;
    
	/**
	 * Null until runProcess first creates it, and dismissed by runProcess or killDialog.
	 */
	private ProgressDialog _progressDialog;
    private TextView _textTimer;				// タイマーテキスト
    private Chronometer _chronometerTimer;	// タイマー
    private TextView _textHintCount;			// ヒント残数テキスト
    private TextView _textSelectGame;		// ゲームレベル名表示テキスト
    private Button _buttonHint;				// ヒントボタン
    private Button _buttonFukidashi;			// 吹き出しボタン
    private Button _buttonNewGame;			// 新規ゲームボタン
    private Button _buttonRetry;				// リトライボタン
    private Button _buttonData;				// データボタン
    private Button _buttonReturn;			// 戻るボタン
    
	/**
	 * Built once in setObject; New Game shows it during play, and its OK button gives up the game.
	 */
	private AlertDialog _alertDialogEndGame;// 終了確認ダイアログ

	/** 
	 * アクティビティのオブジェクト取得。
	 * @return アクティビティオブジェクト。
	 */
	public MainActivity getActivity() {
		return _activity;
	}

	/** 
	 * アクティビティのオブジェクト設定。
	 * @param activity アクティビティオブジェクト。
	 */
	public void setActivity(MainActivity activity) {
		this._activity = activity;
	}

	/**
	 * ロゴ画面オブジェクト取得。
	 * @return ロゴ画面オブジェクト。
	 */
	public ImageView getLogoView() {
		return _LogoView;
	}

	/**
	 * ロゴ画面オブジェクト設定。
	 * @param logoView ロゴ画面オブジェクト。
	 */
	public void setLogoView(ImageView logoView) {
		this._LogoView = logoView;
	}

	/**
	 * ゲームボード用画面オブジェクト取得。
	 * @return ゲームボード用画面オブジェクト。
	 */
	public MainGLSurfaceView getGameBoardView() {
		return _gameBoardView;
	}

	/**
	 * ゲームボード用画面オブジェクト設定。
	 * @param gameBoardView ゲームボード用画面オブジェクト。
	 */
	public void setGameBoardView(MainGLSurfaceView gameBoardView) {
		this._gameBoardView = gameBoardView;
	}

	/**
	 * 新規ゲームボタンオブジェクトの取得。
	 * @return 新規ゲームボタンオブジェクト。
	 */
	public Button getButtonNewGame() {
		return _buttonNewGame;
	}

	/**
	 * 新規ゲームボタンオブジェクトの設定。
	 * @param ngButton 新規ゲームボタンオブジェクト。
	 */
	public void setButtonNewGame(Button ngButton) {
		this._buttonNewGame = ngButton;
	}

	/**
	 * リトライボタンオブジェクトの取得。
	 * @return リトライボタンオブジェクト。
	 */
	public Button getButtonRetry() {
		return _buttonRetry;
	}

	/**
	 * リトライボタンオブジェクトの設定。
	 * @param retryButton リトライボタンオブジェクト。
	 */
	public void setButtonRetry(Button retryButton) {
		this._buttonRetry = retryButton;
	}

	/**
	 * 履歴ボタンオブジェクトの取得。
	 * @return 履歴ボタンオブジェクト。
	 */
	public Button getButtonData() {
		return _buttonData;
	}

	/**
	 * 履歴ボタンオブジェクトの設定。
	 * @param buttonData 履歴ボタンオブジェクト。
	 */
	public void setButtonData(Button buttonData) {
		this._buttonData = buttonData;
	}

	/**
	 * 戻るボタンオブジェクトの取得。
	 * @return 戻るボタンオブジェクト。
	 */
	public Button getButtonReturn() {
		return _buttonReturn;
	}

	/**
	 * 戻るボタンオブジェクトの設定。
	 * @param buttonReturn 戻るボタンオブジェクト。
	 */
	public void setButtonReturn(Button buttonReturn) {
		this._buttonReturn = buttonReturn;
	}

	/**
	 * 終了確認ダイアログの取得。
	 * @return 終了確認ダイアログ。
	 */
	public AlertDialog getAlertDialogEndGame() {
		return _alertDialogEndGame;
	}

	/**
	 * 終了確認ダイアログの設定。
	 * @param dialog 終了確認ダイアログ。
	 */
	public void setAlertDialogEndGame(AlertDialog dialog) {
		this._alertDialogEndGame = dialog;
	}

	/**
	 * 画面に使用するオブジェクト設定。
	 * @param activity アクティビティオブジェクト。
	 */
	public void setObject(MainActivity activity) {
		
		_activity = activity;
		
		// ロゴ画面オブジェクトの取得
		_LogoView = (ImageView)_activity.findViewById(R.id.logo);
		
		// タイマーテキストオブジェクトの取得
		_textTimer = (TextView) _activity.findViewById(R.id.textTimer);
		
		// タイマーオブジェクトの取得
		_chronometerTimer = (Chronometer) _activity.findViewById(R.id.timerChronometer);
		
		// 新規ゲームボタンのクリックイベント設定
		_buttonNewGame = (Button) _activity.findViewById(R.id.buttonNewGame);
		// During play this button acts as give-up: it only shows the confirmation dialog, and the
		// game changes state only if OK is pressed there. Otherwise it resets the game and opens
		// the level picker with request code 0, whose result goes back to the activity.
		_buttonNewGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				// ゲーム中に新規ゲームを押した場合
				if(_activity.getJSoriGameGame().getGameStatus() == Define.GAME_STATUS_PLAY) {
					_buttonNewGame.setEnabled(true);
					// The dialog is created later in this same method, but this runs only on a
					// click, after setObject has returned.
					_alertDialogEndGame.show();
				} else {
					_activity.getJSoriGameGame().newGame();

					// ゲーム選択画面の表示
					Intent it = new Intent(_activity, SelectGameActivity.class);
					_activity.startActivityForResult(it, 0);
				}
			}
		});

		// リトライボタンのクリックイベント設定
		_buttonRetry = (Button) _activity.findViewById(R.id.buttonRetry);
		_buttonRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				// Retry only acts once play has stopped. It plays sound 0 and restarts the game,
				// then switches to layout 0 (give-up art, retry hidden) and shows the hint icons.
				if(_activity.getJSoriGameGame().getGameStatus() != Define.GAME_STATUS_PLAY) {
					_activity.getJSoriGameGame().EvtPlaySound(0);

					_activity.getJSoriGameGame().retryGame();

					SetGameButton(0);
					SetGameIconButton(true);
				}
			}
		});

		// データボタンのクリックイベント設定
		_buttonData = (Button) _activity.findViewById(R.id.buttonData);
		_buttonData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				// Maps game modes 0 to 8 to keys LV1 to LV9, so mode 3 gives LV4; any other mode
				// gives "Error". registRanking uses the same table, so the board shown here
				// matches the one a finished time was stored under.
				String strKey;

				// ランキングの種別
				switch(_activity.getJSoriGameGame().getGameMode()) {
					// 1人だけでランキングをローカル保持する場合
					case 0:
						strKey = "LV1";
						break;
					case 1:
						strKey = "LV2";
						break;
					case 2:
						strKey = "LV3";
						break;
					case 3:
						strKey = "LV4";
						break;
					case 4:
						strKey = "LV5";
						break;
					case 5:
						strKey = "LV6";
						break;
					case 6:
						strKey = "LV7";
						break;
					case 7:
						strKey = "LV8";
						break;
					case 8:
						strKey = "LV9";
						break;
					default:// 仕様外ゲームモード
						strKey = "Error";
						break;
				}

				// ランキング表示アクティビティの呼び出し
				Intent it = new Intent();
				it.setClass(_activity, RankingActivity.class);
				// Same extra name "key" that registRanking passes when it opens this activity.
				it.putExtra("key",strKey);
				_activity.startActivity(it);

			}
		});

		// タイトルへ戻るボタンのクリックイベント設定
		_buttonReturn = (Button) _activity.findViewById(R.id.buttonReturn);
		_buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				_activity.switchToMenuView();
			}
		});

		// ヒントボタンのクリックイベント設定
		_buttonHint = (Button) _activity.findViewById(R.id.hint);
		_buttonHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// ヒント残が１以上の場合
				if(_activity.getJSoriGameGame().getHintcount() > 0) {
					_activity.getJSoriGameGame().setHint();
					// _textHintCount is assigned further down in setObject; the click can only
					// happen after that.
					_textHintCount.setText(Integer.toString(_activity.getJSoriGameGame().getHintcount()));
					// ヒント残が０になった
					if(_activity.getJSoriGameGame().getHintcount() == 0) {
						_buttonHint.setEnabled(false);
					}
				}
			}
		});

		// 吹き出しボタンのクリックイベント設定
		_buttonFukidashi = (Button) _activity.findViewById(R.id.fukidashi);
		_buttonFukidashi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			}
		});
		
		// ヒント残数テキストオブジェクトの取得
		_textHintCount =(TextView) _activity.findViewById(R.id.hint_count);

		// ゲームレベル名表示テキストオブジェクトの取得
		_textSelectGame =(TextView) _activity.findViewById(R.id.select_game);

		// ダイアログの生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);

		// ダイアログの設定
		alertDialogBuilder.setTitle(R.string.MSG_CONFIRMATION);

		alertDialogBuilder.setMessage(R.string.MSG_GIVEUP_GAME);

		// OK gives up the game: sound 5, giveupGame, then layout 2 (New Game and Retry shown) and
		// the hint icons hidden. Cancel, or a back press because the dialog is cancelable, just
		// closes it.
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			//ボタンが押された時の処理
			@Override
			public void onClick(DialogInterface dialog, int which) {

				_activity.getJSoriGameGame().EvtPlaySound(5);

				_activity.getJSoriGameGame().giveupGame();

				SetGameButton(2);
				SetGameIconButton(false);
			}
		});

		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		//ダイアログをキャンセル可能に設定
		alertDialogBuilder.setCancelable(true);

		//ダイアログの作成
		_alertDialogEndGame = alertDialogBuilder.create();
		
		//ゲーム盤のGLSurfaceViewへGameオブジェクトを設定
		_gameBoardView = (MainGLSurfaceView) _activity.findViewById(R.id.MainGLSurfaceView);
		// The board view is handed the same game object that the buttons call into.
		_gameBoardView.initialize(_activity.getJSoriGameGame());

	}

	/**
	 * ゲーム時間のタイマーを開始する。
	 * @return クロノメータの基準時間。
	 */
	public long StartChronometer() {

		// Base is taken now on the caller's thread rather than when the runnable runs, so the
		// returned value and the chronometer use the same base even if the post is delayed.
		final long base = SystemClock.elapsedRealtime();
		// テキストビュー表示中にクロノメータを実行
		_Handler.post(new Runnable(){
			@Override
			public void run(){

				_textTimer.setVisibility(android.widget.LinearLayout.GONE);
				_chronometerTimer.setVisibility(android.widget.LinearLayout.VISIBLE);

				_chronometerTimer.setBase(base);
				_chronometerTimer.start();
			}
		});

		// The runnable above is only queued, so the base it sets is returned from here.
		return base;
	}

	/**
	 * ゲーム時間のタイマーを再開する。
	 * @param lngBaseTimeAdd 再開計測開始時間。
	 * @return 再開スタート時間。
	 */
	public long ReStartChronometer(long lngBaseTimeAdd) {

		// Moving the base back by the earlier elapsed time makes the display continue from it. For
		// example, resuming with 65000 ms sets base to now minus 65000, so the chronometer shows
		// 01:05 at once.
		final long base = SystemClock.elapsedRealtime() - lngBaseTimeAdd;
		// テキストビュー表示中にクロノメータを実行
		_Handler.post(new Runnable(){
			@Override
			public void run(){

				_textTimer.setVisibility(android.widget.LinearLayout.GONE);
				_chronometerTimer.setVisibility(android.widget.LinearLayout.VISIBLE);

				_chronometerTimer.setBase(base);
				_chronometerTimer.start();
			}
		});


		// As in StartChronometer, the base the queued runnable sets.
		return base;
	}

	/** 
	 * ゲーム時間のタイマーを終了する。
	 * クロノメータの時間をレジュームデータ保存用に取得し再開できるようにする。
	 */
	public long StopChronometer()
	{
		// Only the stop is queued; the elapsed time below is computed right away from the current
		// base, so the returned value is the time at this call.
		_Handler.post(new Runnable(){
			@Override
			public void run(){
				_chronometerTimer.stop();

			}
		});

		// クロノメータの開始時点からの経過時間を計算
		final long lngTime = SystemClock.elapsedRealtime() - _chronometerTimer.getBase();

		// テキストビュー表示状態にチェンジ
		_Handler.post(new Runnable(){
			@Override
			public void run(){

				NumberFormat nf = new DecimalFormat("00");
				NumberFormat nfml = new DecimalFormat("000");

				// Builds MM:SS.mmm. For example, lngTime 125340 gives lngTimeTemp 125, minutes 02,
				// seconds 05 and milliseconds 340, shown as "02:05.340". The "00" pattern only
				// sets a minimum, so 100 minutes or more print with extra digits.
				long lngTimeTemp = lngTime / 1000;
				String strTime = nf.format((lngTimeTemp / 60)) + ":" + nf.format((lngTimeTemp % 60)) + "." + nfml.format(lngTime - (lngTimeTemp * 1000));

				_textTimer.setText(strTime);

				// The frozen text takes the chronometer's place, so the final time stays on
				// screen.
				_chronometerTimer.setVisibility(android.widget.LinearLayout.GONE);
				_textTimer.setVisibility(android.widget.LinearLayout.VISIBLE);
			}
		});
		return lngTime;
	}

	/** 
	 * ゲームの経過時間を取得する。
	 * クロノメータの時間をレジュームデータ保存用に取得する。
	 */
	public long getChronometer()
	{
		// Reads elapsed time without stopping anything. After a stop the base is unchanged, so
		// this value keeps growing past what StopChronometer returned.
		return (SystemClock.elapsedRealtime() - _chronometerTimer.getBase());
	}

	/** 
	 * ゲームレベル名を設定したリソースから取得。
	 */
	public String getGameName(int intStage)
	{
		String strName = "";

		try{
			Resources Res = _activity.getResources();

			// Builds the name RANKINGVIEW_LABEL_LEVEL plus the number, e.g. stage 2 gives
			// RANKINGVIEW_LABEL_LEVEL2. If no such string exists, getIdentifier returns 0,
			// getString throws, and the catch leaves the empty string.
			int resID = Res.getIdentifier("RANKINGVIEW_LABEL_LEVEL" + intStage,
					"string", "jp.co.ralberix.android.TigerJSoli");

			strName = Res.getString(resID);

		}catch (Exception e) {
			e.printStackTrace();
		}

		return strName;
	}

	/** 
	 * ゲームレベル名をラベルに設定。
	 */
	public void setGameName(int intStage)
	{
		// Adds one, so stage 0 shows the RANKINGVIEW_LABEL_LEVEL1 string.
		_textSelectGame.setText(getGameName(intStage + 1));
	}

	/** 
	 * ゲームボタン表示切替。
	 */
	public void SetGameButton(final int intFlg)
	{
		_Handler.post(new Runnable(){
			@Override
			public void run(){
				// 0 shows the give-up art with Retry hidden; 1 shows the new-game art with Retry
				// hidden; 2 shows the new-game art with Retry visible. 9 disables all four buttons
				// but leaves their art and visibility as they were. Any other value changes
				// nothing.
				switch(intFlg) {
					// ギブアップボタン表示、リトライ非表示
					case 0:
						_buttonNewGame.setBackgroundResource(R. drawable. btn_giveup);
						_buttonNewGame.setEnabled(true);

						_buttonRetry.setEnabled(false);
						_buttonRetry.setVisibility(android.widget.LinearLayout.GONE);

						_buttonData.setEnabled(true);
						_buttonReturn.setEnabled(true);
						break;
					// 新規ゲームボタン表示、リトライ非表示
					case 1:
						_buttonNewGame.setBackgroundResource(R. drawable. btn_new_game);
						_buttonNewGame.setEnabled(true);

						_buttonRetry.setEnabled(false);
						_buttonRetry.setVisibility(android.widget.LinearLayout.GONE);

						_buttonData.setEnabled(true);
						_buttonReturn.setEnabled(true);
						break;
					// 新規ゲームボタン表示、リトライ表示
					case 2:
						_buttonNewGame.setBackgroundResource(R. drawable. btn_new_game);
						_buttonNewGame.setEnabled(true);

						_buttonRetry.setEnabled(true);
						_buttonRetry.setVisibility(android.widget.LinearLayout.VISIBLE);

						_buttonData.setEnabled(true);
						_buttonReturn.setEnabled(true);
						break;
					// 全ボタン無効
					case 9:
						_buttonNewGame.setEnabled(false);

						_buttonRetry.setEnabled(false);

						_buttonData.setEnabled(false);
						_buttonReturn.setEnabled(false);
						break;
					default:
						break;
				}
			}
		});
	}

	/** 
	 * ゲームのアイコンボタン表示切替。
	 */
	public void SetGameIconButton(boolean blnDisp)
	{
		final boolean blnTempDisp = blnDisp;

		_Handler.post(new Runnable(){
			@Override
			public void run(){
				// true shows the hint button and count; false hides both. The speech-bubble button
				// is hidden in both cases.
				if(blnTempDisp) {

					// ヒントボタン、ヒント残数表示
					_buttonHint.setVisibility(android.widget.ImageButton.VISIBLE);
					_textHintCount.setVisibility(android.widget.ImageButton.VISIBLE);

					// The count is read when this runnable runs, not when it was posted. With no
					// hints left, the button is shown but disabled.
					if(_activity.getJSoriGameGame().getHintcount() == 0) {
						_buttonHint.setEnabled(false);
						_textHintCount.setText("0");
					} else {
						_buttonHint.setEnabled(true);
						_textHintCount.setText(Integer.toString(_activity.getJSoriGameGame().getHintcount()));
					}

					_buttonFukidashi.setVisibility(android.widget.ImageButton.GONE);
				} else {
					_buttonHint.setVisibility(android.widget.ImageButton.GONE);
					_textHintCount.setVisibility(android.widget.ImageButton.GONE);

					_buttonFukidashi.setVisibility(android.widget.ImageButton.GONE);
				}
			}
		});
	}

	/**
	 * ゲームエンド処理。
	 */
	public void EventEndGame() {
		// ゲームボタン表示切替
		SetGameButton(2);

		// アイコンボタン非表示
		SetGameIconButton(false);

		// ランキング登録
		registRanking(_activity.getJSoriGameGame().getGameMode(),_activity.getJSoriGameGame().getEndGameTime());

	}

	/**
	 * 手詰まり時の処理。
	 */
	public void EventTezumari() {
		// Same button layout as a finished game, but no ranking is recorded.
		SetGameButton(2);
		SetGameIconButton(false);
	}

	/** 
	 * プログレスダイアログ表示処理。
	 */
	public void runProcess(final int intGameMode)
	{
		// Any dialog from an earlier call is dismissed before the field is replaced, so only one
		// loading dialog stays on screen.
		if(_progressDialog != null){
			if(_progressDialog.isShowing()){
				_progressDialog.dismiss();
			}
		}

		// Indeterminate dialog. The loading work below runs on a new thread, so this thread stays
		// free to draw it.
		_progressDialog = ProgressDialog.show(_activity, "", "Loading. Please wait...", true);
		Thread t = new Thread(){
			@Override
			public void run()
			{
				try {
					// If this throws, the trace is printed, and the texture wait and timer start
					// still run.
					_activity.getJSoriGameGame().startGameRun(intGameMode);

					SetGameIconButton(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// テクスチャの読み込み完了まで待機
				while(!Global.isTextureLoad)
				{
					try {
						// Polls the flag every 100 ms and continues only once it is true; an
						// interrupt is printed and polling goes on.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				//　インゲーム計測スタートタイマー
				_activity.getJSoriGameGame().StartTimer();
				killDialog();

			}
		};
		t.start();
	}

	/** 
	 * プログレスダイアログ消去処理。
	 */
	public void killDialog()
	{
		// Does nothing if no dialog was ever created or it is already hidden.
		if(_progressDialog != null){
			if(_progressDialog.isShowing()){
				_progressDialog.dismiss();
			}
		}
	}

	/**
	 * ランキング登録メソッド。
	 */
	public void registRanking(int intGameMode,long lngValue) {

		// Same mode-to-key table as the data button, so mode 0 is stored under LV1.
		String strKey;

		// ランキングの種別
		switch(intGameMode) {
			// 1人だけでランキングをローカル保持する場合
			case 0:
				strKey = "LV1";
				break;
			case 1:
				strKey = "LV2";
				break;
			case 2:
				strKey = "LV3";
				break;
			case 3:
				strKey = "LV4";
				break;
			case 4:
				strKey = "LV5";
				break;
			case 5:
				strKey = "LV6";
				break;
			case 6:
				strKey = "LV7";
				break;
			case 7:
				strKey = "LV8";
				break;
			case 8:
				strKey = "LV9";
				break;
			default:// 仕様外ゲームモード
				strKey = "Error";
				break;
		}

		// ランキング登録メソッド
		int no = RankingService.registLocalRanking(_activity,strKey, "TigerJSoli", lngValue, 0L, 0L,"", false);

		// Only a returned value of 10 or less opens the rank-in dialog.
		if(no <= 10) {

			// strKey is assigned in the switch, so a final copy is needed for the anonymous
			// listener to capture it.
			final String s = strKey; 
			RankingService.OnRankInDialogActionListener listener = new RankingService.OnRankInDialogActionListener() {
				@Override
				public void onShowRank() {
					Intent it = new Intent();
					it.setClass(_activity, RankingActivity.class);
					it.putExtra("key",s);
					_activity.startActivity(it);
				}

				@Override
				public void onRegistRank() {
					Intent it = new Intent();
					it.setClass(_activity, RankingActivity.class);
					it.putExtra("key",s);
					// onRegistRank differs from onShowRank only by this extra, regist set to "1".
					it.putExtra("regist","1");
					_activity.startActivity(it);
				}

				@Override
				public void onCancel() {
				}
			};

			// The returned number is passed on so the dialog can show it.
			RankingService.showRankInDialog(_activity,listener,no);

		}
	}

	/**
	 * ゲームボードのリソース解放メソッド。
	 */
	public void ReleaseResources() {
		// Nulling the field after release makes a second call do nothing.
		if(_gameBoardView != null) {
			_gameBoardView.ReleaseResources();
			_gameBoardView = null;
		}
	}

}
