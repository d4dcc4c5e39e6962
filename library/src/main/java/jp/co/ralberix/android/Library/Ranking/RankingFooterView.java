/*
 * Builds a white horizontal bar of four controls in order: a reload button, local and world
 * toggles that always show opposite states, and a trash button. Reload and trash clicks and every
 * toggle change go to the one listener set through setOnRankingFooterListener; with no listener
 * set, the toggles still switch but nothing is told. isLocal and setChecked let callers read or
 * force the selection, and setChecked does not notify the listener.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.ralberix.android.R;

public class RankingFooterView extends LinearLayout implements View.OnClickListener {

	protected Button _reload = null;
	protected ToggleButton _local = null;
	protected ToggleButton _world = null;
	protected Button _trash = null;
	protected onRankingFooterViewActionListener _listener = null;
	public RankingFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setGravity(android.view.Gravity.CENTER);
		setBaselineAligned(true);
		
		{
			_reload = new Button(context);
			_reload.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			_reload.setBackgroundResource(R.drawable.ranking_button_reload);
			_reload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if( _listener != null ){
						_listener.onReloadClick();
					}					
				}
			});
		}
		{
			_local = new ToggleButton(context);
			// The two toggles each take weight 0.5, so they split the width left after the two
			// wrap-content buttons equally.
			_local.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float)0.5));
			String local_text = context.getString(R.string.footer_local);
			_local.setText(local_text);
			_local.setTextOff(local_text);
			_local.setTextOn(local_text);
			_local.setTextSize(14);
			// Local starts checked and world unchecked, the opposite pairing that onClick keeps.
			_local.setChecked(true);
			_local.setOnClickListener(this);
			_local.setBackgroundResource(R.drawable.ranking_toggle_local);
		}
		{
			_world = new ToggleButton(context);
			_world.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float)0.5));
			String world_text = context.getString(R.string.footer_world);
			_world.setText(world_text);
			_world.setTextOff(world_text);
			_world.setTextOn(world_text);
			_world.setTextSize(14);
			_world.setOnClickListener(this);
			_world.setBackgroundResource(R.drawable.ranking_toggle_world);
		}
		{
			_trash = new Button(context);
			_trash.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			_trash.setBackgroundResource(R.drawable.ranking_button_trash);

			_trash.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if( _listener != null ){
						_listener.onTrashClick();
					}					
				}
			});
		}
		this.addView(_reload);
		this.addView(_local);
		this.addView(_world);
		this.addView(_trash);
	}
	
	public void setOnRankingFooterListener( onRankingFooterViewActionListener listener){
		_listener = listener;
	}

	@Override
	public void onClick(View view) {
		
		// A ToggleButton flips its own state before this listener runs, so each click on either
		// toggle swaps the selection. From local on: tapping local turns it off, world becomes
		// !false = true, local becomes !true = false; tapping world instead turns it on, local
		// becomes !true = false, world becomes !false = true.
		if( view == _local){
			_world.setChecked(!_world.isChecked());
			_local.setChecked(!_world.isChecked());

		}else if( view == _world){
			_local.setChecked(!_local.isChecked());
			_world.setChecked(!_local.isChecked());
		}
		
		if( _listener != null ){
			_listener.onCheckedChanged(_local.isChecked());
		}
		
	}
	
	public boolean isLocal(){
		return _local.isChecked();
	}
	
	/**
	 * Sets both toggles directly, keeping them opposite, without calling onCheckedChanged.
	 */
	public void setChecked( boolean isLocal ){
		if( isLocal == true ) {
			_local.setChecked(true);
			_world.setChecked(false);
		}else {
			_local.setChecked(false);
			_world.setChecked(true);			
		}
	}
	
	public interface onRankingFooterViewActionListener{
		public void onReloadClick();
		public void onTrashClick();
		public void onCheckedChanged(boolean localChecked);
	}
	
	
}
