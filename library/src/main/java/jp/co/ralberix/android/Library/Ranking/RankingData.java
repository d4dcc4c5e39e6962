package jp.co.ralberix.android.Library.Ranking;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** RankingDataクラス
 *
 */
public class RankingData implements Serializable
{
	/** シリアルバージョンID */
	private static final long serialVersionUID = 3172643400360714608L;
	/** _uuid */
	protected String _uuid = null;
	/** _headerIdentifier */
	protected int _headerIdentifier = 0;
	/** _no */
	protected int _no = 0;
	/** _name */
	protected String _name = null;	//プレイヤー
	/** _values */
	protected ArrayList<NameValuePair> _values = null;	//内容
	/** _locale */
	protected String _locale = null;  //ランキング登録地域
	/** _key */
	protected String _key = null;//キー
	/** _devicekind */
	protected String _devicekind = null;//使用端末
	/** _model */
	protected String _model = null;//モデル
	/** _reserve */
	protected String _reserve = null;//予備項目
	/** _version */
	protected String _version = null;//使用Version
	/** _OSType */
	protected String _OSType = null;//OSType
	
	/**
	 * _ ランキングID
	 *
	 */
	public String getUUID()
	{
		return _uuid;
	}

	/**
	 * _ ランキングID
	 *
	 */
	public void setUUID(String uuid)
	{
		_uuid = uuid;
	}
	
	/**
	 * _ 項目ID
	 *
	 */
	public int getHeaderId()
	{
		return _headerIdentifier;
	}
	
	/**
	 * _ 項目ID
	 *
	 */
	public void setHeaderId(int headerId)
	{
		_headerIdentifier = headerId;
	}
	
	/**
	 * _ 順番
	 *
	 */
	public int getNo()
	{
		return _no;
	}
	
	/**
	 * _ 順番
	 *
	 */
	public void setNo(int no)
	{
		_no = no;
	}
	
	/**
	 * _ プレイヤー
	 *
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * _ プレイヤー
	 *
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
	/**
	 * _ 内容
	 *
	 */
	public ArrayList<NameValuePair> getValue()
	{
		return _values;
	}
	
	/**
	 * _ 内容
	 *
	 */
	public void setValue(ArrayList<NameValuePair> value)
	{
		_values = value;
	}
	
	/**
	 * _ ロケール
	 *
	 */
	public String getLocale()
	{
		return _locale;
	}
	
	/**
	 * _ ロケール
	 *
	 */
	public void setLocale(String locale)
	{
		_locale = locale;
	}
	
	/**
	 * _ キー
	 *
	 */
	public String getKey()
	{
		return _key;
	}
	
	/**
	 * _ キー
	 *
	 */
	public void setKey(String key)
	{
		_key = key;
	}
	
	/**
	 * _ 使用端末
	 * 
	 * @return _devicekind 使用端末情報
	 */
	public String getDevice()
	{
		return _devicekind;
	}
	
	/**
	 * _ 使用端末
	 * 
	 * @param _device 使用端末情報
	 */
	public void setDevice(String _device)
	{
		this._devicekind = _device;
	}
	
	/**
	 * _ モデル
	 * 
	 * @return _model 使用端末のモデル
	 *
	 */
	public String getModel()
	{
		return _model;
	}
	
	/**
	 * _ モデル
	 * 
	 * @param model 使用端末のモデル
	 *
	 */
	public void setModel(String model)
	{
		_model = model;
	}	
	
	/**
	 * _ 予備項目
	 * 
	 * @return _reserve 予備項目
	 *
	 */
	public String getReserve()
	{
		return _reserve;
	}
	
	/**
	 * _ 予備項目
	 * 
	 * @param _reserve 予備項目
	 *
	 */
	public void setReserve(String _reserve)
	{
		this._reserve = _reserve;
	}
	
	/**
	 * _ アプリのバージョン
	 * 
	 * @return _version アプリのバージョン
	 */
	public String getVersion()
	{
		return _version;
	}
	
	/**
	 * _ アプリのバージョン
	 * 
	 * @param _version アプリのバージョン
	 */
	public void setVersion(String _version)
	{
		this._version = _version;
	}
	
	/**
	 * _ OSタイプ
	 * 
	 * @return _OSType OSタイプ
	 */
	public String getOSType()
	{
		return _OSType;
	}
	
	/**
	 * _ OSタイプ
	 * 
	 * @param _OSType OSタイプ
	 */
	public void setOSType(String _OSType)
	{
		this._OSType = _OSType;
	}
}
