/*
 * Shows a ranking as a list in one of two ways. The world ranking is fetched on a new thread, and
 * its JSON string is posted back through a Handler to be parsed, reordered and bound to a
 * WorldListAdapter; the listener then hears of the result. The local ranking is read and bound at
 * once through a LocalListAdapter. Both adapters ask the same optional listener to format each
 * row's three score values, reading it every time a row is drawn.
 */
package jp.co.ralberix.android.Ranking;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.List;

public class RankingListView extends ListView {

	/**
	 * The dialog shown while a world fetch runs, kept so that a later fetch can close one that is
	 * still showing.
	 */
	protected ProgressDialog _progress = null;
	/**
	 * When null, values are shown as plain value1 numbers and no world result is reported.
	 */
	protected OnRankingListViewActionListener _listener = null;

	/**
	 * Created with the view, so its messages run on the thread that built the view, not on the
	 * fetch thread.
	 */
	private final Handler _handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			String json = msg.getData().get("json").toString();
			List<Ranking> list = RankingService.parseJsonToRankingArray(json);
			// The first entry is always taken out, and it is appended again only when its number
			// is past the last entry's. Example: numbers 15, 1, 2, ..., 10 become 1 ... 10, 15,
			// while 5, 1, ..., 10 become 1 ... 10.
			if (list != null) {
				int size = list.size();
				if (size > 0) {
					Ranking yourRank = list.get(0);
					Ranking last = list.get(size - 1);
					list.remove(0);
					if (yourRank != null && last != null) {
						if (yourRank.getNo() > last.getNo()) {
							list.add(yourRank);
						}
					}
				}
			}
			Context context = RankingListView.this.getContext();
			WorldListAdapter adapter = new WorldListAdapter(context, list);
			RankingListView.this.setAdapter(adapter);
			if (_listener != null) {
				boolean isSuccess = true;
				if (json == "@NG") {
					isSuccess = false;
				}
				_listener.onRecieveRanking(isSuccess);
			}
		}
	};
	
	/**
	 * Row views for the world ranking: number, name, model, formatted value and reserve text.
	 */
	class WorldListAdapter extends ArrayAdapter<Ranking> {
		private LayoutInflater _inflater;
		protected String _androidID;
		
		public WorldListAdapter(Context context, List<Ranking> objects) {
			super(context, 0, objects);
			_inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Read once per adapter and compared with each row's device string to pick the text
			// color.
			_androidID = RankingService.getDeviceID(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = _inflater.inflate(R.layout.world_ranking_row, null);
			}
			
			// Set on every call, so a recycled row takes the stripe of its new position.
			if((position % 2) == 0){
				convertView.setBackgroundColor(0xff0022cc);
			}else{
				convertView.setBackgroundColor(0xff0099cc);
			}

			Ranking item = getItem(position);

			if (item != null) {
				TextView rank = (TextView) convertView.findViewById(R.id.rank);
				rank.setText("No." + String.valueOf(item.getNo()));
				TextView name = (TextView) convertView.findViewById(R.id.name);
				name.setText(item.getName());
				TextView model = (TextView) convertView.findViewById(R.id.model);
				if(item.getModel() != null) {
					model.setText(item.getModel());
				} else {
					model.setText("");
				}
				TextView value = (TextView) convertView.findViewById(R.id.value);
				String disp;
				// With a listener, its returned string is used as it is; without one, only value1
				// is shown.
				if (_listener != null) {
					disp = _listener.onDispValue(item.getValue1(), item.getValue2(), item.getValue3());
				}else{
					disp = String.valueOf(item.getValue1());
				}
				value.setText(disp);
				TextView reserve = (TextView) convertView.findViewById(R.id.reserve);
				if(item.getReserve() != null) {
					reserve.setText(item.getReserve());
				}
				// Rows from this device get the highlight color on all five fields. Other rows are
				// reset so that a recycled row does not keep it.
				if(item.getDevice().compareTo(_androidID) == 0) {
					rank.setTextColor(0xffffff00);
					name.setTextColor(0xffffff00);
					model.setTextColor(0xffffff00);
					value.setTextColor(0xffffff00);
					reserve.setTextColor(0xffffff00);
				} else {
					rank.setTextColor(0xffffffff);
					name.setTextColor(0xffffffff);
					model.setTextColor(0xffffffff);
					value.setTextColor(0xffffffff);
					reserve.setTextColor(0xffffffff);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Row views for the local ranking, which show only the number and the formatted value.
	 */
	class LocalListAdapter extends ArrayAdapter<Ranking> {
		private LayoutInflater _inflater;
		private TextView _rank;
		private TextView _value;
		
		public LocalListAdapter(Context context, List<Ranking> objects) {
			super(context, 0, objects);
			_inflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = _inflater.inflate(R.layout.local_ranking_row, null);
			}
			if((position % 2) == 0){
				convertView.setBackgroundColor(0xff0033ff);	
			}else{
				convertView.setBackgroundColor(0xff00ccff);	
			}

			Ranking item = getItem(position);
			
			if (item != null) {
				_rank = (TextView) convertView.findViewById(R.id.rank);
				_rank.setText("No." + String.valueOf(item.getNo()));
				_value = (TextView) convertView.findViewById(R.id.value);
				
				// Unlike the world rows, a null from the listener also falls back to value1.
				String disp = null;
				if (_listener != null) {
					disp = _listener.onDispValue(item.getValue1(), item.getValue2(), item.getValue3());
				}
				if (disp == null) {
					disp = String.valueOf(item.getValue1());
				}
				_value.setText(disp);
			}
			return convertView;
		}
	}

	public RankingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
		setScrollingCacheEnabled(false);
	}
	
	/**
	 * Returns at once; the JSON reaches the list later through _handler.
	 */
	public void showWorldRanking(String appName, int appId, String key) {
		final Context context = this.getContext();

		// Any dialog still showing from an earlier call is closed before the new one opens.
		if (_progress != null && _progress.isShowing()) {
			_progress.dismiss();
		}
		_progress = ProgressDialog.show(context, null, "Please wait...");
		// Captured locally so that this thread closes the dialog it opened, even if a later call
		// replaces _progress.
		final ProgressDialog progress = _progress;

		new Thread(new Runnable() {

			public void run() {
				String json = RankingService.getWorldRanking(context,
						appName,
						appId,
						key);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The key must match the one that handleMessage reads.
				bundle.putString("json", json);
				message.setData(bundle);
				RankingListView.this._handler.sendMessage(message);
				progress.dismiss();
			}
		}).start();
	}

	/**
	 * Binds the stored entries right away; isDesc goes to RankingService to pick the order, and
	 * the listener is not called.
	 */
	public void showLocalRanking(String key, boolean isDesc) {
		Context context = this.getContext();
		List<Ranking> list = RankingService.getLocalRanking(context, key, isDesc);
		LocalListAdapter adapter = new LocalListAdapter(context, list);
		setAdapter(adapter);
	}
	
	public void setOnRecieveRankingListener(OnRankingListViewActionListener listener) {
		_listener = listener;
	}
	
	/**
	 * onDispValue is asked by both adapters for each row drawn; onRecieveRanking is called only
	 * after a world fetch.
	 */
	public interface OnRankingListViewActionListener {
		/**
		 *	ワールドランキングの受信完了を通知
		 */
		public void onRecieveRanking(boolean isSuccess);
		/**
		 * スコアの表示フォーマット
		 */
		public String onDispValue(long value1, long value2, long value3);
	}    

}
