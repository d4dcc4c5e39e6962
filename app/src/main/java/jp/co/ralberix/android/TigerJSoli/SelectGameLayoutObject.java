/*
 * Binds the game selection buttons of an activity so that a tap returns the chosen game to the
 * caller. setObject looks up each button by its resource name, and each click handler sets a
 * RESULT_OK result carrying the zero-based game index, then finishes the activity.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * SelectGame画面のリソースを管理するSelectGameLayoutObjectクラス
 */
public class SelectGameLayoutObject {
	private Activity _activity;
	private Button[] _buttonSelectGame = new Button[Define.GAME_SELECT_COUNT];
	
	
	/**
	 * Activityを取得する
	 * @return Activity
	 */
	public Activity getActivity() {
		return _activity;
	}


	/**
	 * Activityを設定する
	 * @param _activity
	 */
	public void setActivity(Activity _activity) {
		this._activity = _activity;
	}


	/**
	 * Buttonを取得する
	 * @return Button
	 */
	public Button[] getButtonSelectGame() {
		return _buttonSelectGame;
	}


	/**
	 * Buttonを設定する
	 * @param _buttonSelectGame 設定するButton
	 */
	public void setButtonSelectGame(Button[] _buttonSelectGame) {
		this._buttonSelectGame = _buttonSelectGame;
	}


	/**
	 * Object設定
	 * @param activity activity
	 */
	public void setObject(Activity activity) {
		_activity = activity;
		// Buttons buttonPanel1 through buttonPanel9 map to indices 0 to 8, so the array sized by
		// Define.GAME_SELECT_COUNT must hold at least nine entries, and each id must exist in the
		// layout.
		for (int i = 1; i < 10; ++i) {
			// A separate final copy on each iteration lets each listener capture its own index.
			final int intSelectGame = i - 1;
			_buttonSelectGame[intSelectGame] = (Button)_activity.findViewById(_activity.getResources().getIdentifier("buttonPanel" + i, "id","jp.co.ralberix.android.TigerJSoli"));
			_buttonSelectGame[intSelectGame].setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("SELECT_GAME_ACTIVITY", true);
					intent.putExtra("SELECT_GAME", intSelectGame);
					_activity.setResult(Activity.RESULT_OK, intent);
					_activity.finish();
				}
			});
		}
	}
	
	
	/** リソース解放 */
	public void ReleaseResources() {
	}
	
}
