/*
 * Hosts a RankingView for the ranking screen. onCreate gives the view the app name and id, nine
 * level keys paired with localized labels, and descending order, then registers this activity as
 * its listener. Intent extras set the starting state: a given key is selected, otherwise the local
 * ranking is shown, and the registration dialog can be opened at once. Of the listener callbacks,
 * only onBackClick and onDispValues act, and the activity finishes itself on back or on any pause.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import jp.co.ralberix.android.Ranking.RankingView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公式ランキングデータのロード、表示を行うRankingActivity 
 */
public class RankingActivity extends Activity implements RankingView.OnRankingActionLitener {
	protected String _appName = "TigerMahjongSolitaire";
	protected int _appId = 4;
	protected RankingView _rankingView = null;
	
	/** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // requestWindowFeature must run before setContentView, or Android rejects the request.
       requestWindowFeature(Window.FEATURE_NO_TITLE);                   // タイトルバー非表示
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                                        // フルスクリーン表示
       setContentView(R.layout.ranking);
       _rankingView = (RankingView)findViewById(R.id.RankingView);
       //アプリケーション名、アプリケーションIDを設定する
       _rankingView.setAppName(_appName);                               // アプリケーション名を設定
       _rankingView.setAppId(_appId);                                   // アプリケーションIDを設定
       //検索キー型式を指定
       ArrayList<NameValuePair> keys = new ArrayList<NameValuePair>(1);
       //第１パラメータ	:検索キー名
       //第２パラメータ	:ランキング表示用の名称
       keys.add(new BasicNameValuePair("LV1",getString(R.string.RANKINGVIEW_LABEL_LEVEL1)));
       keys.add(new BasicNameValuePair("LV2",getString(R.string.RANKINGVIEW_LABEL_LEVEL2)));
       keys.add(new BasicNameValuePair("LV3",getString(R.string.RANKINGVIEW_LABEL_LEVEL3)));
       keys.add(new BasicNameValuePair("LV4",getString(R.string.RANKINGVIEW_LABEL_LEVEL4)));
       keys.add(new BasicNameValuePair("LV5",getString(R.string.RANKINGVIEW_LABEL_LEVEL5)));
       keys.add(new BasicNameValuePair("LV6",getString(R.string.RANKINGVIEW_LABEL_LEVEL6)));
       keys.add(new BasicNameValuePair("LV7",getString(R.string.RANKINGVIEW_LABEL_LEVEL7)));
       keys.add(new BasicNameValuePair("LV8",getString(R.string.RANKINGVIEW_LABEL_LEVEL8)));
       keys.add(new BasicNameValuePair("LV9",getString(R.string.RANKINGVIEW_LABEL_LEVEL9)));
       _rankingView.setKeyList(keys);
       //値を昇順(スコア値が低い順番)で並べ変えを行う場合はtrue
       //降順(スコア値が高い順番)で並べ変えを行う場合はfalse
       _rankingView.setOrder(false);
       _rankingView.setOnRankingActionListener(this);
       
       // ＜呼び出し元からのパラメータで動作を変更する＞
       // "key"で表示用キーを、"regist"で登録ダイアログの初期表示を指定できる。

       Intent it = this.getIntent();
       
       // Extra文字列に保存用キーが指定された場合
       {
    	   // StringExtraを取得
    	   String str = it.getStringExtra("key");
    	   // Without a key extra, the local ranking is shown instead of a selected key.
    	   if (str != null) {
    		   // 保存用キーをセット
    		   _rankingView.setSelectedKey(str);
    	   }
    	   else {
    		   // ローカルランキングを表示
    		   _rankingView.showLocalRanking();
    	   }
       }
       
       // Extra文字列にランキング登録画面の強制表示フラグが指定された場合
       {
    	   // StringExtraを取得
    	   String str = it.getStringExtra("regist");
    	   // Only the presence of the regist extra matters; its string value is never read. A null
    	   // View is passed because no real button was pressed.
    	   if (str != null) {
    		   // 登録ボタン押下イベントを発生させる
			   _rankingView.onRegistClick(null);
    	   }
       }
   }
   
   /**
    * 他画面へ遷移する際は、この画面は終了させる
    */
   @Override
   protected void onPause() {
   	// Calling finish on every pause means that leaving this screen for any reason, including
   	// another activity opening over it, ends the activity.
   	super.onPause();	
   	// 前の画面に戻るためFinish
   	finish();      	
   }      
   
	/**
	 * ランキングリスト取得完了を報告する
	 * @param is_success
	 */
	public void onRecieveRanking(boolean is_success) {
	}

	/**
	 * ランキング表示画面の戻るボタン押下を報告する<br>
	 * この画面をfinishする
	 */	
	public void onBackClick(View v) {
		// 前の画面に戻るためFinish
		finish();      	
	}

	/**
	 * The remaining listener callbacks have empty bodies, so these events cause no action here.
	 */
	public void onRegistCompleted(boolean is_success) {}

	public void onCheckedChanged(boolean is_local) {}

	public void onDeleteCompleted() {}

	public void onKeyChanged(String key) {}

	
	/**
	 * ＜表記フォーマット変換＞
	 * ミリ秒で渡されたスコアを「分:秒.ミリ秒」の文字列に変換して返す
	 */
	public String onDispValues(long millisecsScore, long validFlag, long minusScoreFlag) {
		
		String strTime = "";
		
		NumberFormat objNumFormat2keta = new DecimalFormat("00");
		NumberFormat objNumFormat3keta = new DecimalFormat("000");
		// Whole seconds come from integer division. For example, 125678 ms gives 125 s, minutes
		// 125/60 = 2, seconds 125%60 = 5 and milliseconds 125678 - 125000 = 678, which is
		// formatted as 02:05.678.
		long lngTimeTemp = millisecsScore / 1000;
		
	 	// The 00 pattern only sets a minimum width, so 100 minutes or more prints three digits
	 	// rather than being cut.
	 	strTime = objNumFormat2keta.format(lngTimeTemp / 60) + ":" + objNumFormat2keta.format(lngTimeTemp % 60) + "." + objNumFormat3keta.format(millisecsScore - 1000 * lngTimeTemp);
		
		return strTime;
	}
}
