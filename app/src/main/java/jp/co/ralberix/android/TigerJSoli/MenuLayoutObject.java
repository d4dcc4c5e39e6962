/*
 * Wires the menu screen's buttons. The play button ends the menu with a result carrying the sound
 * setting, the other-apps button opens OtherAppsActivity, and the sound button toggles a flag and
 * its art. The flag starts from the launching intent's SOUND extra and returns only through the
 * play button's result. The other-apps button is hidden when the package com.android.vending is
 * not installed.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * ゲームメニュー画面の画面オブジェクトを管理するクラス。 
 */
public class MenuLayoutObject {
    private Activity _activity;
    /**
     * Starts from the SOUND extra, false if absent; after that, only the sound button or
     * setIsSound changes it.
     */
    private boolean _isSound;  //音声のON/OFF

    private Button _buttonPlayGame;		// ゲームスタートボタン
    private Button _buttonOtherApps;	// 他アプリ紹介ボタン画像
    private Button _buttonSound;		// 音声メニューボタン画像

	// 0のときはPlayストアの有無で他アプリボタンの表示を判定する
	private final static int JAPAN_APPSTORE_FLG	= (0);
    
    public boolean isSound() {
		return _isSound;
	}
    /**
     * サウンド設定の切替。
     * @param sound サウンドのON/OFF。
     */
	public void setIsSound(boolean sound) {
		this._isSound = sound;
	}

	/**
	 * ゲームスタートボタンオブジェクトの取得。
	 * @return ゲームスタートボタンオブジェクト。
	 */
	public Button getButtonPlayGame() {
		return _buttonPlayGame;
	}

	/**
	 * ゲームスタートボタンオブジェクトの設定。
	 * @param buttonPlayGame ゲームスタートボタンオブジェクト。
	 */
	public void setButtonPlayGame(Button buttonPlayGame) {
		this._buttonPlayGame = buttonPlayGame;
	}
	
	/**
	 * 他アプリ紹介ボタンオブジェクトの取得。
	 * @return 他アプリ紹介ボタンオブジェクト。
	 */
	public Button getButtonOtherApps() {
		return _buttonOtherApps;
	}

	/**
	 * 他アプリ紹介ボタンオブジェクトの設定。
	 * @param buttonOtherApps 他アプリ紹介ボタンオブジェクト。
	 */
	public void setButtonOtherApps(Button buttonOtherApps) {
		this._buttonOtherApps = buttonOtherApps;
	}
	
	/**
	 * サウンドボタンオブジェクトの取得。
	 * @return サウンドボタンオブジェクト。
	 */
	public Button getButtonSound() {
		return _buttonSound;
	}

	/**
	 * サウンドボタンオブジェクトの設定。
	 * @param buttonSound サウンドボタンオブジェクト。
	 */
	public void setButtonSound(Button buttonSound) {
		this._buttonSound = buttonSound;
	}

	/**
	 * 画面に使用するオブジェクト設定。
	 * @param activity アクティビティオブジェクト。
	 */
	public void setObject(Activity activity) {
    	
		_activity = activity;
		
		// メインアクティビティより、サウンドフラグ取得
		_isSound = _activity.getIntent().getBooleanExtra("SOUND", false);
		
		// ゲームスタートボタンのクリックイベント設定
		_buttonPlayGame = (Button) _activity.findViewById(R.id.buttonPlayGame);
        _buttonPlayGame.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v){

        		// メニューを終了してゲームへ戻る
    			Intent intent = new Intent();
    	    	intent.putExtra("MENU_ACTIVITY", true);
    	    	// GAME_END false asks the caller to resume play, and the current sound flag goes
    	    	// back with it.
    	    	intent.putExtra("GAME_END", false);
    	    	intent.putExtra("SOUND", _isSound);
    			_activity.setResult(Activity.RESULT_OK, intent);
   				_activity.finish();
        	}
        });

        // 他アプリ紹介ボタンのクリックイベントを設定
		_buttonOtherApps = (Button) _activity.findViewById(R.id.buttonOtherApps);
		_buttonOtherApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

        		// Web経由の他アプリ画面を表示
    			Intent it = new Intent();
    			it.setClass(_activity, OtherAppsActivity.class);
    			_activity.startActivity(it);
        	}
        });

		// With the flag at 0, the button is hidden only when getApplicationInfo throws
		// NameNotFoundException for com.android.vending. Any other flag value hides it
		// unconditionally.
		if (JAPAN_APPSTORE_FLG == 0) {
			// Playストアがインストールされているかを判定
			try {    
				PackageManager packageManager = activity.getPackageManager();    
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.vending", 0);    
				// Only logs the finding; the button stays visible.
				Log.i("PackageManagerTest", (String)packageManager.getApplicationLabel(applicationInfo) + " is found");    
			} catch (PackageManager.NameNotFoundException e) {    
				Log.i("PackageManagerTest", "com.android.vending is not found");

				// Playストア未インストール時非表示
				if(_buttonOtherApps != null) {
					_buttonOtherApps.setVisibility(View.GONE);
				}
			}
		} else {
			// 他アプリボタン非表示
			if(_buttonOtherApps != null) {
				_buttonOtherApps.setVisibility(View.GONE);
			}
		}
        
        // サウンドボタンのクリックイベントを設定
		_buttonSound = (Button) _activity.findViewById(R.id.buttonSound);
		_buttonSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				// The art is switched with the flag, so it always shows the new state.
				if(_isSound) {
					_buttonSound.setBackgroundResource(R.drawable.sound_off);
					_isSound = false;
				} else {
					_buttonSound.setBackgroundResource(R.drawable.sound_on);
					_isSound = true;
				}
			}
		});
		
		// Sets the initial art from the flag read from the intent, before any click.
		if(_isSound) {
			_buttonSound.setBackgroundResource(R.drawable.sound_on);
		} else {
			_buttonSound.setBackgroundResource(R.drawable.sound_off);
		}
	}

	/**
	 * リソース解放メソッド(解放対象なし)。
	 */
	public void ReleaseResources() {
		
	}

}
