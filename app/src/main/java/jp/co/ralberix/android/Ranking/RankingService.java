/*
 * Static helpers for a score ranking feature: HTTP form POSTs that read and submit world scores,
 * calls into RankingDbHelper for the local table, and AlertDialog builders for each step of the
 * flow. The world calls return the raw response body, or the sentinel "@NG" on any failure;
 * parseJsonToRankingArray turns that body into Ranking objects. The dialogs report button presses
 * through the listener interfaces at the end of the class. showRegistDialog and getDeviceID share
 * one SharedPreferences file, "JAGS_RANKING", which holds the last entered name and a fallback
 * device ID.
 */
package jp.co.ralberix.android.Ranking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
	 * View id given to the name EditText in showRegistDialog, so the positive-button handler can
	 * find that field again through findViewById on the dialog.
	 */
	public static final int NAME_EDITTEXT_ID = 999;

	/**
	 * ワールドランキングサーバからランキングデータを取得する
	 * 
	 * @param 	context | アプリのコンテキスト(IDのを取得する為に必要)
	 * @param	appName | アプリの名前(管理用)
	 * @param	appId	| アプリのID(DB登録用)
	 * @param	key		| ワールドランキング共用キー(端末間で共用できる独自のキー)
	 * @return	成功の場合は対象範囲のjson文字列を、失敗の場合は"@NG"を返す
	 */
	public static final String getWorldRanking(Context context,
			String appName, int appId, String key) {
		// Stays "@NG" unless a 200 response is received and its body is read without error.
		String json = "@NG";

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Both limits are in milliseconds, so connecting and each socket read may each wait up to
		// 3 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);

		HttpPost httpRequest = new HttpPost("http://scoreboard.example/Ranking/Ranking/view/"); 
		List<NameValuePair> nameValuePair =  new ArrayList<NameValuePair>(3); 
		nameValuePair.add(new BasicNameValuePair("app_name", appName));
		nameValuePair.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		nameValuePair.add(new BasicNameValuePair("key", key));
		// The view request sends the device ID as is, while registWorldRanking prefixes it with
		// "d".
		String androidID = getDeviceID(context);
		nameValuePair.add(new BasicNameValuePair("device", androidID));
		nameValuePair.add(new BasicNameValuePair("model", Build.MODEL));

		HttpResponse httpResponse = null;
		try {
			// Any exception from encoding or executing leaves httpResponse null, so the method
			// falls through and returns "@NG".
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {}

		if(httpResponse != null){
			// Any status other than 200 returns "@NG" without reading the body.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = httpResponse.getEntity();
				try {
					json = EntityUtils.toString(httpEntity);
				} catch (Exception e) {
				} finally {
					try {
						// Runs in finally so the entity is consumed even when toString throws;
						// failures here are ignored and json keeps whatever was read.
						httpEntity.consumeContent();
					} catch (Exception e2) {}
				}
			}
		}
		return json;
	}
	
	/**
	 * ワールドランキングサーバにスコア情報を登録する
	 * 
	 * @param 	context		| アプリのコンテキスト
	 * @param 	appName		| アプリの名前(管理用)
	 * @param 	appId		| アプリのID(DB登録用)
	 * @param 	key			| ワールドランキング共用キー(端末間で共用できる独自のキー)
	 * @param 	name		| ランキング表示名
	 * @param 	value1		| 比較に使う値1
	 * @param 	value2		| 比較に使う値2
	 * @param 	value3		| 比較に使う値3
	 * @param 	reserve		| 予備データ(ステージ名等の文字列)
	 * @return	成功の場合はレスポンスの文字列を、失敗の場合は"@NG"を返す
	 */
	public static final String registWorldRanking(Context context,
			String appName, int appId, String key, String name,
			long value1, long value2, long value3, String reserve) {
		String json = "@NG";

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);

		HttpPost httpRequest = new HttpPost("http://scoreboard.example/Ranking/Ranking/regist/"); 
		List<NameValuePair> nameValuePair =  new ArrayList<NameValuePair>(8); 
		nameValuePair.add(new BasicNameValuePair("app_name", appName));
		nameValuePair.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		nameValuePair.add(new BasicNameValuePair("key", key));
		Locale locale = Locale.getDefault();
		// Locale.toString gives forms like "ja_JP" for language plus country.
		nameValuePair.add(new BasicNameValuePair("locale", locale.toString()));
		nameValuePair.add(new BasicNameValuePair("name", name));
		nameValuePair.add(new BasicNameValuePair("value1", String.valueOf(value1)));
		nameValuePair.add(new BasicNameValuePair("value2", String.valueOf(value2)));
		nameValuePair.add(new BasicNameValuePair("value3", String.valueOf(value3)));
		String androidID = getDeviceID(context);
		nameValuePair.add(new BasicNameValuePair("device", "d" + androidID));
		nameValuePair.add(new BasicNameValuePair("model", Build.MODEL));
		nameValuePair.add(new BasicNameValuePair("reserve", reserve));
		// getVersionName yields "" when the package lookup fails, so this field is never omitted.
		nameValuePair.add(new BasicNameValuePair("version", getVersionName(context)));

		HttpResponse httpResponse = null;
		try {
			// UTF-8 is named explicitly so names with non-ASCII characters are percent-encoded as
			// UTF-8; getWorldRanking uses the entity's default charset instead.
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF8"));
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {}

		if(httpResponse != null){
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = httpResponse.getEntity();
				try {
					json = EntityUtils.toString(httpEntity);
				} catch (Exception e) {
				} finally {
					try {
						httpEntity.consumeContent();
					} catch (Exception e2) {}
				}
			}
		}
		return json;
	}

	/**
	 * ローカルランキングDBからランキングデータを取得する
	 * 
	 * @param context | アプリのコンテキスト
	 * @return ランキングリストを返す
	 */
	public static final List<Ranking> getLocalRanking(Context context, String key, boolean isDesc) {
		// A new helper is created on each call; ordering and the top-10 limit come from
		// RankingDbHelper.selectTop10.
		RankingDbHelper db = new RankingDbHelper(context);
		List<Ranking> list = db.selectTop10(key, isDesc);
		return list; 
	}
	
	/**
	 * ローカルランキングの１位のデータを取得する
	 * 
	 * @param context | アプリのコンテキスト
	 * @return ランキングデータを返す
	 */
	public static final Ranking getLocalRankingFirst(Context context, String key, boolean isDesc) {
		RankingDbHelper db = new RankingDbHelper(context);
		Ranking ret = db.selectFirst(key, isDesc);
		return ret;
	}

	/**
	 * ローカルランキングDBにスコア情報を登録する
	 * 
	 * @param 	context		| アプリのコンテキスト
	 * @param	key			| ランキングキー
	 * @param 	name		| ランキング表示名
	 * @param 	value1		| 比較に使う値1
	 * @param 	value2		| 比較に使う値2
	 * @param 	value3		| 比較に使う値3
	 * @param 	reserve		| 予備データ(ステージ名等の文字列)
	 * @return	登録者のランキングNoを返す	
	 */
	public static final int registLocalRanking(Context context, String key, String name, long value1, long value2, long value3, String reserve, boolean isDesc) {
		RankingDbHelper db = new RankingDbHelper(context);
		// Order matters: the row is inserted before the rank query runs, so the rank is looked up
		// with the same key, values and direction that were just stored.
		db.insert(key, value1, value2, value3, name, reserve);
		int no = db.getRankNo(key, value1, value2, value3, isDesc);
		return no;
	}
	
	/**
	 * ローカルランキングのレコードを削除する
	 * @param context	| アプリのコンテキスト
	 * @param key	| ランキングキー
	 */
	public static final int deleteLocalRanking(Context context, String key) {
		RankingDbHelper db = new RankingDbHelper(context);
		// Returns whatever RankingDbHelper.delete reports for the key.
		return db.delete(key);
	}

	/**
	 * jsonをRankingArrayに変換
	 * 
	 * @param 	String			| json文字列
	 * @return	RankingArray	| ランキング配列
	 */
	public static final List<Ranking> parseJsonToRankingArray(String json) {
		List<Ranking> list = new ArrayList<Ranking>();
		if (json != "@NG") {
			try {
				// The body must be a top-level JSON array of objects with every listed key; a
				// missing key or malformed JSON throws partway through the loop.
				JSONArray rootObject = new JSONArray(json);

				for (int i = 0; i < rootObject.length(); i++) {
					JSONObject jsonObj = rootObject.getJSONObject(i);
					Ranking ranking = new Ranking();
					ranking.setNo(jsonObj.getInt("no"));
					ranking.setName(jsonObj.getString("name"));
					ranking.setValue1(jsonObj.getLong("value1"));
					ranking.setValue2(jsonObj.getLong("value2"));
					ranking.setValue3(jsonObj.getLong("value3"));
					ranking.setLocale(jsonObj.getString("locale"));
					ranking.setDevice(jsonObj.getString("device"));
					ranking.setModel(jsonObj.getString("model"));
					ranking.setReserve(jsonObj.getString("reserve"));
					list.add(ranking);
				}
			
			} catch (Exception e) {
				// Objects parsed before the failure stay in the list, so the caller may get a
				// partial list, or an empty one.
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * ランキングに載るポイントの場合のダイアログ表示
	 * @param 	context	| アプリのコンテキスト
	 * @param	no		| ランクイン順位
	 */
	public static final AlertDialog showRankInDialog(Context context, final OnRankInDialogActionListener listener, final int no) {
		// One handler serves every button and dispatches on the button constant; each callback is
		// skipped when listener is null.
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch) {
				case DialogInterface.BUTTON_NEUTRAL: // ワールドランキングへの登録
					if (listener != null) {
						listener.onRegistRank();
					}
					break;
				case DialogInterface.BUTTON_POSITIVE:
					if (listener != null) {
						listener.onShowRank();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					if (listener != null) {
						listener.onCancel();
					}
					// Only the negative branch cancels explicitly; AlertDialog dismisses itself
					// after the positive or neutral buttons.
					dlg.cancel();
					break;
				default:
					break;
				}
			}
		};
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(R.string.rank_in_local)
		.setCancelable(false)
		.setPositiveButton(R.string.show_ranking, onClick)
		.setNegativeButton(R.string.cancel, onClick);
		// The world-registration button is added only for local rank 1, so onRegistRank can only
		// fire for a first place.
		if (no == 1) {
			dlg.setNeutralButton(R.string.regist_world_ranking, onClick);
		}
		return dlg.show();
	}
	
	/**
	 * ワールドランキング登録ダイアログ
	 * 
	 * @param context	| アプリのコンテキスト
	 * @param listener	| 登録の確認
	 */
	public static final AlertDialog showRegistDialog(final Context context, final OnRegistDialogActionListener listener) {
		// 設定済のランキング名を表示設定
		EditText ed = new EditText(context);
		ed.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Limits the typed name to 16 characters.
		InputFilter [] filter = { new InputFilter.LengthFilter(16) };
		ed.setFilters(filter);
		ed.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		ed.setId(NAME_EDITTEXT_ID);
		SharedPreferences pref = context.getSharedPreferences("JAGS_RANKING",
				Context.MODE_PRIVATE);
		// Prefills the name saved by an earlier positive press in this dialog; with no saved name
		// the field starts empty.
		String rankingName = pref.getString("RANKING_NAME", null);
		if(rankingName != null){
			ed.setText(rankingName);
		}

		
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch) {
				case DialogInterface.BUTTON_POSITIVE:
					if (listener != null) {
						// findViewById works here because setView placed ed inside this dialog; it
						// depends on the id set on the field above.
						EditText ed = (EditText)((AlertDialog)dlg).findViewById(NAME_EDITTEXT_ID);
						String name = ed.getText().toString();
						SharedPreferences pref = context.getSharedPreferences("JAGS_RANKING",
																Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						// The name is saved before the callback, so the next dialog shows it
						// again; an empty string is saved as-is. Nothing is saved when listener is
						// null.
						editor.putString("RANKING_NAME", name);
						editor.commit();
						listener.onRegistration(name);
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					if (listener != null) {
						listener.onCancel();
					}
					dlg.cancel();
					break;
				default:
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
	
	/**
	 * ワールドランキング成功時ダイアログ
	 * @param context	| アプリのコンテキスト
	 * @param no		| ランクイン順位
	 */
	public static final AlertDialog showWorldRankingRegiterCompletedDialog(Context context, int no) {
		// For example, no = 3 gives the rank_in_world text followed by "No.3".
		String msg = (new StringBuilder(context.getString(R.string.rank_in_world)))
						.append("No.").append(String.valueOf(no)).toString();

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, null);
		return dlg.show();
	}
	
	/**
	 * ワールドランキング失敗時ダイアログ
	 * @param context	| アプリのコンテキスト
	 */
	public static final AlertDialog showWorldRankingRegiterFailedDialog(Context context) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(R.string.register_failed)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, null);
		return dlg.show();
	}	
	
	/**
	 * 削除の確認ダイアログ
	 * @param context	| アプリのコンテキスト
	 * @param listener	| 削除処理のコールバック
	 */
	public static final AlertDialog showConfirmDeleteDialog(Context context, final OnConfirmDeleteDialogActionListener listener) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int witch) {
				switch(witch) {
				// Positive and negative both go to the listener; only negative cancels the dialog
				// explicitly.
				case DialogInterface.BUTTON_POSITIVE:
					if (listener != null) {
						listener.onDelete();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					if (listener != null) {
						listener.onCancel();
					}
					dlg.cancel();
					break;
				default:
					break;
				}
			}
		};
		AlertDialog.Builder dlgConfirm = new AlertDialog.Builder(context);
		dlgConfirm
		.setMessage(R.string.confirm_delete)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, onClick)
		.setNegativeButton(R.string.cancel, onClick);
		return dlgConfirm.show();
	}

	/**
	 * androdidIDを取得。NULLの場合は独自ID(擬似ID)を生成し取得。
	 */
	public static final String getDeviceID(Context context) {
		String androidID =
			Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		// Falls back to a pseudo ID when ANDROID_ID is null or empty.
		if (androidID == null || androidID.length() <= 0) {
			// SharedPreferencesからDummyIDを取得し、無ければSharedPreferencesに保存。
			SharedPreferences pref = context.getSharedPreferences("JAGS_RANKING",
					Context.MODE_PRIVATE);
			androidID = pref.getString("DUMMY_ANDROID_ID", null);
			if (androidID == null) {
			// For example, Math.random() returning 0.12345 gives 1234500.0 and the ID
			// "DUMMY1234500.0".
			androidID = "DUMMY" + String.valueOf(Math.random() * 10000000);
			SharedPreferences.Editor editor = pref.edit();
			// The ID is persisted with a synchronous commit, so later calls on this install return
			// the same pseudo ID.
			editor.putString("DUMMY_ANDROID_ID", androidID);
			editor.commit();
			}
		}
		return androidID;
	}
	
    /**
     * バージョン名取得
     */
    public static final String getVersionName(Context context) {
        String ret = "";
        try {
            // Reads versionName for this app's own package; on an exception the stack trace is
            // printed and "" is returned.
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * ランキングDBの不良データを削除する
     * @param context	| アプリのコンテキスト
     * @param where		| 削除条件
     * @return	true:削除実行、false:削除失敗
     */
	public static final boolean deleteBadData(Context context, String where) {
		// True only means RankingDbHelper.deleteBadData returned without throwing; any exception
		// is swallowed and gives false.
		RankingDbHelper db = new RankingDbHelper(context);
		boolean ret = false;
		try {
			db.deleteBadData(where);
			ret = true;
		} catch(Exception e) {
		}
		return ret;
	}
    
    /**
     * Callbacks for showRegistDialog: onRegistration gets the entered name after it is saved, and
     * onCancel runs before the dialog is cancelled.
     */
    public interface OnRegistDialogActionListener {
    	public void onCancel();
    	public void onRegistration(String inputName);
	}    
    
    /**
     * Callbacks for showConfirmDeleteDialog's OK and Cancel buttons.
     */
    public interface OnConfirmDeleteDialogActionListener {
    	public void onCancel();
    	public void onDelete();
    }
    
    /**
     * Callbacks for showRankInDialog; onRegistRank is reachable only when the dialog was shown for
     * rank 1.
     */
    public interface OnRankInDialogActionListener {
    	public void onCancel();
    	public void onRegistRank();
    	public void onShowRank();
    }
}
