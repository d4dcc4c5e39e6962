/*
 * Builds a dark-gray horizontal bar holding a back button, a title that fills the space between,
 * and a register button. Both constructors run Initialize, so the child views exist before any
 * setter is called. Button clicks go to the listener set through setOnRankingHeaderListener,
 * passing the clicked view, and are dropped while no listener is set. The title starts with the
 * local title string and can be switched with setTitleLocal or setTitleWorld, or set to any text.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ralberix.android.R;

public class RankingHeaderView extends LinearLayout{

	public interface onRankingHeaderActionListener{
		public void onBackClick(View view);
		public void onRegistClick(View view);
	}
	protected Button _back = null;
	protected TextView _title = null;
	protected Button _regist = null;
	protected onRankingHeaderActionListener _listener = null;
	
	public RankingHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize(context);
	}
	
	public RankingHeaderView(Context context) {
		super(context);
		Initialize(context);
	}

	/**
	 * Returns the button itself, so callers can change its look or visibility directly.
	 */
	public Button getBackButon(){
		return _back;
	}
	
	public Button getRegistButton(){
		return _regist;
	}
	
	public void setOnRankingHeaderListener( onRankingHeaderActionListener listener){
		_listener = listener;
	}
	
	public void setTitle(String title) {
		_title.setText(title);
	}

	
	protected void Initialize(Context context){
		
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.DKGRAY);
		
		// One LayoutParams object with 5-pixel margins on every side is shared by both buttons, so
		// changing it later alters both.
		LinearLayout.LayoutParams buttonparams = 
    	new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		buttonparams.setMargins(5, 5, 5, 5);
		
		_back = new Button(context);
		_back.setLayoutParams(buttonparams);
		_back.setText(R.string.header_back);
        _back.setTextSize(14);
        _back.setGravity(android.view.Gravity.CENTER);
        _back.setTextColor(Color.WHITE);

        _back.setBackgroundResource(R.drawable.ranking_button_back);

        _back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( _listener != null ){
 					_listener.onBackClick(v);
				}
			}
		});

		_title = new TextView(context);
		// Weight 1 makes the title take all width left after the two wrap-content buttons, keeping
		// them at the edges.
		_title.setLayoutParams(
				new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT , 
						LayoutParams.FILL_PARENT,
						1.0F
				)
		);
		_title.setText(R.string.header_title_local);
        _title.setTextColor(Color.WHITE);
        _title.setBackgroundColor(Color.DKGRAY);
        _title.setTextSize(20);
        _title.setGravity(android.view.Gravity.CENTER);

        _regist = new Button(context);
        _regist.setLayoutParams(buttonparams);
        _regist.setText(R.string.header_regist);
        _regist.setTextSize(14);
        _regist.setGravity(android.view.Gravity.CENTER);
        _regist.setTextColor(Color.WHITE);
        _regist.setBackgroundResource(R.drawable.ranking_button_register);




        
        _regist.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( _listener != null ){
 					_listener.onRegistClick(v);
				}					
			}
		});
        
        // Adding in this order puts back on the left, the title in the middle and register on the
        // right.
        addView(_back);
        addView(_title);
        addView(_regist);

        
	}
	
	public void setTitleLocal(){
		_title.setText(R.string.header_title_local);
	}
	
	public void setTitleWorld(){
		_title.setText(R.string.header_title_world);		
	}
	
}
