/*
 * Black footer bar with a reload button, two toggle buttons for local and world, and a trash
 * button. The two toggles are kept so that exactly one is checked, local at first. Button taps are
 * forwarded to an optional listener, and each toggle tap reports whether local is now checked.
 * setChecked changes the toggles without notifying anyone.
 */
package jp.co.ralberix.android.Ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class RankingFooterView extends LinearLayout implements android.view.View.OnClickListener {

    protected Button _reload = null;
    protected ToggleButton _local = null;
    protected ToggleButton _world = null;
    protected Button _trash = null;

    /**
     * May stay null; every forward checks it first.
     */
    protected onRankingFooterViewActionListener _listener = null;

    public interface onRankingFooterViewActionListener {
        public void onReloadClick();
        public void onTrashClick();
        public void onCheckedChanged(boolean isLocal);
    }

    public RankingFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);

        // Opaque black in ARGB.
        this.setBackgroundColor(0xFF000000);
        this.setGravity(Gravity.CENTER);
        this.setBaselineAligned(true);

        _reload = new Button(context);
        _reload.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _reload.setBackgroundResource(R.drawable.reload);
        _reload.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (_listener != null)  _listener.onReloadClick();
            }
        });

        _local = new ToggleButton(context);
        // Both toggles carry weight 0.5 so they share the width that the wrap-content reload and
        // trash buttons leave.
        _local.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
        String local_text = context.getString(R.string.footer_local);
        _local.setText(local_text);
        // Same text for on and off, so the label never changes and the state shows only through
        // the toggle's own look.
        _local.setTextOff(local_text);
        _local.setTextOn(local_text);
        _local.setTextSize(14);
        // Local starts selected and world unchecked.
        _local.setChecked(true);
        _local.setOnClickListener(this);

        _world = new ToggleButton(context);
        _world.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
        String world_text = context.getString(R.string.footer_world);
        _world.setText(world_text);
        _world.setTextOff(world_text);
        _world.setTextOn(world_text);
        _world.setTextSize(14);
        _world.setOnClickListener(this);

        _trash = new Button(context);
        _trash.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _trash.setBackgroundResource(R.drawable.trash);
        _trash.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (_listener != null)  _listener.onTrashClick();
            }
        });

        this.addView(_reload);
        this.addView(_local);
        this.addView(_world);
        this.addView(_trash);
    }

    /*
     * リスナーを設定します。
     */
    public void setOnRankingFooterListener(onRankingFooterViewActionListener listener) {
        _listener = listener;
    }

    /*
     * クリックイベント
     */
    @Override
    public void onClick(android.view.View view) {
        // ToggleButton flips its own state before this listener runs, so the tapped button is
        // already inverted here. Inverting the partner and setting the tapped one to its opposite
        // keeps exactly one checked, and any tap, even on the already selected button, swaps the
        // selection. Example: local on, tap local: local turns off, world becomes on, local set to
        // off.
        if (view == _local) {
            _world.setChecked( ! _world.isChecked());
            _local.setChecked( ! _world.isChecked());
        }
        else if (view == _world) {
            _local.setChecked( ! _local.isChecked());
            _world.setChecked( ! _local.isChecked());
        }

        // Notified after every toggle tap with the new local state.
        if (_listener != null) {
            _listener.onCheckedChanged(_local.isChecked());
        }
    }

    /*
     * ローカルが優先表示かどうかを返却します。
     */
    public boolean isLocal() {
        return _local.isChecked();
    }

    /**
     * Sets both toggles directly and calls no listener.
     */
    public void setChecked(boolean isLocal) {
        if (isLocal) {
            _local.setChecked(true);
            _world.setChecked(false);
        }
        else {
            _local.setChecked(false);
            _world.setChecked(true);
        }
    }
}
