/*
 * Holds an app ID and name, two string arrays and a RankingDispValue behind getter and setter
 * pairs. It and RankingDispValue are both Serializable, so an instance can go wherever a
 * Serializable is required.
 */
package jp.co.ralberix.android.Library.Ranking;

import java.io.Serializable;

public class RankingKey implements Serializable {
	private static final long serialVersionUID = 1L;  
    public int      _appId;
    public String   _appName;
    public String   _keys[];
    public String   _FieldInfos[];
    public RankingDispValue _clsDispValue;
    
	public void setAppId( int appid ) {
		_appId = appid;
	}
	
	public int getAppID() {
		return _appId;
	}
	
	public void setAppName( String appName ) {
		_appName = appName;
	}
	
	public String getAppName() {
		return _appName;
	}
	
	/**
	 * The array is stored as given, not copied, so later changes by the caller show through.
	 */
	public void setKeys( String keys[] ) {
		_keys = keys;
	}
	
	public String [] getKeys() {
		return _keys;
	}
	
	public void setFieldInfos( String fieldInfos[] ) {
		_FieldInfos = fieldInfos;
	}
	
	public String [] getFieldInfos() {
		return _FieldInfos; 
	}
	
    public void setDispValue(RankingDispValue dispValue){
    	_clsDispValue = dispValue;
    }
    
    public RankingDispValue getDispValue(){
    	return _clsDispValue;
    }
    
}
