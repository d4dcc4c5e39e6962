/*
 * Holds one app's ranking settings in a RankingKey and records scores in the local ranking. The
 * constructor fills the key, and getRankingKey exposes it to callers. registLocalRanking stores
 * the values through RankingService and, when the returned rank is within the local maximum, shows
 * the rank-in dialog. Any button pressed in that dialog is passed on to the listener set with
 * setOnRankInDialogListener.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
*
* 	ランキングクラス
 * 　ランキング画面の表示時に共通で使用される変数および、ローカルランキングのデータの表示及びデータ追加を担う。
*/
public class Ranking
{
	/**
	 * Stays null until a listener is set; while it is null, the dialog buttons just close the
	 * dialog.
	 */
	private OnRankInDialogListener _listener = null;
	private RankingKey _rankingkey = new RankingKey();

	public Ranking(int appId, String appName, String[] keys, String[] fieldInfos, RankingDispValue dispValue)
	{
		_rankingkey.setAppId(appId);
		_rankingkey.setAppName(appName);
		_rankingkey.setKeys(keys);
		_rankingkey.setFieldInfos(fieldInfos);
		_rankingkey.setDispValue(dispValue);
	}

	/**
	 * ランクイン・ダイアログのアクションリスナーをセットします。
	 *
	 * @param listener アクションリスナー
	 */
	public void setOnRankInDialogListener(OnRankInDialogListener listener)
	{
		this._listener = listener;
	}

	/**
	* ランキングキーの取得
	*
	* @return ランキングキー
	*/
	public RankingKey getRankingKey()
	{
		return _rankingkey;
	}	
	
	/**
	* ローカルランキングに登録し、ランクインした場合はダイアログを表示
	*
	* @param context Context
	* @param values 順序に応じた値
	* @param key ランキングのキー
	*/
	public void registLocalRanking(Context context, ArrayList<NameValuePair> values, String key)
	{
		// Uses an empty reserve field when the caller gives none.
		registLocalRanking(context, values, key, "");
	}
	
	/**
	* ローカルランキングに登録し、ランクインした場合はダイアログを表示
	*
	* @param context Context
	* @param values 順序に応じた値(Long)
	* @param key ランキングのキー
	* @param reserve 予備項目
	*/
	public void registLocalRanking(Context context, ArrayList<NameValuePair> values, String key, String reserve)
	{
		ArrayList<NameValuePair>  _AryFieldInfos = new ArrayList<NameValuePair>();
		String [] arrayFIn = _rankingkey.getFieldInfos();
		// Each field row is split on commas, and its second and third parts become a name/value
		// pair. For example, "x,time,1" gives ("time","1"). A row with fewer than three parts
		// throws ArrayIndexOutOfBoundsException.
		for(String row : arrayFIn)
		{
			String arry[] = row.split(",");
			_AryFieldInfos.add(new BasicNameValuePair(arry[1], arry[2]));
		}

		// The returned number is the rank the new record reached under the given key.
		int no = RankingService.registLocalRanking(context, key, values, reserve, _AryFieldInfos);
		RankingService.OnRankInDialogActionListener listener = new RankingService.OnRankInDialogActionListener()
		{

            public void onShowRank()
            {
            	if(_listener != null)
            	{
            		_listener.onShowRank();
            	}
            }
            
			public void onRegistRank()
			{
				if(_listener != null)
            	{
            		_listener.onRegistRank();
            	}
			}

			public void onCancel()
			{
				if(_listener != null)
            	{
            		_listener.onCancel();
            	}
			}
		};
		
		// A rank beyond RankingDefine.MAX_RECORD_LOCAL means the record did not rank in, so no
		// dialog is shown.
		if (no <= RankingDefine.MAX_RECORD_LOCAL)
		{
			RankingService.showRankInDialog(context, listener, no);
		}
	}

	/**
	 * ランクイン・ダイアログのアクションリスナー
	 *
	 */
	public interface OnRankInDialogListener
	{
		/** ランキング画面表示 */
		public void onShowRank();

		/** 登録画面表示 */
		public void onRegistRank();

		/** キャンセルボタン押下 */
		public void onCancel();
	}
}
