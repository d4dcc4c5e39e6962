/*
 * Serializable value object for one ranking row: a key, three numeric values, a name, locale,
 * device model, reserve text and version, plus a display position number. The constants name the
 * SQLite table and its columns so that RankingDbHelper builds its SQL from them. Every field
 * starts at zero or null and is changed only through plain getters and setters.
 */
package jp.co.ralberix.android.Ranking;

import java.io.Serializable;

public class Ranking implements Serializable {
	/**
	 * Fixed stream id: changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3172643400360714608L;
	
	/* テーブル名 */
    public static final String  TABLE_NAME      = "ranking";
	
	/* カラム名 */
	public static final String	COLUMN_DUMMY	= "dummy";
	public static final String	COLUMN_KEY		= "key";
	public static final String	COLUMN_VALUE1	= "value1";
	public static final String	COLUMN_VALUE2	= "value2";
	public static final String	COLUMN_VALUE3	= "value3";
	public static final String	COLUMN_NAME		= "name";
	public static final String	COLUMN_LOCALE	= "locale";
	public static final String	COLUMN_MODEL	= "model";
	public static final String	COLUMN_RESERVE	= "reserve";
	public static final String	COLUMN_UPDT		= "updt";
	public static final String	COLUMN_VERSION	= "version";
	/**
	 * Nine column names in fixed order; updt and dummy are not in this list.
	 */
	public static final String[] COLUMNS        = new String[] {
													COLUMN_KEY,
													COLUMN_VALUE1,
													COLUMN_VALUE2,
													COLUMN_VALUE3,
													COLUMN_NAME,
													COLUMN_LOCALE,
													COLUMN_MODEL,
													COLUMN_RESERVE,
													COLUMN_VERSION
												};

    /**
     * Position in a query result, counted from 1 by RankingDbHelper's selects; it has no column of
     * its own.
     */
    protected int _no = 0;
    protected String _name = null;
    protected long _value1 = 0;
    protected long _value2 = 0;
    protected long _value3 = 0;
    protected String _locale   = null;
    protected String _key      = null;
    /**
     * No column constant corresponds to this field, and the helper's selects and inserts never
     * read or set it.
     */
    protected String _device = null;
    /**
     * On insert the helper stores the current device's Build.MODEL, not this field.
     */
    protected String _model = null;
    protected String _reserve = null;
    /**
     * Filled from the version column by selectTop10 and selectFirst; the rows copied during the
     * version 1 migration leave it null.
     */
    protected String _version = null;

    public Ranking() {
    }
	
	public int getNo() { return _no; }
	public void setNo(int no) { this._no = no; }
    public String getName() { return _name; }
    public void setName(String name) { this._name = name; }
    public long getValue1() { return _value1; }
    public void setValue1(long value) { this._value1 = value; }
    public long getValue2() { return _value2; }
    public void setValue2(long value) { this._value2 = value; }
    public long getValue3() { return _value3; }
    public void setValue3(long value) { this._value3 = value; }
	public String getLocale() { return _locale; }
	public void setLocale(String locale) { this._locale = locale; }
	public String getKey() { return _key; }
	public void setKey(String key) { this._key = key; }
	public String getDevice() { return _device;	}
	public void setDevice(String _device) { this._device = _device; }
	public String getModel() {
		return _model;
	}
	public void setModel(String _model) {
		this._model = _model;
	}
	public String getReserve() {
		return _reserve;
	}
	public void setReserve(String _reserve) {
		this._reserve = _reserve;
	}
	public String getVersion() { return _version; }
	public void setVersion(String version) { _version = version; }
}
