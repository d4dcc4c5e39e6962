/*
 * A ListView that shows ranking rows, either from local storage loaded at once or from a world
 * ranking fetched on a background thread. showWorldRanking opens a progress dialog and calls
 * RankingService off the UI thread. It posts the JSON and the field/order pairs, flattened to
 * strings, to _handler, which rebuilds the pairs, parses the rows, takes the caller's own entry
 * from the head and binds a WorldListAdapter. The listener registered through
 * setOnRecieveRankingListener formats each value and receives the receive and completion
 * callbacks.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralberix.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RankingListView extends ListView
{
	/**
	 * One-shot flag: the handler clears it when it fires onDispCompDialog, so it must be set again
	 * before each request that should show the dialog; it fires only when the parsed list is
	 * non-empty.
	 */
	public Boolean _isDispCompAlert = false;			//ランキング受信時に完了のダイアログ表示をするかどうか
	/**
	 * Holds the most recent world-request dialog; showLocalRanking checks it to tell whether a
	 * world load is still running.
	 */
	public ProgressDialog _progress = null;				//通信のプログレス表示

	//リスナ
	protected OnRankingListViewActionListener _listener = null;


	//表示用リスナ定義
	/**
	* 表示関連のイベントを操作クラスに委譲できるリスナインターフェース。
	*/
	public interface OnRankingListViewActionListener
	{
		//値を表示するときに呼ばれるようになる。フォーマットの変更などはできるようになる。
		public String onDispValue(ArrayList<NameValuePair> fieldAndValue );
		//ランキング情報受信後に呼ばれるようになる。
		public void onRecieveRanking(boolean isSuccess);
		//ランキング受信後、完了ダイアログ表示が有効な時に呼ばれる。
		public void onDispCompDialog(int nYourNo);
	}



	public RankingListView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setBackgroundColor(Color.WHITE);
		setScrollingCacheEnabled(false);
	}


	//ランキング表示（表示実処理）
	public void showWorldRanking(final int appId,final String key,final ArrayList<NameValuePair> fieldAndOrder)
	{
		final Context context = getContext();
		// Closes a dialog still open from an earlier request before the field is overwritten with
		// the new one.
		if( _progress != null && _progress.isShowing() ) _progress.dismiss();
		_progress = ProgressDialog.show(context,null,"Please wait...");
		// Each worker closes only its own dialog, not one a later request has opened.
		final ProgressDialog progress = _progress;

		new Thread(new Runnable()
			{
				@Override public void run()
				{

					// Runs on the worker thread; the returned string goes to the handler
					// unchanged, where "@NG" is read as a communication failure.
					String json = RankingService.getWorldRanking(context,0,appId,key,fieldAndOrder);

					//NameValuePair配列→String配列化してHandlerに渡す。
					String[] strAry = new String[fieldAndOrder.size()];
					// A Bundle cannot carry NameValuePair, so each pair becomes "name,value"; for
					// example ("score","desc") becomes "score,desc". The handler splits each
					// string at commas and reads the first two pieces back as name and value.
					for( int jj=0;jj<fieldAndOrder.size();jj++ )
					{
						NameValuePair pair = fieldAndOrder.get(jj);
						strAry[jj] = pair.getName() +","+ pair.getValue();
					}

					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("json",json);
					data.putInt("tag",RankingDefine.LOAD_CONNECT);
					data.putStringArray("fieldOrder",strAry);
					message.setData(data);
					// _handler was built with the no-argument Handler constructor, so it handles
					// this message on the looper of the thread that created the view, not on this
					// worker.
					_handler.sendMessage(message);
					progress.dismiss();
				}
			}
		).start();
	}

	/**
	 * Loads and binds synchronously, but does nothing while a world request's dialog is showing.
	 */
	public void showLocalRanking(String key,ArrayList<NameValuePair> fiedAndOrder)
	{
		if( _progress == null || !_progress.isShowing() )
		{
			Context context = getContext();
			List<RankingData> list = RankingService.getLocalRanking(context,key,fiedAndOrder);
			LocalListAdapter adapter = new LocalListAdapter(context,list);
			setAdapter(adapter);
		}
	}

	/**
	 * Only one listener is kept; passing null turns the callbacks off, and the adapters then show
	 * the first pair's raw value.
	 */
	public void setOnRecieveRankingListener( OnRankingListViewActionListener listener) { _listener = listener; }


	/**
	 * Builds rows for world results and highlights the row whose rank equals _intYourNo, the
	 * caller's own rank.
	 */
	class WorldListAdapter extends ArrayAdapter<RankingData>
	{
		private LayoutInflater _inflater;
		protected int _intYourNo;					//自分のNO

		public WorldListAdapter(Context context,List<RankingData> objects,int intYourNo)
		{
			super(context,0,objects);
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this._intYourNo = intYourNo;
		}
		/**
		 * Inflates a new row on every call and ignores convertView. A medal layout is used only
		 * when the rank matches the position, so if a tie puts No.1 at position 1, that row gets
		 * the plain layout. Other rows alternate by position: even positions get other_2 and odd
		 * ones other_1, so position 4 gets other_2.
		 */
		@Override public View getView(int position,View convertView,ViewGroup parent)
		{
			RankingData item = getItem(position);
			View view;
			if( item.getNo() == 1 && position == 0 ) view = _inflater.inflate(R.layout.world_ranking_row_1st,null);				//１位の時
			else if( item.getNo() == 2 && position == 1 ) view = _inflater.inflate(R.layout.world_ranking_row_2nd,null);		//２位の時
			else if( item.getNo() == 3 && position == 2 ) view = _inflater.inflate(R.layout.world_ranking_row_3rd,null);		//３位の時
			else view = _inflater.inflate(R.layout.world_ranking_row,null);
			if( item.getNo() == 1 && position == 0 ) view.setBackgroundResource(R.drawable.ranking_cell_1st);		//1行ごとに背景画像設定
			else if( item.getNo() == 2 && position == 1 ) view.setBackgroundResource(R.drawable.ranking_cell_2nd);	//２位の時
			else if( item.getNo() == 3 && position == 2 ) view.setBackgroundResource(R.drawable.ranking_cell_3rd);	//３位の時
			else if( position % 2 == 0 ) view.setBackgroundResource(R.drawable.ranking_cell_other_2);
			else view.setBackgroundResource(R.drawable.ranking_cell_other_1);
			if( item != null )
			{
				TextView rank = (TextView) view.findViewById(R.id.rank);		//No
				rank.setText("No." + String.valueOf(item.getNo()));
				TextView name = (TextView) view.findViewById(R.id.name);		//名前
				name.setText(item.getName());
				TextView model = (TextView) view.findViewById(R.id.model);		//機種
				if( item.getModel() != null ) model.setText(item.getModel());
				else model.setText("");
				TextView value = (TextView) view.findViewById(R.id.value);		//値
				String disp = null;

				// The listener's return value is shown as it is; without a listener, the first
				// pair's value is shown.
				if( _listener != null ) disp = _listener.onDispValue(item.getValue());
				else disp = String.valueOf(item.getValue().get(0).getValue());

				value.setText(disp);
				TextView reserve = (TextView) view.findViewById(R.id.reserve);	//予備
				if( item.getReserve() != null ) reserve.setText(item.getReserve());
				// The own row is red at rank 1 and yellow otherwise; other rows are teal
				// rgb(0,155,168) at rank 1 and white otherwise. yourNo stays 0 when the handler
				// got no rows, so then only a row ranked 0 would match.
				if( item.getNo() == _intYourNo )		//自分の場合
				{
					if( item.getNo() == 1 )
					{
						rank.setTextColor(Color.RED);
						name.setTextColor(Color.RED);
						model.setTextColor(Color.RED);
						value.setTextColor(Color.RED);
						reserve.setTextColor(Color.RED);
					}else
					{
						rank.setTextColor(Color.YELLOW);
						name.setTextColor(Color.YELLOW);
						model.setTextColor(Color.YELLOW);
						value.setTextColor(Color.YELLOW);
						reserve.setTextColor(Color.YELLOW);
					}
				}else
				{
					if( item.getNo() == 1 )
					{
						int nTit = Color.rgb(0,155,168);
						rank.setTextColor(nTit);
						name.setTextColor(nTit);
						model.setTextColor(nTit);
						value.setTextColor(nTit);
						reserve.setTextColor(nTit);
					}else
					{
						rank.setTextColor(Color.WHITE);
						name.setTextColor(Color.WHITE);
						model.setTextColor(Color.WHITE);
						value.setTextColor(Color.WHITE);
						reserve.setTextColor(Color.WHITE);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Shows rank and value only; _rank and _value are overwritten on each getView call and point
	 * at the last row built.
	 */
	class LocalListAdapter extends ArrayAdapter<RankingData>
	{
		private LayoutInflater _inflater;
		private TextView _rank;
		private TextView _value;
		public LocalListAdapter(Context context,List<RankingData> objects)
		{
			super(context,0,objects);
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override public View getView(int position,View convertView,ViewGroup parent)
		{
			RankingData item = getItem(position);
			View view;
			if( item.getNo() == 1 && position == 0 ) view = _inflater.inflate(R.layout.local_ranking_row_1st,null);			//１位の時
			else if( item.getNo() == 2 && position == 1 ) view = _inflater.inflate(R.layout.local_ranking_row_2nd,null);	//２位の時
			else if( item.getNo() == 3 && position == 2 ) view = _inflater.inflate(R.layout.local_ranking_row_3rd,null);	//３位の時
			else view = _inflater.inflate(R.layout.local_ranking_row,null);
			if( item.getNo() == 1 && position == 0 ) view.setBackgroundResource(R.drawable.ranking_cell_1st);		//1行ごとに背景画像設定
			else if( item.getNo() == 2 && position == 1 ) view.setBackgroundResource(R.drawable.ranking_cell_2nd);	//２位の時
			else if( item.getNo() == 3 && position == 2 ) view.setBackgroundResource(R.drawable.ranking_cell_3rd);	//３位の時
			else if( position % 2 == 0 ) view.setBackgroundResource(R.drawable.ranking_cell_other_2);
			else view.setBackgroundResource(R.drawable.ranking_cell_other_1);
			if( item != null )
			{
				_rank = (TextView) view.findViewById(R.id.rank);
				_rank.setText("No." + String.valueOf(item.getNo()));
				_value = (TextView) view.findViewById(R.id.value);
				String disp = null;

				if( _listener != null ) disp = _listener.onDispValue(item.getValue());
				// Used when there is no listener or it returned null; for pairs [("score","120")]
				// this shows "120".
				if( disp == null )
				{
					disp = String.valueOf(item.getValue().get(0).getValue());		//既定で数値Onlyの表示とする。
				}
				_value.setText(disp);
			}
			return view;
		}
	}


	//Handler
	private final Handler _handler = new Handler()
		{
			@Override public void handleMessage(Message msg)
			{

				// Runs on the handler's looper; this rebuilds the pair list from the flattened
				// strings, in their original order.
				String json = msg.getData().get("json").toString();
				int tag = msg.getData().getInt("tag");
				String[] strAry = msg.getData().getStringArray("fieldOrder");
				ArrayList<NameValuePair> fieldAndOrder = new ArrayList<NameValuePair>();
				for( String str:strAry )
				{
					String[] tmp = str.split(",");
					fieldAndOrder.add(new BasicNameValuePair(tmp[0],tmp[1]));
				}

				List<RankingData> list = RankingService.parseJsonToRankingArray(json,tag,fieldAndOrder);
				int yourNo = 0;
				if( list != null )
				{
					int size = list.size();
					if( size > 0 )
					{
						//先頭は自分の順位
						RankingData yourRank = list.get(0);
						// The last row is read before the head is removed. With a single row, last
						// is the own entry itself, the comparison fails and the list ends up
						// empty.
						RankingData last = list.get(size - 1);
						list.remove(0);
						if( yourRank != null ) yourNo = yourRank.getNo();
						if( yourRank != null && last != null )
						{
							// Example: own No.57 with rows No.1 to No.50 puts the own entry after
							// No.50; own No.12 is not added again, since it already appears inside
							// the list.
							if( yourRank.getNo() > last.getNo() )
							{
								//自分が一覧外の場合なので末尾に追加
								list.add(yourRank);
							}
						}
						// Checked only inside the non-empty branch, so an empty result leaves the
						// flag set for the next request.
						if( _isDispCompAlert )
						{
							_isDispCompAlert = false;
							//完了ダイアログ表示
							if( _listener != null ) _listener.onDispCompDialog(yourNo);
						}
					}
				}
				Context context = getContext();
				WorldListAdapter adapter = new WorldListAdapter(context,list,yourNo);

				setAdapter(adapter);
				if( _listener != null )
				{
					boolean isSuccess = true;
					// The adapter is already set; success depends only on the raw string, not on
					// how many rows were parsed.
					if( "@NG".equals(json) ) isSuccess = false;		//通信エラーの時にはこの文字列を設定
					_listener.onRecieveRanking(isSuccess);
				}
			}
	};


}
