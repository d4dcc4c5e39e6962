/*
 * Static helpers for a game ranking: they send and fetch a server-side world ranking over HTTP
 * POST, store and read a local ranking through RankingDbHelper, and show the AlertDialogs that
 * drive those actions. The two request methods return the raw response body, or "@NG" on any
 * failure, and parseJsonToRankingArray turns that body into RankingData objects. Two private
 * SharedPreferences files are shared state. "UUID" holds a pair of device ids that are created
 * once and sent with every request. "pref_name" holds the player name, which showRegistDialog
 * saves and registWorldRanking sends.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.co.ralberix.android.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingService {
	/**
	 * Id given to the name field in showRegistDialog so that its click handler can find the field
	 * again through the dialog's findViewById.
	 */
	public static final int NAME_EDITTEXT_ID = 999;
	
	/**
	 * showRegistDialog calls onRegistration with the typed name after saving it, and calls
	 * onCancel before cancelling.
	 */
	public interface OnRegistDialogActionListener
	{
		public void onCancel();
		public void onRegistration(String name);
	}

	/**
	 * showRankInDialog maps the neutral button to onRegistRank, the positive button to onShowRank
	 * and the negative button to onCancel.
	 */
	public interface OnRankInDialogActionListener
	{
		public void onCancel();
		public void onShowRank();
		public void onRegistRank();
	}
	
	public interface OnParseJsonGetWorldRankingListener
	{
		public void onFaild(int errorCode);
		public void onCompleate(ArrayList<NameValuePair> list);
	}
	
	public interface OnParseJsonRegisterWorldRankingListener
	{
		public void onFaild(int errorCode);
		public void onCompleate();
	}
	
	/**
	 * showConfirmDeleteDialog calls onDelete for the positive button and onCancel for the negative
	 * one.
	 */
	public interface OnConfirmDeleteDialogActionListener
	{
		public void onCancel();
		public void onDelete();
	}
	
	public static final String getWorldRanking(final Context context, int today, int appId, String ranking_key, ArrayList<NameValuePair> FieldAndOrder)
	{
		String ret = "@NG";

		// 本番URLで初期化
		String requestUrl = "http://ranking.example/jss/applications/get_ranking/";
		
		HttpClient 			httpClient 	 = new DefaultHttpClient();
	    HttpParams 			params 		 = httpClient.getParams();
	    
	  // タイムアウト
	    HttpConnectionParams.setConnectionTimeout(params, 3000);  // 接続タイムアウト
	    // With both timeouts at 3000 ms, an unreachable server gives "@NG" after a few seconds
	    // instead of blocking indefinitely.
	    HttpConnectionParams.setSoTimeout(params, 3000);        // データタイムアウト
	    
		HttpPost  httpRequest = new HttpPost(requestUrl);
		HttpResponse httpResponse = null;
		SharedPreferences pref = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
  	  	String strFstUUID = pref.getString("FstUUID", null);
  	  	String strSndUUID = pref.getString("SndUUID", null);
  	  	
  	  	// If either id is missing, both are regenerated together so the pair stays consistent;
  	  	// registWorldRanking reads and writes the same keys, so both requests send the same ids.
  	  	if(strFstUUID == null || strSndUUID == null){
  	  		strFstUUID = UUID.randomUUID().toString();
  	  		strSndUUID = UUID.randomUUID().toString();
  	  		
  	  		// 初回のみUUIDを生成して保存する
			SharedPreferences.Editor editor = pref.edit();
  	  	 	editor.putString("FstUUID", strFstUUID);
  	  	 	editor.putString("SndUUID", strSndUUID);
  	  	 	// commit writes synchronously, so the ids are stored before the request uses them.
  	  	 	editor.commit();
  	    }	
  	  	
  	  	JSONObject			Options = new JSONObject();
		JSONArray			aryValues = new JSONArray();
		
		try{
			Options.put("limit", String.valueOf(RankingDefine.MAX_RECORD_WORLD));
			Options.put("target_os", String.valueOf(RankingDefine.OS_TYPE_ALL));
			Options.put("today", String.valueOf(today));
			
			// Entries are read in list order. For example, [("score","desc"),("time","asc")]
			// becomes {name:score, order_flg:1, priority:1} and {name:time, order_flg:0,
			// priority:2}. Any value other than "desc" gives 0.
			for(int i=0; i<FieldAndOrder.size(); i++)
			{
				JSONObject obj = new JSONObject();
				
				NameValuePair nvp = FieldAndOrder.get(i);
				
				// フィールドオーダーの順番格納
				obj.put("name", nvp.getName());
				
				// 優先度は1始まり
				obj.put("order_flg", String.valueOf(nvp.getValue().equals("desc") ? 1 : 0));
				obj.put("priority", String.valueOf(i + 1));				
				
				// 配列に格納
				aryValues.put(obj);
			}
			
			Options.put("target_values", aryValues);
			
		}catch(Exception e){
			// If building the JSON fails, the request is still sent with whatever options were
			// added before the failure.
			e.printStackTrace();
		}
    
		ArrayList<NameValuePair>		nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("app_id", 			String.valueOf(appId)));
		nameValuePair.add(new BasicNameValuePair("ranking_key_name", ranking_key));
		nameValuePair.add(new BasicNameValuePair("device1", 		strFstUUID));
		nameValuePair.add(new BasicNameValuePair("device2", 		strSndUUID));
		// The whole options object travels as a single JSON string in one form field.
		nameValuePair.add(new BasicNameValuePair("options", 		Options.toString()));
		
		try{
			// リクエストパラメータのエンコードと、リクエストの実装
			 httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
			 
			 // リクエストの実行
			 httpResponse = httpClient.execute(httpRequest);
		} 
		catch(Exception e){
			// A failed encode or execute leaves httpResponse null, so the method returns "@NG".
			e.printStackTrace();
		}
		
		// HTTPステータスの確認
		if(httpResponse != null){
		   // Only status 200 is accepted; any other status returns "@NG" without reading the body.
		   if (httpResponse.getStatusLine().getStatusCode() == 200) {
			   // Entityを取り出す
			   HttpEntity	resEntity = httpResponse.getEntity();
			   try{
				   ret = EntityUtils.toString(resEntity);
			   }catch(Exception e){
				   ret = "@NG";
			   }finally{
				   // Releases the response content; any error here is ignored so it cannot change
				   // the returned value.
				   try {resEntity.consumeContent();}catch (Exception ignore){}
			   }
		   }
		}
		
		return ret;
	}
	
	public static final String registWorldRanking(final Context context, RankingData ranking, 
																				int appId, String ranking_key, ArrayList<NameValuePair> FieldAndOrder)
	{
		String ret = "@NG";

		// 本番URLで初期化
		String requestUrl = "http://ranking.example/jss/applications/register_ranking/";
		
		HttpClient			httpClient 		= new DefaultHttpClient();
	    HttpParams 			params 			= httpClient.getParams();
	    
	  // タイムアウト
	    HttpConnectionParams.setConnectionTimeout(params, 3000);  // 接続タイムアウト
	    HttpConnectionParams.setSoTimeout(params, 3000);        // データタイムアウト
	    
		HttpPost httpRequest = new HttpPost(requestUrl);
		HttpResponse httpResponse = null;
		JSONObject			Options = new JSONObject();
		SharedPreferences pref = context.getSharedPreferences("pref_name",Context.MODE_PRIVATE);
		SharedPreferences pref_uuid = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
  	  	String strFstUUID = pref_uuid.getString("FstUUID", null);
  	  	String strSndUUID = pref_uuid.getString("SndUUID", null);
  	  	
  	  	if(strFstUUID == null || strSndUUID == null){
  	  		strFstUUID = UUID.randomUUID().toString();
  	  		strSndUUID = UUID.randomUUID().toString();
  	  		
  	  		// 初回のみUUIDを生成して保存する
			SharedPreferences.Editor editor = pref_uuid.edit();
  	  	 	editor.putString("FstUUID", strFstUUID);
  	  	 	editor.putString("SndUUID", strSndUUID);
  	  	 	editor.commit();
  	    }
  	  	
		try{
			// The name is the one saved by showRegistDialog, or an empty string if none was ever
			// saved.
			Options.put("name", 		pref.getString("KEY_RANKING_USER_NAME", ""));
			Options.put("model", 		Build.MODEL);
			Options.put("locale", 		Locale.getDefault().toString());

			// Android選択
			Options.put("os_type", 	String.valueOf(RankingDefine.OS_TYPE_ANDROID));
			Options.put("version", 		getVersionName(context));

			JSONObject		rValue = new JSONObject();
			// Matches by index: the key is the i-th field name and the value is the name of the
			// i-th pair in ranking._values. For example, field "score" at index 0 takes
			// ranking._values.get(0).getName().
			for(int i=0; i<FieldAndOrder.size(); i++)
			{
				rValue.put(FieldAndOrder.get(i).getName(), ranking._values.get(i).getName());
			}
			
			Options.put("values", rValue);
			
		}catch(Exception e){
			// An exception here, for example from an index out of range, is printed, and the
			// request is still sent without the parts not yet added.
			e.printStackTrace();
		}
    
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("app_id", 				String.valueOf(appId)));
		nameValuePair.add(new BasicNameValuePair("ranking_key_name", 	ranking_key));
		nameValuePair.add(new BasicNameValuePair("device1", 				strFstUUID));
		nameValuePair.add(new BasicNameValuePair("device2", 				strSndUUID));
		nameValuePair.add(new BasicNameValuePair("ranking_data", 		Options.toString()));
		
		try{
			// リクエストパラメータのエンコードと、リクエストの実装
			 httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF8"));
			 
			 // リクエストの実行
			 httpResponse = httpClient.execute(httpRequest);
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		
		// HTTPステータスの確認
		if(httpResponse != null){
		   if (httpResponse.getStatusLine().getStatusCode() == 200) {
			   // Entityを取り出す
			   HttpEntity resEntity = httpResponse.getEntity();
			   try{
				   ret 			= EntityUtils.toString(resEntity);
			   }catch(Exception e){
				   // A failed body read keeps "@NG" as the result.
				   e.printStackTrace();
			   }finally{
				   try {resEntity.consumeContent();}catch (Exception e){e.printStackTrace();}
			   }
		   }	
		}
		
		return ret;
	}
	
	
	/**
	 * Opens a new RankingDbHelper on each call and returns its top-10 selection for the key,
	 * ordered by fiedAndOrder.
	 */
	public static final List<RankingData> getLocalRanking(final Context context, String key, ArrayList<NameValuePair> fiedAndOrder)
	{
		RankingDbHelper db = new RankingDbHelper(context);
		
		List<RankingData> list = db.selectTop10(key, fiedAndOrder);
		
		return list;
	}
	
	public static final RankingData getLocalRankingFirst(final Context context, String key, ArrayList<NameValuePair> fiedAndOrder)
	{
		RankingDbHelper db = new RankingDbHelper(context);
		
		RankingData ret = db.selectFirst(key, fiedAndOrder);
		
		return ret;
	}
	
	/**
	 * Returns the 1-based rank of the new record and then inserts it.
	 */
	public static final int registLocalRanking(final Context context, String key, ArrayList<NameValuePair>values, String reserve, ArrayList<NameValuePair> fiedAndOrder)
	{
		
		RankingDbHelper db = new RankingDbHelper(context);
		
		int no = db.getRankNo(key, values, fiedAndOrder);
		// The rank is the helper's count plus one, taken before the insert so that the new row
		// does not affect it. For example, 2 gives rank 3.
		no += 1;
		
		db.insert(key, values, reserve, fiedAndOrder);
		
		return no;
	}
	
	/**
	 * Removes the local records stored under the key through RankingDbHelper.
	 */
	public static final void deleteLocalRanking(final Context context, String key)
	{
		RankingDbHelper db = new RankingDbHelper(context);
		
		db.delete(key);
	}
	
	
	
	/**
	 * Turns a response body into RankingData objects, one per element of its "data" array, with
	 * each field's value read as an integer.
	 */
	public static final List<RankingData> parseJsonToRankingArray(String json, int tag, ArrayList<NameValuePair> fieldAndOrder)
	{
		List<RankingData> list = new ArrayList<RankingData>();
		
		if(json != "@NG"){
			try{
				
			  // Json解析
			  JSONObject getJsonObj = new JSONObject(json);
			  // A body without an integer "result" throws, and the method returns an empty list.
			  int result = getJsonObj.getInt("result");
			  
			  // Any nonzero result returns an empty list.
			  if(result == 0)
			  {
				  JSONArray rootObject 	= getJsonObj.getJSONArray("data");
				  
				  for(int i=0; i<rootObject.length(); i++)
				  {
					JSONObject jsonObj	 			= rootObject.optJSONObject(i);
					
					RankingData ranking;
					
					// An element that is not an object adds null, so list positions still match
					// the positions in "data".
					if(jsonObj != null){
						ranking = new RankingData();
						ranking.setLocale(jsonObj.getString("locale"));
						ranking.setModel(jsonObj.getString("model"));
						ranking.setName(jsonObj.getString("name"));
						ranking.setNo(jsonObj.getInt("no"));
						ranking.setOSType(jsonObj.getString("os_type"));
						ranking.setReserve(jsonObj.getString("remark"));
						ranking.setVersion(jsonObj.getString("version"));

						ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
						int value;
						String field;
						
						for(int j=0; j<fieldAndOrder.size(); j++)
						{
							field = fieldAndOrder.get(j).getName();
							// A missing or non-integer field throws. Parsing stops there, and the
							// list keeps the entries added before it.
							value = jsonObj.getInt(field);
							
							values.add(new BasicNameValuePair(field, String.valueOf(value)));
						}
						
						ranking.setValue(values);
					}else{
						ranking = null;
					}
					
					list.add(ranking);
				  }			  
			  }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	
	/**
	 * Shows the local rank-in message. The option to register in the world ranking appears only
	 * when no is 1.
	 */
	public static final AlertDialog showRankInDialog(final Context context, final OnRankInDialogActionListener listener, int no)
	{
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch){
				case DialogInterface.BUTTON_NEUTRAL:
					// 世界ランキングに登録
					if(listener!=null)listener.onRegistRank();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// ランキングを表示させる
					if(listener!=null)listener.onShowRank();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// キャンセル
					if(listener!=null)listener.onCancel();
					// The positive and neutral buttons need no explicit call, because AlertDialog
					// closes itself after a button is clicked.
					dlg.cancel();
					break;
				}
			}
		};
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(R.string.rank_in_local)
				.setCancelable(false)
				.setPositiveButton(R.string.show_ranking, onClick)
				.setNegativeButton(R.string.cancel, onClick);

		// 世界ランキングへの登録が出来る場合のみ選択肢に出す
		if(no == 1)
			dlg.setNeutralButton(R.string.regist_world_ranking, onClick);
		 
		 return dlg.show();
	}
	
	/**
	 * ランキング登録用のダイアログを出現させる
	 */
	public static final AlertDialog showRegistDialog(final Context context, final OnRegistDialogActionListener listener)
	{
		
		// 今回は名前のみ登録させるのでカスタマイズ版で作成
		EditText ed = new EditText(context);
		// Builds the name field in code, with a filter against "&" and long input, and prefills it
		// with the last saved name.
		ed.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// フィルター追加
		InputFilter[] filter =  {new MyFilter()};
        ed.setFilters( filter );                         // フィルタを設定
        ed.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        ed.setId(NAME_EDITTEXT_ID);

  	  	SharedPreferences pref = context.getSharedPreferences("pref_name", Context.MODE_PRIVATE);
  	  	String rankingName = pref.getString("KEY_RANKING_USER_NAME", null);
  	  	if(rankingName != null){
  	  		// 最後に入力した名前を表示しておく
  	  		ed.setText(rankingName);
  	  	}
		
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch){
				case DialogInterface.BUTTON_POSITIVE:
					// 登録
					if(listener!=null){
						EditText ed = (EditText)((AlertDialog)dlg).findViewById(NAME_EDITTEXT_ID);
						String name = ed.getText().toString();
						//名前を保存
						 SharedPreferences pref = context.getSharedPreferences("pref_name",Context.MODE_PRIVATE);
						 SharedPreferences.Editor editor = pref.edit();
						 editor.putString("KEY_RANKING_USER_NAME", name);
						 // The name is committed before onRegistration, so a registWorldRanking
						 // call made from the listener sends the new name.
						 editor.commit();
						listener.onRegistration(name);
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// キャンセル
					if(listener!=null)listener.onCancel();
					dlg.cancel();
					break;
				}
			}
		};
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(R.string.input_name)
				.setTitle(R.string.header_title_world)
				.setView(ed)
				.setCancelable(false)
				.setPositiveButton(R.string.header_regist, onClick)
				.setNegativeButton(R.string.cancel, onClick);
		return dlg.show();
	}
	
	public static final AlertDialog showWorldRankingRegiterCompletedDialog(final Context context, int no)
	{
		// The message is the rank_in_world text followed directly by "No." and the number, for
		// example "No.3" for no = 3.
		String msg = context.getString(R.string.rank_in_world) + "No." + String.valueOf(no);
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, null);

		return dlg.show();
	}
	
	public static final AlertDialog showWorldRankingRegiterFailedDialog(final Context context)
	{
		// Informs the user that world registration failed; the only button just closes the dialog.
		String msg = context.getString(R.string.register_failed);
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, null);
		
		return dlg.show();
	}
	
	public static final AlertDialog showConfirmDeleteDialog(final Context context, final OnConfirmDeleteDialogActionListener listener)
	{
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch){
				case DialogInterface.BUTTON_NEGATIVE:
					// キャンセル
					if(listener!=null)listener.onCancel();
					dlg.cancel();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// 削除
					if(listener!=null)listener.onDelete();
					break;
				}
			}
		};
			
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(R.string.confirm_delete)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, onClick)
				.setNegativeButton(R.string.cancel, onClick);
		return dlg.show();
	}
	
	/**
	 * 登録用のフィルタクラス
	 */
	static class MyFilter implements InputFilter{
	    /* =================================================================
	     * フィルタのコアロジック
	     * =================================================================
	     */
	    @Override
	    public CharSequence filter(
	        CharSequence source,
	        int start, int end,
	        Spanned dest, int dstart, int dend)
	    {
	        // 「&」の入力を禁止
	        if(source.toString().contains("&") )
	        {
	            // An insert whose text contains "&" is dropped entirely, so pasting "a&b" adds
	            // nothing.
	            source = "";    // カラにして消し去る
	        }
	        else if(dest.length() > 15)
	        {
	            // Any input is refused once the current text is longer than 15 characters. Text of
	            // length 15 still accepts a character and grows to 16, after which all further
	            // input is refused.
	            source = "";    // カラにして消し去る
	        }
	        // Returning source unchanged accepts the input as typed.
	        return source;
	    }
	}
	
	/**
	 * バージョンの取得を行う
	 * @param context　コンテキスト
	 * @return　バージョン
	 */
	public static final String getVersionName( final Context context ){
		// Returns "" when the package info cannot be read.
		String  ret = "";

		try{
			PackageManager pm	 = context.getPackageManager();
    		PackageInfo pa = pm.getPackageInfo(context.getPackageName(), 0);
		    ret = pa.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}
}
