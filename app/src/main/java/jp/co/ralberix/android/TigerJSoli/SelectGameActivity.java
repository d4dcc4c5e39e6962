/*
 * Runs the game selection screen full screen without a title bar: it loads the select_game layout,
 * then hands itself to a SelectGameLayoutObject.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * ゲーム選択画面のアクティビティクラス。
 * 選んだゲームはSelectGameLayoutObjectが呼び出し元へ返す。
 */
public class SelectGameActivity extends Activity
{

    private SelectGameLayoutObject _SelectGameLayoutObject = new SelectGameLayoutObject();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // タイトルバーを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ステータスバーを非表示(全画面表示)にする
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come after requestWindowFeature, which Android accepts only before content is set.
        setContentView(R.layout.select_game);

        // 画面に使用するオブジェクト設定
        _SelectGameLayoutObject.setObject(this);
    }
}
