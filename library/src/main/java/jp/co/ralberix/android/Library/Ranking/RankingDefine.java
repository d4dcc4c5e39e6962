/*
 * Collects the fixed values the ranking code shares: table and column names for a header table and
 * a detail table, size limits, message IDs, preference keys, OS type codes, sort-order words, a
 * date pattern, and the two server URLs with the parameter and JSON key names used for loading and
 * registering rankings. Everything is a public static final constant, so other classes read these
 * by name; nothing here holds state or needs a calling order.
 */
package jp.co.ralberix.android.Library.Ranking;

public class RankingDefine {
	//TABLE定義
	public static final String TABLE_NAME_HEADER = "RANKING_HEADER";
	public static final String HEADER_TBL_COL_NAME_ID = "ID";
	public static final String HEADER_TBL_COL_NAME_RANKING_KEY = "RANKING_KEY";
	public static final String HEADER_TBL_COL_NAME_LOCALE = "LOCALE";
	public static final String HEADER_TBL_COL_NAME_REMARK = "REMARK";
	public static final String HEADER_TBL_COL_NAME_VERSION = "VERSION";
	public static final String HEADER_TBL_COL_NAME_UPDATED = "UPDATED";
	//DETAIL
	public static final String TABLE_NAME_DETAIL = "RANKING_DETAIL";
	public static final String DETAILS_TBL_COL_NAME_ID = "ID";
	public static final String DETAILS_TBL_COL_NAME_HEADER_ID = "HEADER_ID";
	public static final String DETAILS_TBL_COL_NAME_FIELD_KEY = "FIELD_KEY";
	public static final String DETAILS_TBL_COL_NAME_VALUE = "VALUE";
	public static final String DETAILS_TBL_COL_NAME_UPDATED = "UPDATED";
	
	//各種設定値
	public static final int MAX_CAHR_LENGTH = 16; //最大名前文字数
	public static final int MAX_RECORD_WORLD = 100; //サーバ側 所得最大件数
	/**
	 * World fetches allow ten times as many records as local ones, 100 against 10.
	 */
	public static final int MAX_RECORD_LOCAL = 10; //ローカル側 所得最大件数
	
	public static final int LOAD_CONNECT = 100; //読み込みメッセージID
	public static final int REGISTER_CONNECT = 101; //登録メッセージID
	
	//設定値
	public static final String KEY_RANKING_SYSTEM_INITIALIZED_STATUS = "KEY_RANKING_SYSTEM_INITIALIZED_STATUS"; //Preferences用
	public static final String KEY_RANKING_USER_NAME = "KEY_RANKING_USER_NAME"; //Preferences用
	public static final int OS_TYPE_IPHONE = 0; //OSタイプ	
	public static final int OS_TYPE_ANDROID = 1; //OSタイプ
	public static final int OS_TYPE_OTHER = 2; //OSタイプ
	/**
	 * -1 lies outside the 0 to 2 codes of the single OS types, so it can stand for every OS at
	 * once without clashing with any of them.
	 */
	public static final int OS_TYPE_ALL = -1; //OSタイプ
	public static final String ORDER_ASC_STRING = "asc"; //優先順位設定文字列
	public static final String ORDER_DESC_STRING = "desc"; //優先順位設定文字列
	
	/**
	 * Uses the pattern letters of SimpleDateFormat, with HH for the 24-hour clock and month, day,
	 * hours, minutes and seconds each padded to two digits after a four-digit year.
	 */
	public static final String RANKING_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"; //日付表記フォーマット。
	
	
	//読み込みサーバURLと定義
    public static final String URL_GET_RANKING = "http://ranking.example/jss/applications/get_ranking/";
    /**
     * The first four of these names open both post formats below; only the last field differs
     * between loading and registering.
     */
    public static final String GET_RANKING_KEY_APPID = "app_id";
    public static final String GET_RANKING_KEY_MODEKEY = "ranking_key_name";
    public static final String GET_RANKING_KEY_DEVICE1 = "device1";
    public static final String GET_RANKING_KEY_DEVICE2 = "device2";
    public static final String GET_RANKING_KEY_OPETIONS = "options";
	
    public static final String GET_RANKING_OPTION_KEY_LIMIT = "limit";
    public static final String GET_RANKING_OPTION_KEY_TODAY = "today";
    public static final String GET_RANKING_OPTION_KEY_VALUES = "target_values";
    public static final String GET_RANKING_OPTION_KEY_VALUES_NAME = "name";
    public static final String GET_RANKING_OPTION_KEY_VALUES_PRIORITY = "priority";
    public static final String GET_RANKING_OPTION_KEY_VALUES_ORDER_FLG = "order_flg";
    public static final String GET_RANKING_OPTION_KEY_TARGET_OS = "target_os";
    
    //取得jsonは"result"の下に"data"の感じに取得データが入ってくるキーのそれぞれの定義
    public static final String GET_JSON_RESULT = "result";
    public static final String GET_JSON_DATA = "data";
    
    public static final String GET_RANKING_PREF_NAME = "pref_name"; //SharedPreferencesの名前
    public static final String GET_RANKING_PREF_UUID = "UUID"; //SharedPreferencesの名前
    public static final String GET_RANKING_PREF_UUID_KEY1 = "FstUUID"; //UUIDの読み取りが可能かを調べる1つ目Key
    public static final String GET_RANKING_PREF_UUID_KEY2 = "SndUUID"; //UUIDの読み取りが可能かを調べる2つ目Key
    
    //データ書き込みサーバURLと定義
    public static final String URL_REGISTER_RANKING = "http://ranking.example/jss/applications/register_ranking/";
    public static final String REGISTER_DATA_KEY_NAME = "name";
    public static final String REGISTER_DATA_KEY_VALUES = "values";
    public static final String REGISTER_DATA_KEY_MODEL = "model";
    public static final String REGISTER_DATA_KEY_VERSION = "version";
    public static final String REGISTER_DATA_KEY_LOCALE = "locale";
    public static final String REGISTER_DATA_KEY_OS_TYPE = "os_type";
    /**
     * ranking_data closes the register post body built below, giving
     * app_id=%@&ranking_key_name=%@&device1=%@&device2=%@&ranking_data=%@, while the load body
     * ends with options=%@ instead. Each %@ marks one value, and since String.format rejects %@ as
     * a conversion, filling them takes plain text replacement.
     */
    public static final String REGISTER_DATA_KEY_RANKING_DATA = "ranking_data";
    
    //送信データフォーマット構造
    public static final String POST_DATA_FORMAT_GET_RANKING =
    		GET_RANKING_KEY_APPID + "=%@&" + 
    		GET_RANKING_KEY_MODEKEY + "=%@&" +
    		GET_RANKING_KEY_DEVICE1 + "=%@&" +
    		GET_RANKING_KEY_DEVICE2 + "=%@&" + 
    		GET_RANKING_KEY_OPETIONS + "=%@"; //データ取得の時の送信データフォーマット
    
    //送信データフォーマット構造
    public static final String POST_DATA_FORMAT_REGISTER_RANKING =
    		GET_RANKING_KEY_APPID + "=%@&" + 
    		GET_RANKING_KEY_MODEKEY + "=%@&" +
    		GET_RANKING_KEY_DEVICE1 + "=%@&" +
    		GET_RANKING_KEY_DEVICE2 + "=%@&" +
    		REGISTER_DATA_KEY_RANKING_DATA + "=%@";//データ送信の時の送信データフォーマット
    
	
    //返ってくるjson内のdata内から表記をわかり易くするための文字列を取得するための定数
    public static final String LOAD_RANKING_DATA_KEY_VERSION = "version";
    /**
     * version, locale, name, model and os_type are spelled the same as the REGISTER_DATA_KEY_
     * constants; remark and no appear only among these load keys.
     */
    public static final String LOAD_RANKING_DATA_KEY_LOCALE = "locale";
    public static final String LOAD_RANKING_DATA_KEY_REMARK = "remark";
    public static final String LOAD_RANKING_DATA_KEY_NO = "no";
    public static final String LOAD_RANKING_DATA_KEY_NAME = "name";
    public static final String LOAD_RANKING_DATA_KEY_MODEL = "model";
    public static final String LOAD_RANKING_DATA_KEY_OS_TYPE = "os_type";
    
}
