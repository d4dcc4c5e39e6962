/*
 * Shows a web page of other apps in a JavaScript-enabled WebView, with a back button that closes
 * the screen. If the device reports no connected network, the web view is hidden and the
 * empty-data text is shown in its place. The back button uses the lock inherited from
 * SoundableActivity so that only one close request runs at a time.
 */
package jp.co.ralberix.android.Library.OtherApps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.ralberix.android.Library.Bgm.SoundableActivity;
import jp.co.ralberix.android.R;

/**
 * 他アプリ紹介クラス
 *
 */
public class OtherApp extends SoundableActivity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Content Setting
		setContentView(R.layout.other_apps);

		//WebViewの設定
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		
		// データを表示
		webview.loadUrl("http://c0server.example/applications/other_apps/Android/");
		
		// 戻るボタンの処理
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ロックを試行
				if (_lock.tryLock()) 
				{
					try
					{
						// ロックの保持数が１でない場合は、何もしない
						if(_lock.getHoldCount() != 1)
						{
							// A hold count above one means this thread already held the lock, so
							// the tap is treated as a nested entry and ignored; the finally block
							// still releases this one acquisition.
							return;
						}
						
						// ロック可能なフラグかを確認
						if(checkLockableFlg())
						{
							// 画面を終了
							finish();
						}
					}
					catch (Exception e)
					{
						Log.d("error", String.valueOf(e));
					}
					// ロック解除
					finally
					{
						_lock.unlock();
					}
				}
			}
		});
		
		//コンテントの空表示
		TextView text = (TextView)findViewById(R.id.emptydata);//コンテントの空表示のテキストエリアを表示  
		// The page load above is started either way; when offline, only visibility changes, and
		// INVISIBLE keeps the web view's space in the layout.
		if(!isConnected()){ //コンテントの空表示判定
			text.setVisibility(View.VISIBLE);
			webview.setVisibility(View.INVISIBLE);  //webviewを非表示にし、背景を見せる
		}    
	}
	
	//アプリのネット接続判定
	public boolean isConnected() {
		ConnectivityManager  cm  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // With no active network the manager returns null, and this method then reports false.
	    if(netInfo != null){
	   	    return cm.getActiveNetworkInfo().isConnected();
	    }
	    return false;
	}
}
