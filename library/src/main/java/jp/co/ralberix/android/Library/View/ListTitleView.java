/*
 * Shows a vertical column of centred gray titles, one TextView per ListTitle, all sharing the
 * height equally. setTitles stores the list and rebuilds every view; each view's tag holds its
 * title's position, and a click hands that position to the listener when one is set.
 */
package jp.co.ralberix.android.Library.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ListTitleView extends LinearLayout implements View.OnClickListener {
	private Context _context = null;
	private List<ListTitle> _titles = null;

	public ListTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	private OnListTitleClickListener _listener = null;

	public interface OnListTitleClickListener {
		public void onListTitleClick(int position);
	}

	public void setOnTitleClickListener(OnListTitleClickListener listener) {
		_listener = listener;
	}

	public List<ListTitle> getTitles() {
		return _titles;
	}

	/**
	 * The list is kept by reference and the views are rebuilt at once, so later changes to the
	 * list need another setTitles call.
	 */
	public void setTitles(List<ListTitle> titles) {
		this._titles = titles;
		this.makeTitles();
	}

	private void makeTitles() {
		this.removeAllViews();

		for (ListTitle title : this._titles) {
			TextView t = new TextView(_context);

			// Height 0 with weight 1 gives each title an equal share of the height; four titles
			// get a quarter each.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
			t.setLayoutParams(params);
			t.setGravity(Gravity.CENTER);
			t.setText(title.getTitle());
			t.setTag(title.getPosition());
			t.setTextColor(Color.GRAY);
			t.setTextAppearance(_context, android.R.style.TextAppearance_Small);
			t.setOnClickListener(this);
			this.addView(t);
		}
	}

	public static class ListTitle {
		private String _title = "";
		private int _position = 0;

		public ListTitle(String title, int pos) {
			this._title = title;
			this._position = pos;
		}

		public String getTitle() {
			return _title;
		}

		public int getPosition() {
			return this._position;
		}
	}

	@Override
	public void onClick(View v) {
		if (_listener != null) {
			// The tag is the Integer set in makeTitles, so the listener receives the ListTitle
			// position rather than the child index.
			_listener.onListTitleClick((Integer) v.getTag());
		}
	}
}
