/*
 * Shows one entry at a time from a list of name/value pairs, with left and right arrow buttons to
 * step through it. The text shown is each pair's value, while getSelectedKey and the listener work
 * with its name. _select is the index shared by all methods; onClick redraws the text and arrows
 * from it and then notifies the listener, and setSelectedKey reuses onClick to do the same after
 * jumping to an index.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralberix.android.R;

import org.apache.http.NameValuePair;

public class RankingKeySelectView extends LinearLayout implements View.OnClickListener{

	public interface OnRankingKeySelectViewActionListener{
		public void onKeyChanged( String key );
	}

	protected Button _left = null;
	protected Button _right = null;
	protected TextView _key = null;
	/**
	 * Owned by this view; setKeys refills it rather than keeping the caller's list.
	 */
	protected ArrayList<NameValuePair> _keys = new ArrayList<NameValuePair>();
	protected int _select = 0;
	protected OnRankingKeySelectViewActionListener _listener = null;

	public RankingKeySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setPadding(1, 1, 1, 1);
		
		_left = new Button(context);
		_left.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		_left.setBackgroundResource(R.drawable.left);
		_left.setGravity(android.view.Gravity.CENTER);
		
		_key = new TextView(context);
		_key.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT,1));
		_key.setBackgroundColor(Color.WHITE);
		_key.setTextColor(Color.BLACK);
		_key.setTextSize(20);
		_key.setGravity(android.view.Gravity.CENTER);
		
		_right = new Button(context);
		_right.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		_right.setBackgroundResource(R.drawable.right);
		_right.setGravity(android.view.Gravity.CENTER);
		
		this.addView(_left);
		this.addView(_key);
		this.addView(_right);
		
		_left.setOnClickListener(this);
		_right.setOnClickListener(this);
		
	}

	public void setKeys( ArrayList<NameValuePair> keys) {

		// The keys are copied into this view's own list. An empty list keeps the previous text and
		// resets _select to 0, so getSelectedKey then returns null and the arrows do nothing.
		_keys.clear();
		_keys.addAll(keys);
		int sz = _keys.size();
		_select = 0;

		if( sz > 0) {
			_select = 0;
			_key.setText(_keys.get(_select).getValue());
			_left.setBackgroundResource(R.drawable.none);

			// The right arrow only appears when a second entry exists.
			if( sz > (_select + 1) ) {			
				_right.setBackgroundResource(R.drawable.right);
			} else {
				_right.setBackgroundResource(R.drawable.none);
			}
		}

	}
	
	public String getSelectedKey() {
		
		String key = null;

		if( _keys != null ) {
			if( _keys.size() > _select ) {
				NameValuePair keyvalue = _keys.get( _select  );
				key = keyvalue.getName();
			}
		}
		
		return key;
	}
	
	public void setSelectedKey( String key ) {
		
		int sz = _keys.size();

		for( int i = 0 ; i < sz ; i++ ) {
		 	NameValuePair keyvalue = _keys.get( i  );
			// compareTo throws on a null key; a name not found leaves the selection, text and
			// listener untouched.
			if( key.compareTo( keyvalue.getName() ) == 0 ) {
				_select = i;
				// Passing null matches neither arrow, so onClick only redraws and notifies for the
				// new index.
				onClick( null );
				break;
			}
		}
	}

	public void setOnKeyChangedListener( OnRankingKeySelectViewActionListener listener) {
		_listener = listener;
	}

	@Override
	public void onClick(View view) {
		
		int sz = _keys.size();

		if( view == _left ) {
			// At either end the click returns early, so no redraw and no notification happen.
			if( _select <= 0 ) {
				return;
			}
			 _select--;
		}
		else if( view == _right ) {
			if( _select >= ( sz - 1 ) ) {		
				return;
			}
			_select++;
		}
		
		// Example with three keys and _select 1: a right click gives 2, shows the third value,
		// shows the left arrow since 2 > 0, blanks the right one since 3 > 3 is false, and reports
		// the third name.
		_key.setText( _keys.get( _select ).getValue() );

		if( _select > 0 ) {		
			_left.setBackgroundResource(R.drawable.left);
		}
		else {
			_left.setBackgroundResource(R.drawable.none);
		}
		
		if( sz > (_select + 1) ) {			
			_right.setBackgroundResource(R.drawable.right);
		}
		else {
			_right.setBackgroundResource(R.drawable.none);
		}

		if( _listener != null ) {
			_listener.onKeyChanged( _keys.get( _select ).getName() );
		}		
	}
}
