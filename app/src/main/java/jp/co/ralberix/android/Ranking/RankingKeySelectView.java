/*
 * Horizontal selector that pages through a list of name/value pairs: the current pair's value is
 * shown between left and right arrow buttons, and its name is the key reported to the listener.
 * _select indexes _keys; an arrow's image becomes the none drawable when there is nothing further
 * in its direction. setKeys resets the selection to the first pair without notifying, while arrow
 * taps and setSelectedKey move it and notify.
 */
package jp.co.ralberix.android.Ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RankingKeySelectView extends LinearLayout implements android.view.View.OnClickListener {
    protected Button _left = null;
    protected Button _right = null;
    protected TextView _key = null;
    /**
     * setKeys copies entries into this list, but getKeys hands out this list itself.
     */
    protected ArrayList<NameValuePair> _keys = new ArrayList<NameValuePair>();
    /**
     * Index into _keys; it is only meaningful while the list is non-empty.
     */
    protected int _select = 0;
    protected OnRankingKeySelectViewActionListener _listener = null;

    public interface OnRankingKeySelectViewActionListener {
        void onKeyChanged(String key);
    }

    /*
     * コンストラクタ
     */
    public RankingKeySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);

        this.setBackgroundColor(0xFFFFFFFF);
        this.setPadding(1, 1, 1, 1);

        _left = new Button(context);
        _left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _left.setBackgroundResource(R.drawable.left);
        _left.setGravity(Gravity.CENTER);

        _key = new TextView(context);
        _key.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        _key.setBackgroundColor(0xFF000000);
        _key.setTextColor(0xFFFFFFFF);
        _key.setTextSize(20);
        _key.setGravity(Gravity.CENTER);

        _right = new Button(context);
        _right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _right.setBackgroundResource(R.drawable.right);
        _right.setGravity(Gravity.CENTER);

        this.addView(_left);
        this.addView(_key);
        this.addView(_right);

        _left.setOnClickListener(this);
        _right.setOnClickListener(this);
    }

    /*
     * 表示されているキーのリストを返却します。
     */
    public ArrayList<NameValuePair> getKeys() {
        return _keys;
    }

    /*
     * リストにキーを設定します。
     */
    public void setKeys(ArrayList<NameValuePair> keys) {
        // With an empty list only the entries are cleared; text, arrows and _select keep their old
        // values.
        _keys.clear();
        _keys.addAll(keys);
        int size = _keys.size();
        if (size > 0) {
            _select = 0;
            _key.setText(_keys.get(_select).getValue());
            // The first entry has nothing to its left; the right arrow shows only when a second
            // entry exists, so a one-entry list hides both.
            _left.setBackgroundResource(R.drawable.none);
            if (size > _select+1)   _right.setBackgroundResource(R.drawable.right);
            else                    _right.setBackgroundResource(R.drawable.none);
        }
    }

    /*
     * 選択されているキーを返却します。
     */
    public String getSelectedKey() {
        String ret = null;
        // Returns null when the list is empty or the index is past its end.
        if (_keys != null && _keys.size() > _select) {
            ret = _keys.get(_select).getName();
        }
        return ret;
    }

    /*
     * キーの選択を変更します。
     */
    public void setSelectedKey(String key) {
    	int size = _keys.size();
        for (int i=0; i<size; i++) {
        	NameValuePair keyvalue = _keys.get(i);
            // Exact string match on the pair's name; a null key throws NullPointerException once
            // the list has entries. With no match nothing changes.
            if (key.compareTo(keyvalue.getName()) == 0) {
                _select = i;
                // A null view matches neither arrow, so notify stays true and the text, arrows and
                // listener are all refreshed for the new index.
                this.onClick(null);
                break;
            }
        }
    }

    /*
     * キーの変更リスナーを設定します。
     */
    public void setOnKeyChangedListener(OnRankingKeySelectViewActionListener listener) {
        _listener =listener;
    }

    /*
     * クリックイベント
     */
    @Override
    public void onClick(View view) {
        // A tap past either end turns notify off and changes nothing. Example with 3 keys at index
        // 2: a right tap fails 2 < 2, so nothing happens. With an empty list both arrows fail
        // their test as well, so the list is never indexed.
        boolean notify = true;
        int size = _keys.size();
        if (view == _left) {
            if (_select > 0)        _select--;
            else                    notify = false;
        }
        else if (view == _right) {
            if (_select < size-1)   _select++;
            else                    notify = false;
        }

        if (notify) {
            _key.setText(_keys.get(_select).getValue());

            // Each arrow shows only while it has somewhere to move: left when the index is above
            // 0, right while an entry follows.
            if (_select > 0)    _left.setBackgroundResource(R.drawable.left);
            else                _left.setBackgroundResource(R.drawable.none);
            if (size > _select+1)   _right.setBackgroundResource(R.drawable.right);
            else                    _right.setBackgroundResource(R.drawable.none);

            // The listener gets the pair's name, not the text shown.
            if (_listener != null)  _listener.onKeyChanged(_keys.get(_select).getName());
        }
    }
}
