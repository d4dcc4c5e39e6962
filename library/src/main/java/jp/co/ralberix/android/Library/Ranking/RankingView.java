/*
 * A LinearLayout that holds a header, key selector, list and footer view for a ranking, along with
 * the app name, app id and field list.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RankingView extends LinearLayout {
	protected RankingHeaderView			_header 		= null;
	protected RankingKeySelectView		_keySelect		= null;
	protected RankingListView			_listView 		= null;
	protected RankingFooterView			_footer 		= null;
	protected String					_appName 		= null;
	protected int						_appId			= 0;
	
	/**
	 * A public list that callers fill directly; an empty list is created at construction.
	 */
	public ArrayList<NameValuePair>		_FieldInfos = new ArrayList<NameValuePair>();
	
	public RankingView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
}
