/*
 * Black header bar with a back button, a centered title and a register button, laid out left to
 * right. Button taps are forwarded with their view to an optional listener. The title starts as
 * the local title and is switched by setTitleLocal, setTitleWorld or any text given to setTitle.
 */
package jp.co.ralberix.android.Ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RankingHeaderView extends LinearLayout {
    protected Button _back = null;
    protected TextView _title = null;
    protected Button _regist = null;
    /**
     * May stay null; the click handlers check it before forwarding.
     */
    protected onRankingHeaderActionListener _listener = null;

    public interface onRankingHeaderActionListener {
        public void onBackClick(View view);
        public void onRegistClick(View view);
    }

    /*
     * コンストラクタ
     */
    public RankingHeaderView(Context context) {
        super(context);
        // Both constructors share Initialize so a header made in code and one inflated from layout
        // get the same children.
        Initialize(context);
    }

    /*
     * コンストラクタ
     */
    public RankingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }

    /*
     * バックボタンを取得します。
     */
    public Button getBackButon() {
        // The button itself is returned, so changes made to it apply to the header directly.
        return _back;
    }

    /*
     * 登録ボタンを取得します。
     */
    public Button getRegistButton() {
        return _regist;
    }

    /*
     * リスナーを設定します。
     */
    public void setOnRankingHeaderListener(onRankingHeaderActionListener listener) {
        _listener = listener;
    }

    /*
     * タイトルを設定します。
     */
    public void setTitle(String title) {
        _title.setText(title);
    }

    /*
     * 初期化処理
     */
    protected void Initialize(Context context) {
        // Adds three new children each time it runs, so it is meant to run once per view.
        this.setOrientation(HORIZONTAL);

        this.setBackgroundColor(0xFF000000);

        _back = new Button(context);
        _back.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The resource id is resolved to its string by setText.
        _back.setText(R.string.header_back);
        _back.setTextSize(14);
        _back.setGravity(Gravity.CENTER);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)  _listener.onBackClick(v);
            }
        });

        _title = new TextView(context);
        // Weight 1.0 lets the title take the width the two wrap-content buttons leave.
        _title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        _title.setText(R.string.header_title_local);
        _title.setTextColor(0xFFFFFFFF);
        _title.setBackgroundColor(0xFF000000);
        _title.setTextSize(20);
        _title.setGravity(Gravity.CENTER);

        _regist = new Button(context);
        _regist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _regist.setText(R.string.header_regist);
        _regist.setTextSize(14);
        _regist.setGravity(Gravity.CENTER);
        _regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_listener != null)  _listener.onRegistClick(v);
            }
        });

        // Add order fixes the order on screen: back, title, register.
        this.addView(_back);
        this.addView(_title);
        this.addView(_regist);
    }

	public void setTitleLocal() {
        _title.setText(R.string.header_title_local);
	}

	public void setTitleWorld() {
        _title.setText(R.string.header_title_world);
	}
}
