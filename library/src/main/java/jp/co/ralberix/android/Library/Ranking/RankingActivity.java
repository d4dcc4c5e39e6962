/*
 * Ranking screen that stacks a header, a key selector, a list and a footer inside RankingView. It
 * reads its settings from the RankingKey passed in the Intent under "Data". It first shows the
 * local ranking for the "ModeKey" extra, or for the selected key when that extra is null or empty,
 * and opens registration at once if "Register" is true. The child views call back through the
 * listener interfaces implemented here. The shared _isButtonTouch flag stops button actions from
 * overlapping. World registration runs on a worker thread, and its JSON result comes back through
 * _registerRankingHandler on the thread that built the activity.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.ralberix.android.Library.Bgm.BgmManager;
import jp.co.ralberix.android.Library.Bgm.SoundableActivity;
import jp.co.ralberix.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * ランキングActivity
 */
public class RankingActivity extends SoundableActivity implements
																RankingHeaderView.onRankingHeaderActionListener,
																RankingKeySelectView.OnRankingKeySelectViewActionListener,
																RankingFooterView.onRankingFooterViewActionListener,
																RankingListView.OnRankingListViewActionListener
{
	protected RankingView _rankingView = null;
	protected RankingHeaderView _header = null;
	protected RankingKeySelectView _keySelect = null;
	protected RankingListView _listView = null;
	protected RankingFooterView _footer = null;
	protected RankingDispValue _DispValue = null;
	protected String _appName = null;
	protected int _appId = 0;
	/**
	 * Name/value pairs taken from parts two and three of each field row. They are passed to every
	 * local and world list load and to registration.
	 */
	public ArrayList<NameValuePair> _FieldInfos = new ArrayList<NameValuePair>();
	/**
	 * True while a button action is running. The register and delete actions clear it 100 ms later
	 * through delayFunc; the other handlers clear it before they return.
	 */
	private boolean _isButtonTouch = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// タイトルバーを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 全画面表示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Content Setting
		setContentView(R.layout.ranking);
	
		// _rankingView must be found before createLayout uses it.
		_rankingView = (RankingView)findViewById(R.id.RankingView);    		

		/////////////////////////////////////////////////////////////////////////////
		// コンテントレイアウト
		createLayout();

		//インテントの取得、ランキングデータの情報をセット
		Intent intent = getIntent();
		// getSerializableExtra returns null when "Data" is missing, and the next line would then
		// throw. createLayout must have run first, because setKeyList writes into _keySelect.
		RankingKey rankingkey = (RankingKey)intent.getSerializableExtra("Data");
        setAppName(rankingkey.getAppName());
        setAppId(rankingkey.getAppID());
        setKeyList(rankingkey.getKeys());
        setFieldAndOrder(rankingkey.getFieldInfos());
        
        // 表示用処理を取得
    	_DispValue = rankingkey.getDispValue();
    	
    	//モードを指定し、ローカルランキングを表示する。
        String openMode = intent.getStringExtra("ModeKey");
        if(openMode == null)
        {
        	showLocalRanking();
        }
        else if(openMode.equals(""))
        {
        	showLocalRanking();
        }
        else
        {
        	// The key is selected first so that the selector and the list show the same key.
        	setSelectedKey(openMode);
        	showLocalRanking(openMode);
        }
        
        //登録ボタン表示
        Boolean register = intent.getBooleanExtra("Register", false);	
        // onRegistClick returns without doing anything unless the footer is in local mode, which
        // the showLocalRanking call above normally sets.
        if(register)
        {
        	onRegistClick(null);
        }	
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onUserLeaveHint()
	{
		// BGMを停止する
		BgmManager bgmManager = BgmManager.getInstance();
		bgmManager.stopBGM();
	}
	
	/**
	 * コンテントレイアウト
	 *
	 */
	public void createLayout()
	{
		// 親の設定
		_rankingView.setOrientation(LinearLayout.VERTICAL);
		_rankingView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		_rankingView.setBackgroundColor(Color.WHITE);

		// タイトルバー
		_header = new RankingHeaderView(this);
		_header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		_header.setOnRankingHeaderListener(this);

		// ランキングKeyの選択ビュー
		_keySelect = new RankingKeySelectView(this, null);
		_keySelect.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		_keySelect.setOnKeyChangedListener(this);

		// ランキングの一覧ビュー
		_listView = new RankingListView(this, null);
		// The weight of 1.0 lets the list take all vertical space left after the header, the
		// selector and the footer.
		_listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1.0f));
		_listView.setOnRecieveRankingListener(this);

		// フッター
		_footer = new RankingFooterView(this, null);
		_footer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		_footer.setOnRankingFooterListener(this);

		// Layoutへ追加
		_rankingView.addView(_header);
		_rankingView.addView(_keySelect);
		_rankingView.addView(_listView);
		_rankingView.addView(_footer);
	}

	/********************
	 * ランキングデータセット
	 ********************/
	/**
	 * アプリ名の設定
	 *
	 */
	public void setAppName(String appName)
	{
		_appName = appName;
	}
	
	/**
	 * アプリIDの設定
	 *
	 */
	public void setAppId(int id)
	{
		_appId = id;
	}

	/**
	 * キー一覧の設定
	 *
	 */
	public void setKeyList(String[] keys)
	{
		ArrayList<NameValuePair> keysPair = new  ArrayList<NameValuePair>();
		
		// Each key row is split on commas; part one becomes the name and part two the value. A row
		// without a comma throws ArrayIndexOutOfBoundsException.
		for(String row : keys)
		{
			String arry[] = row.split(",");
	    	keysPair.add(new BasicNameValuePair(arry[0],arry[1]));
		}
	
        _keySelect.setKeys(keysPair);
	}

	public void setFieldAndOrder(String[] strAry)
	{
		setFieldInformations(strAry);
	}
	
	/**
	 * タイトル情報の並びの設定
	 *
	 */
	public void setFieldInformations(String[] ary)
	{
		// Appends to _FieldInfos without clearing it, so a second call duplicates the entries.
		for(String row : ary)
		{
			String arry[] = row.split(",");
			this._FieldInfos.add(new BasicNameValuePair(arry[1], arry[2]));
		}		
	}
	
	/**
	 * チェックキーの設定
	 *
	 * @param key チェックするキー
	 */
	public void setSelectedKey(String key)
	{
		_keySelect.setSelectedKey(key);
	}

	/********************
	 * ローカルランキングの表示
	 ********************/
	/**
	 * ローカルランキングの表示
	 *
	 */
	public void showLocalRanking()
	{
		showLocalRanking(_keySelect.getSelectedKey());
	}

	/**
	 * ローカルランキングの表示
	 *
	 * @param key ランキングキー
	 */
	public void showLocalRanking(String key)
	{
		// Skips the request while the list's progress dialog is showing, so a load in progress is
		// not overlapped. Otherwise the title and footer are switched to local before the list
		// loads.
		if (_listView._progress == null || !_listView._progress.isShowing())
		{
	
			// タイトル
			_header.setTitleLocal();
	
			// フッター
			_footer.setChecked(true);
		
			// 一覧表示
			_listView.showLocalRanking(key,_FieldInfos);
		}
	}

	/********************
	 * ワールドランキングの表示
	 ********************/
	/**
	 * ワールドランキングを表示
	 *
	 */
	public void showWorldRanking()
	{
		showWorldRanking(_keySelect.getSelectedKey());
	}

	/**
	 * ワールドランキングを表示
	 *
	 * @param key ランキングキー
	 */
	public void showWorldRanking(String key)
	{
		// The same guard as the local view; the world list is also queried by _appId.
		if (_listView._progress == null ||  !_listView._progress.isShowing())
		{
			// タイトル
			_header.setTitleWorld();
	
			// フッター
			_footer.setChecked(false);
		
			// 一覧表示
			_listView.showWorldRanking(_appId, key, _FieldInfos);
		}
	}

	// RankingHeaderView.onRankingHeaderActionListener
	/**
	 * 登録ボタンが押されたとき
	 *
	 */
	@Override
	public void onRegistClick(View v)
	{
		// Registration is only offered from the local view, and not while another button action is
		// running.
		if (_isButtonTouch || !_footer.isLocal())
		{
			// 押下処理中、またはローカル以外の場合は何もしない
			return;
		}

		_isButtonTouch = true;

		String key = _keySelect.getSelectedKey();

		// 登録
		final RankingData rank = RankingService.getLocalRankingFirst(this, key, _FieldInfos);
		// A number of zero or less means there is no local record to send, so the flag is cleared
		// and nothing is registered.
		if (rank.getNo() <= 0)
		{
			// 空のデータは登録しない
			_isButtonTouch = false;
			return;
		}

		//リスナー
		final String fKey = key;
		RankingService.OnRegistDialogActionListener listener = new RankingService.OnRegistDialogActionListener()
		{
			public void onRegistration(String name)
			{
				// The network call runs on a worker thread. Its JSON reply is placed in a message
				// bundle with the register tag and handed to the handler.
				new Thread(new Runnable() //登録通信
				{
					public void run()
					{
						//登録通信中
						String json = RankingService.registWorldRanking(
								RankingActivity.this, rank, _appId,fKey, _FieldInfos);
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("json", json);
						bundle.putInt("tag", RankingDefine.REGISTER_CONNECT);	//登録用tag
						message.setData(bundle);
						_registerRankingHandler.sendMessage(message);
					}
				}).start();
			}
			
			public void onCancel(){}
		};
		RankingService.showRegistDialog(this, listener);
		// The flag is cleared 100 ms after the dialog opens, not when the dialog closes, so it
		// only blocks repeated taps in that short window.
		new Handler().postDelayed(delayFunc, 100);
	}
	
	// 0.1秒後に処理が走る
	private final Runnable delayFunc = new Runnable() {
		// Shared by registration and delete to clear _isButtonTouch after the delay.
		public void run() {
			// ボタン押下中のフラグを解除する
			_isButtonTouch = false;
		}
	};

	/**
	 * 戻るボタンが押されたとき
	 *
	 */
	@Override
	public void onBackClick(View v)
	{
		// ロックを試行
		if (_lock.tryLock())
		{
			// A hold count above one means this thread already held the lock, so the call is
			// ignored; the return still passes through finally, which releases this acquisition.
			try
			{
				// ロックの保持数が１でない場合は、何もしない
				if (_lock.getHoldCount() != 1)
				{
					return;
				}

				// ロック可能なフラグかを確認
				if (checkLockableFlg())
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

	// RankingListView.OnRankingListViewActionListener
	/**
	 * データを受信した際に発生するイベントを処理します。
	 *
	 * @param isOK 成功
	 */
	@Override
	public void onRecieveRanking(boolean isOK)
	{
		// A failed or empty world load shows the empty-data message, and OK simply closes it.
		if (!isOK)
		{
			//空のデータの場合
			AlertDialog.Builder dlg = new AlertDialog.Builder(RankingActivity.this);
			dlg.setMessage(jp.co.ralberix.android.R.string.empty_data_world)
				.setPositiveButton(jp.co.ralberix.android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dlg, int which)
					{
						dlg.cancel();
					}
				})
				.show();
		}
	}

	// RankingFooterView.onRankingFooterViewActionListener
	/**
	 * ローカル、ワールドのボタンが変化した際に発生するイベントを処理します。
	 *
	 * @param isLocal True:ローカル、False:ワールド
	 */
	@Override
	public void onCheckedChanged(boolean isLocal)
	{
		// The flag is set and cleared within this call. It only blocks switches made while the
		// list is reloading or during the 100 ms window after register or delete.
		if (!_isButtonTouch)
		{
			_isButtonTouch = true;

			if (isLocal)
			{
				showLocalRanking();
			}
			else
			{
				showWorldRanking();
			}

			_isButtonTouch = false;
		}
	}

	// RankingKeySelectView.OnRankingKeySelectViewActionListener
	/**
	 * キーが変化した時に発生するイベントを処理します。
	 */
	@Override
	public void onKeyChanged(String key)
	{
		if (!_isButtonTouch)
		{
			_isButtonTouch = true;

			// When there is no footer, the ranking is treated as local.
			if (_listView != null)
			{
				boolean isLocal = true;
				if (_footer != null)
				{
					isLocal = _footer.isLocal();
				}

				if (isLocal)
				{
					showLocalRanking(key);
				}
				else
				{
					showWorldRanking(key);
				}
			}

			_isButtonTouch = false;
		}
	}

	/**
	 * ローカルランキングの全削除を処理します。
	 */
	@Override
	public void onTrashClick()
	{
		// Deleting is only offered from the local view, and not while another button action is
		// running.
		if (_isButtonTouch || !_footer.isLocal())
		{
			// 押下処理中、またはローカル以外の場合は何もしない
			return;
		}

		_isButtonTouch = true;
		
		RankingService.OnConfirmDeleteDialogActionListener listener =
			new RankingService.OnConfirmDeleteDialogActionListener()
		{

			// Deletes the local records for the key selected when the button is pressed, then
			// reloads the list.
			public void onDelete()
			{
				// 削除
				RankingService.deleteLocalRanking(RankingActivity.this, _keySelect.getSelectedKey());

				// 再表示
				showLocalRanking();
			}

			public void onCancel() {}
		};

		RankingService.showConfirmDeleteDialog(this, listener);
		new Handler().postDelayed(delayFunc, 100);
	}

	/**
	 * ローカルランキングデータの再読込を処理します。
	 */
	@Override
	public void onReloadClick()
	{
		if (_isButtonTouch)
		{
			return;
		}

		_isButtonTouch = true;
		
		if (_listView != null)
        {
			boolean isLocal = true;
        	if (_footer != null)
        	{
        		isLocal = _footer.isLocal();
        	}

			if (isLocal)
            {
				showLocalRanking();
            }
            else
            {
            	showWorldRanking();
            }
        }
		
		_isButtonTouch = false;
	}

	/**
	 * ローカルランキングで値を表示する際の、編集処理
	 *
	 * @param value パラメータの名称と値
	 */
	@Override
	public String onDispValue(ArrayList<NameValuePair> value)
	{
		// listをPair型にコンバートする。
		ArrayList<Pair<String, Long>> pair = new ArrayList<Pair<String, Long>>();
			// Each value string is parsed to a Long; a value that is not numeric throws
			// NumberFormatException. For example, [("score","1200")] becomes Pair("score",1200L)
			// and is passed to _DispValue.onDisp.
			for(int i=0; i< value.size();++i)
				pair.add(new Pair<String, Long>(value.get(i).getName(), Long.valueOf(value.get(i).getValue()) ));
					
		// コンバートされたデータを表示用に変換
		String ret = _DispValue.onDisp(pair);
		
		//戻り値がnullの場合は、valueの1つ目のデータをそのまま返す。
		if (ret == null)
		{
			// When onDisp returns null, the first raw value is shown unchanged, "1200" in the
			// example above. An empty list would throw at this point.
			ret = String.valueOf(value.get(0).getValue());
		}
		return ret;
	}

	// ワールドランキング登録完了ダイアログの表示
	@Override
	public void onDispCompDialog(int yourNo)
	{
		// Ranks of zero or less produce no completion dialog.
		if (yourNo > 0)
		{
			RankingService.showWorldRankingRegiterCompletedDialog(this, yourNo);
		}
	}
	
	//ワールドランキング登録結果の処理
	private final Handler _registerRankingHandler = new Handler()
	{
		// This handler was created with the activity, so it runs on that thread and may update
		// views.
		public void handleMessage(Message msg)
		{
			Context context = RankingActivity.this;
			String json = msg.getData().get("json").toString();
			// サーバ結果を取得
			int result = 1;
			try
			{
				JSONObject Json = new JSONObject(json);
				result = Json.getInt("result");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 成功
			if (result == 0)
			{
				// ワールドを更新
				_listView._isDispCompAlert = true;
				// On success, _isDispCompAlert is set on the list before the world ranking is
				// reloaded.
				showWorldRanking();
			}
			// 失敗
			else
			{
				RankingService.showWorldRankingRegiterFailedDialog(context);
			}
		}
	};
}
