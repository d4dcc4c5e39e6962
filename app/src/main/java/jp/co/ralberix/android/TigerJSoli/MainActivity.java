/*
 * Runs the game's main screen. On creation it goes full screen, builds the game with a shared
 * layout object, shows the main layout, and 3.5 seconds later opens the menu activity. Menu
 * results either end the app or set the sound. On the first return, while the logo is still
 * visible, they also open the game-selection activity, and its result starts the chosen game.
 * Pause and resume are passed on to the board view, and onDestroy releases the game and the layout
 * object.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.co.ralberix.android.Library.Ad.AdManager;
import jp.co.ralberix.android.Library.Ad.AdRootView;
import jp.co.ralberix.android.Library.Common.ActivityUtils;

public class MainActivity extends Activity {

	/**
	 * Created when the field is set up, so it already exists when onCreate passes it to the game.
	 */
	private MainLayoutObject _MainLayoutObject = new MainLayoutObject();

	// ゲーム本体
	private JSoriGame _JSoriGameGame;

	// Runs the delayed screen changes; what it still holds is dropped in onDestroy.
	private Handler _Handler = new Handler();

	public JSoriGame getJSoriGameGame() {
		return _JSoriGameGame;
	}

	public void setJSoriGameGame(JSoriGame _JSoriGameGame) {
		this._JSoriGameGame = _JSoriGameGame;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 9) {
			// ２．３以上なら
			ActivityUtils.StrictModeStop();
		}

		/* Title bar非表示 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 表示設定(全画面)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// switchToMenuView later reads this game's sound setting.
		_JSoriGameGame = new JSoriGame(getApplicationContext(), _MainLayoutObject);

		switchToMainView();

		// Shows the menu after 3500 ms.
		_Handler.postDelayed(new splashHandler(), 3500);

		Log.i("Test", "android.os.Build.VERSION.SDK_INT:"
				+ android.os.Build.VERSION.SDK_INT);

	}

	/*
	 * スプラッシュ画面からメインメニュー画面へ遷移のハンドラー
	 */
	class splashHandler implements Runnable {
		public void run() {
			switchToMenuView();
		}
	}

	/*
	 * 各VIEWの解放
	 */
	@Override
	public void onDestroy() {

		// A screen change still waiting must not open the menu for a destroyed activity.
		_Handler.removeCallbacksAndMessages(null);
		// JSoriGame
		if (_JSoriGameGame != null) {
			_JSoriGameGame.ReleaseResources();
			_JSoriGameGame = null;
		}
		// MainLayoutObject
		if (_MainLayoutObject != null) {
			_MainLayoutObject.ReleaseResources();
			_MainLayoutObject = null;
		}

		System.gc();

		super.onDestroy();
	}

	/*
	 * MenuActivity(メインゲームメニュー画面)よりのデータを受信
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result skips both branches and goes straight to super.
		if (data != null && data.getBooleanExtra("MENU_ACTIVITY", false)) {

			if (data.getBooleanExtra("GAME_END", false)) {

				this.finish();
				return;
			} else {

				// サウンドの設定
				_JSoriGameGame.setIsSound(data.getBooleanExtra("SOUND", false));

				// Only while the logo is visible: hiding it means later menu returns do not open
				// game selection again.
				if (_MainLayoutObject.getLogoView().getVisibility() == View.VISIBLE) {

					_MainLayoutObject.getLogoView().setVisibility(View.GONE);

					_Handler.postDelayed(new selectgameHandler(), 100);
				}
			}

		} else if (data != null
				&& data.getBooleanExtra("SELECT_GAME_ACTIVITY", false)) {
			// Uses 0 when the extra is missing.
			selectGame(data.getIntExtra("SELECT_GAME", 0));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * ゲーム選択画面へ遷移
	 */
	class selectgameHandler implements Runnable {
		public void run() {

			_MainLayoutObject.SetGameButton(1);

			// ゲーム選択画面生成
			Intent intent = new Intent(getApplication(), SelectGameActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 
	 * メインメニュー画面へ遷移
	 */
	public void switchToMenuView() {

		// If reading the game's sound setting throws, the menu still opens, with sound off.
		try {

			// メインメニュー画面生成
			Intent intent = new Intent(this, MenuActivity.class);
			// サウンド
			intent.putExtra("SOUND", _JSoriGameGame.isSound());
			startActivityForResult(intent, 0);

		} catch (Exception e) {
			// メインメニュー画面生成
			Intent intent = new Intent(this, MenuActivity.class);
			// サウンド
			intent.putExtra("SOUND", false);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 
	 * メイン画面へ遷移
	 */
	public void switchToMainView() {

		// The layout is set before the layout object binds to this activity.
		setContentView(R.layout.main);

		// View設定
		_MainLayoutObject.setObject(this);

		// 広告の設定
		int intKindle = Define.KINDLE_CHECK;

		// 広告
		if (intKindle == 0) {
			adView();
		} else {
			// 広告不要の場合の処理
			Log.i("Ad", "non");

		}
		
		_MainLayoutObject.SetGameButton(9);

	}

	/**
	 * 
	 * ゲーム始め
	 */
	public void selectGame(int intSelectGame) {
		Log.i("Debug", "#### selectGame start ####");

		// Negative selections are ignored.
		if (intSelectGame < 0) {
			return;
		}

		// A game in progress is not restarted.
		if (_JSoriGameGame.getGameStatus() != Define.GAME_STATUS_PLAY) {

			_MainLayoutObject.SetGameButton(Define.GAME_STATUS_NEW);
			
			// ゲームボタンの書き換え
			_MainLayoutObject.setGameName(intSelectGame);
			// ゲーム始め
			_JSoriGameGame.startGame(intSelectGame);
		}
		Log.i("Debug", "#### selectGame end ####");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checks for null because onDestroy clears _MainLayoutObject.
		if (_MainLayoutObject != null
				&& _MainLayoutObject.getGameBoardView() != null) {
			_MainLayoutObject.getGameBoardView().callResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (_MainLayoutObject != null
				&& _MainLayoutObject.getGameBoardView() != null) {
			_MainLayoutObject.getGameBoardView().callPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*
	 * 広告回転
	 */
	public void adView() {

		int intKindle = Define.KINDLE_CHECK;

		// 広告
		if (intKindle == 0) {
			// Uses a shared ad manager. The ad pattern is loaded and the root view bound before
			// the ads rotate.
			AdManager adManager = AdManager.getInstance();
			AdRootView adRootView = (AdRootView) findViewById(R.id.adRoot);
			adManager.getAdPattern(this);
			adManager.setAdRoot(adRootView);
			adManager.rotateAd();
		} else {
			// 広告不要の場合の処理
			Log.i("Ad", "non");

		}

	}
}
