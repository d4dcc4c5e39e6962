/*
 * Builds a display line from the numbers in a list of name/number pairs, ignoring the names.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingDispValue implements Serializable {
	private static final long serialVersionUID = 1L;  
	
	public String onDisp(ArrayList<Pair<String,Long>> values){
		
		String ret = "";
		for(int i=0; i<values.size(); i++){
			ret += values.get(i).second + " ";
		}
		// Trims the last space: 3 and 15 give "3 15".
		if( ret.length() > 0 ){
			ret = ret.substring(0, ret.length() - 1);
		}
		
		return ret;
	}
}
