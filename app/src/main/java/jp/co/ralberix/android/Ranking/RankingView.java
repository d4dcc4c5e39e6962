/*
 * Builds a vertical ranking screen from four child views: a header, a key selector, a list and a
 * footer. It registers itself as the listener of each child. It switches the list between local
 * and world rankings for the selected key and passes each event on to one optional outside
 * listener. Registering a score runs in steps: it reads the top local entry, asks for a name,
 * sends the score on a worker thread, then parses the reply in a Handler that shows the result
 * dialog. Set the app name and ID before showing world rankings or registering, because both read
 * those fields.
 */
package jp.co.ralberix.android.Ranking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RankingView extends LinearLayout implements
	RankingHeaderView.onRankingHeaderActionListener,
	RankingKeySelectView.OnRankingKeySelectViewActionListener,
	RankingFooterView.onRankingFooterViewActionListener,
	RankingListView.OnRankingListViewActionListener {
	
	
	/**
	 * A new progress dialog is created each time a registration starts, and the worker thread
	 * dismisses it once the request returns.
	 */
	protected ProgressDialog _progress = null;
	
	protected RankingHeaderView _header = null;
	protected RankingKeySelectView _keySelect = null;
	protected RankingListView _listView = null;
	protected RankingFooterView _footer = null;
	
	protected String _appName = null;
	protected int _appId = 0;
	
	/**
	 * Optional: every call made through it first checks for null, so the view works with no
	 * listener set.
	 */
	protected OnRankingActionLitener _listener = null;
	
	/**
	 * Passed to local ranking queries and to the top-entry lookup used for registration. World
	 * ranking requests never receive it.
	 */
	protected boolean _isDesc = false;
	

	/**
	 * 外部へのアクションリスナー
	 */
	public interface OnRankingActionLitener {
		
		/**
		 * 世界ランキング取得完了
		 * @param isOK ランクデータ取得成功したか
		 */
		public void onRecieveRanking(boolean isOK);
		
		/**
		 * ランキング登録完了
		 * @param isOK 登録成功したか
		 */
		public void onRegistCompleted(boolean isOK);
		
		/**
		 * ランキング削除完了
		 */
		public void onDeleteCompleted();
		
		/**
		 * キー変更
		 * @param key
		 */
		public void onKeyChanged(String key);
		
		/**
		 * ランキング表示切り替えアクションの発生
		 * @param isLocal true: ローカルランキング表示, false: 世界ランキング表示
		 */
		public void onCheckedChanged(boolean isLocal);
		
		/**
		 * もどるボタン押下
		 * @param view クリックされたインスタンス
		 */
		public void onBackClick(View view);
		
		/**
		 * ランキング表示用文字列を取得
		 * @param value1 数値項目1
		 * @param value2 数値項目2
		 * @param value3 数値項目3
		 * @return 表示文字列( null指定時は数値1のみ表示)
		 */
		public String onDispValues(long value1, long value2, long value3);
	}
	
	/**
	 * Each child receives the same context and attrs, and this view becomes the listener for all
	 * of them, so their events arrive at the handler methods below.
	 */
	public RankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.BLACK);
		
		//-- ヘッダー
		_header = new RankingHeaderView(context, attrs);
		_header.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT ));
		_header.setOnRankingHeaderListener(this);
		
		//-- キー選択リスト
		_keySelect = new RankingKeySelectView(context, attrs);
		_keySelect.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		_keySelect.setOnKeyChangedListener(this);
		
		//-- リスト
		_listView = new RankingListView(context, attrs);
		// A weight of 1 lets the list take the height left over after the header, key selector and
		// footer, which all wrap their content.
		_listView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				1.0f ));
		_listView.setOnRecieveRankingListener(this);
		
		//-- フッター
		_footer = new RankingFooterView(context, attrs);
		_footer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		_footer.setOnRankingFooterListener(this);
		
		// 追加
		this.addView(_header);
		this.addView(_keySelect);
		this.addView(_listView);
		this.addView(_footer);
	}
	
	/**
	 * アプリ名設定
	 * 
	 * @param appName アプリ名
	 */
	public void setAppName(final String appName) {
		_appName = appName;
	}
	
	/**
	 * アプリID設定
	 * 
	 * @param id アプリID
	 */
	public void setAppId(final int id) {
		_appId = id;
	}
	
	/**
	 * 表示キー設定
	 * 
	 * @param keys 文字列リスト
	 */
	public void setKeyList(final ArrayList<NameValuePair> keys) {
		_keySelect.setKeys(keys);
	}
	
	/**
	 * 選択キー設定
	 * 
	 * @param key 選択中のキー
	 */
	public void setSelectedKey(final String key) {
		_keySelect.setSelectedKey(key);
	}
	
	/**
	 * スコア並び順設定
	 * 
	 * @param isDesc true: 降順(score1), false: 昇順(score1)
	 */
	public void setOrder(final boolean isDesc) {
		_isDesc = isDesc;
	}
	
	/**
	 * ランキングアクションリスナーの設定
	 * 
	 * @param listener
	 */
	public void setOnRankingActionListener( final OnRankingActionLitener listener ) {
		_listener = listener;
	}
	
	/**
	 * ローカルランキング表示
	 */
	public void showLocalRanking() {
		showLocalRanking(_keySelect.getSelectedKey());
	}
	
	/**
	 * ローカルランキング表示
	 * 
	 * @param key キー
	 */
	public void showLocalRanking(final String key) {
		// The header title and the footer check are set before the list loads. Local sets the
		// footer check to true, and world sets it to false.
		_header.setTitleLocal();
		_footer.setChecked(true);
		_listView.showLocalRanking(key, _isDesc);
	}
	
	/**
	 * 世界ランキング表示
	 */
	public void showWorldRanking() {
		showWorldRanking(_keySelect.getSelectedKey());
	}
	
	/**
	 * 世界ランキング表示
	 */
	public void showWorldRanking(final String key) {
		_header.setTitleWorld();
		_footer.setChecked(false);
		// Uses _appName and _appId as they are now, so the setters must run first. The sort order
		// is not passed to world rankings.
		_listView.showWorldRanking( _appName, _appId, key);
	}
	
	@Override
	public void onBackClick(View view) {
		if(_listener != null) {
			_listener.onBackClick(view);
		}
	}

	@Override
	public void onRegistClick(View view) {
		// 簡単バージョンとして、同ユーザーの自分のハイスコアデータのみレジストする
		final Context context = getContext();
		final String key = _keySelect.getSelectedKey();
		// Only the best local entry for the selected key is sent. If its number is 0 or less, no
		// dialog appears.
		final Ranking rank = RankingService.getLocalRankingFirst(context, key, _isDesc);
		if(rank.getNo() > 0){
			// 名前登録ダイアログ表示
			final RankingService.OnRegistDialogActionListener listener = new RankingService.OnRegistDialogActionListener() {

				@Override
				public void onRegistration(final String name) {
					// Any progress dialog still showing is dismissed first, so the field refers
					// only to the newest one.
					if(_progress != null && _progress.isShowing()){
						_progress.dismiss();
					}
					_progress = ProgressDialog.show(context, null, "Please wait...");
					// Runs the network registration off the calling thread. The JSON reply goes to
					// _registerRankingHandler in a Message bundle under the key "json".
					new Thread( new Runnable() {
						@Override
						public void run() {
							final String json = RankingService.registWorldRanking( 
									getContext(), 
									_appName, 
									_appId, 
									key, 
									name, 
									rank.getValue1(), 
									rank.getValue2(), 
									rank.getValue3(), 
									rank.getReserve());
							final Message message = new Message();
					        final Bundle bundle = new Bundle();
					        bundle.putString("json", json);
					        message.setData(bundle);
					        _registerRankingHandler.sendMessage(message);
					        
					        _progress.dismiss();
						}}).start();
				}

				@Override
				public void onCancel() {}
			};
			RankingService.showRegistDialog(context, listener );
		}
	}

	/**
	 * Created when the field is set up, so it handles messages on the looper of the thread that
	 * built this view.
	 */
	private final Handler _registerRankingHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			
	        final Context context = getContext();
	        
			final String json = msg.getData().get("json").toString();
			
			// Success means the parsed list has at least one entry. The first entry's number
			// becomes the rank shown in the completion dialog.
			final List<Ranking> list = RankingService.parseJsonToRankingArray(json);
	        if( list != null 
	        && list.size() > 0 ){
	        	// 成功時は世界ランキング表示
	        	showWorldRanking();
	            // 完了ダイアログ
	        	RankingService.showWorldRankingRegiterCompletedDialog(context, list.get(0).getNo());
	        	
	        	// リスナーに通知
	        	if(_listener != null ) {
	        		_listener.onRegistCompleted(true);
	        	}
	        }
	        else{
	        	RankingService.showWorldRankingRegiterFailedDialog(context);

	        	// リスナーに通知
	        	if(_listener != null ) {
	        		_listener.onRegistCompleted(false);
	        	}
	        }
		}
	};
	
	@Override
	public void onRecieveRanking(boolean isOK) {
		// A failed fetch shows a dialog, and the listener is still told, with the same flag.
		if(!isOK){
			// 一覧データが空の場合ダイアログ出す
			AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
			dlg
					.setMessage(R.string.empty_data_world)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg,
										int witch) {
									dlg.cancel();
								}
							}).show();
		}
		if(_listener != null) {
			_listener.onRecieveRanking(isOK);
		}
	}

	@Override
	public void onCheckedChanged(boolean isLocal) {
		// The list is redrawn for the currently selected key before the outside listener is told.
		if(isLocal){
			showLocalRanking();
		} else {
			showWorldRanking();
		}
		if(_listener != null) {
			_listener.onCheckedChanged(isLocal);
		}
	}
	
	@Override
	public void onKeyChanged(final String key) {
		if(_listView != null){
			// With no footer, the view is treated as showing the local ranking.
			final boolean isLocal = _footer != null ? _footer.isLocal() : true;
			if(isLocal){
				// Uses the key passed in, not a fresh read from the selector.
				showLocalRanking(key);
			} else {
				showWorldRanking(key);
			}
		}
		if(_listener != null) {
			_listener.onKeyChanged(key);
		}
	}

	@Override
	public void onTrashClick() {
		final Context context = getContext();
		RankingService.OnConfirmDeleteDialogActionListener listener = 
			new RankingService.OnConfirmDeleteDialogActionListener() {
			@Override
			public void onDelete() {
				// Runs only after the user confirms. It deletes the selected key's local ranking
				// and then always shows the local ranking, even if the world ranking was on
				// screen.
				RankingService.deleteLocalRanking(context, _keySelect.getSelectedKey());
				RankingView.this.showLocalRanking();
				
				// リスナーに通知
				if(_listener != null) {
					_listener.onDeleteCompleted();
				}
			}

			@Override
			public void onCancel() {
				// 何もしない
			}};
		RankingService.showConfirmDeleteDialog(context, listener);
		
	}

	/**
	 * ランキングリロードのボタンイベント
	 */
	@Override
	public void onReloadClick() {
		if(_listView != null){
			final boolean isLocal = _footer != null ? _footer.isLocal() : true;
			if(isLocal){
				showLocalRanking();
			} else {
				showWorldRanking();
			}
		}
	}

	/**
	 * Returns the listener's text. If there is no listener or it returns null, this falls back to
	 * value1 in decimal. For example, (1234, 5, 0) with a null result gives "1234".
	 */
	@Override
	public String onDispValue(long value1, long value2, long value3) {
		String ret = null;
		if(_listener != null) {
			ret = _listener.onDispValues(value1, value2, value3);
		}
		if(ret == null) {
			ret = String.valueOf(value1);
		}
		return ret;
	}
	
	/**
	 * Passes the where text to the service unchanged.
	 */
	public boolean deleteBadData(final String where) {
		return RankingService.deleteBadData(getContext(), where);
	}
}
