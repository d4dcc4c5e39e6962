/*
 * Full-screen menu screen whose buttons are wired by a MenuLayoutObject. It hands its outcome back
 * to the calling activity as result extras: GAME_END true when the back key is pressed here, and
 * false from the play button.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * メニュー画面のアクティビティクラス。
 * メニュー画面処理を記述。
 */
public class MenuActivity extends Activity
{

    private MenuLayoutObject _MenuLayoutObject = new MenuLayoutObject();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // タイトルバーを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ステータスバーを非表示(全画面表示)にする
        Window window = getWindow();
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come after requestWindowFeature, which only works before content is set, and before
        // setObject, which looks up the buttons by id.
        setContentView(R.layout.menu);

    	// 画面に使用するオブジェクト設定
    	_MenuLayoutObject.setObject(this);

    }

    // 終了処理
	@Override
	public void onDestroy(){

		// リソースの解放
		if(_MenuLayoutObject != null){
			_MenuLayoutObject.ReleaseResources();
			// Cleared after release, so the null check skips it if onDestroy runs again.
			_MenuLayoutObject = null;
		}

		System.gc();

		super.onDestroy();
	}
	
	/** 
	 * 戻るボタン処理。
	 * MenuActivityから戻る場合。
	 */
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event){

    	boolean ret;

		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// リザルト設定(前のActivityに設定内容を渡す)
				Intent intent = new Intent();
		    	intent.putExtra("MENU_ACTIVITY", true);
		    	// Unlike the play button, back sends no SOUND extra, so a sound toggle made on
		    	// this screen is not passed back.
		    	intent.putExtra("GAME_END", true);
				setResult(RESULT_OK, intent);
				
				this.finish();
				ret = false;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

    /**
     * プライバシーポリシー画面へ遷移。
     */
	public void onClickPrivacyPolicy(View v){

		// Opens the page in whichever app handles ACTION_VIEW for this URI.
		Uri uri = android.net.Uri.parse("http://www.maker.example/sub4.html");

		startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri)); 

	}

}
