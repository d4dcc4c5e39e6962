/*
 * Shows a remote page about other apps in a WebView with JavaScript enabled, with no title bar. It
 * finishes itself whenever it is paused, so leaving it never returns to the same page.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 他アプリ紹介画面のアクティビティクラス。
 * 他アプリ紹介画面処理を記述。
 */
public class OtherAppsActivity extends Activity
{

    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルバーを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        //　レイアウトファイル
        setContentView(R.layout.other_apps);
        
        WebView webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // The lint warning about enabling JavaScript is suppressed on onCreate.
        webSettings.setJavaScriptEnabled(true);

        //　ターゲットの他アプリ紹介画面
        webview.loadUrl("http://apps.maker.example/applications/other_apps/Android/");

    }
    
    /** 
	 * ライフサイクル(一時停止)。
	 * Activityの一時停止処理。
	 */
	@Override
	protected void onPause(){
		super.onPause();
		// Finishing on every pause means switching away closes this screen instead of keeping it
		// in the back stack.
		this.finish();
	}
    
}
