package jp.co.ralberix.android.TigerJSoli.Particle;

/**
 * 選択中の牌を表すSelectHaiクラス
 */
public class SelectHai {

	/** X座標 */
	float _fltX;
	
	/** Y座標 */
	float _fltY;
	
	/** フキダシX座標 */
	float _fltFukiX;
	
	/** フキダシY座標 */
	float _fltFukiY;
	
	/** 牌 */
	int _intHai;
	
	/** 種別 */
	int _intKind;
	
	
	/** 
	 * X座標を取得する
	 * @return X座標
	 */
	public float getX() {
		return _fltX;
	}
	
	
	/**
	 * X座標を設定する
	 * @param _fltX X座標
	 */
	public void setX(float _fltX) {
		this._fltX = _fltX;
	}
	
	
	/**
	 * Y座標を取得する
	 * @return Y座標
	 */
	public float getY() {
		return _fltY;
	}
	
	
	/**
	 * Y座標を設定する
	 * @param _fltY Y座標
	 */
	public void setY(float _fltY) {
		this._fltY = _fltY;
	}
	
	
	/**
	 * フキダシX座標を取得する
	 * @return フキダシX座標
	 */
	public float getFukiX() {
		return _fltFukiX;
	}
	
	
	/**
	 * フキダシX座標を設定する
	 * @param _fltFukiX フキダシX座標
	 */
	public void setFukiX(float _fltFukiX) {
		this._fltFukiX = _fltFukiX;
	}
	
	
	/**
	 * フキダシY座標を取得する
	 * @return フキダシY座標
	 */
	public float getFukiY() {
		return _fltFukiY;
	}
	
	
	/**
	 * フキダシY座標を設定する
	 * @param _fltFukiY フキダシY座標
	 */
	public void setFukiY(float _fltFukiY) {
		this._fltFukiY = _fltFukiY;
	}
	
	
	/**
	 * 牌を取得する
	 * @return 牌
	 */
	public int getHai() {
		return _intHai;
	}
	
	
	/**
	 * 牌設定
	 * @param _intHai 牌
	 */
	public void setHai(int _intHai) {
		this._intHai = _intHai;
	}
	
	
	/**
	 * 種別を取得する
	 * @return 種別
	 */
	public int getKind() {
		return _intKind;
	}
	
	
	/**
	 * 種別を設定する
	 * @param _intKind 種別
	 */
	public void setKind(int _intKind) {
		this._intKind = _intKind;
	}
	
	
	/**
	 * コンストラクタ
	 * @param fltX X座標
	 * @param fltY Y座標
	 * @param fltFukiX フキダシX座標
	 * @param fltFukiY フキダシY座標
	 * @param intHai 牌
	 * @param intKind 種別
	 */
	public SelectHai(float fltX, float fltY, float fltFukiX, float fltFukiY, int intHai, int intKind)
	{
		// All six values are stored as given, and nothing is checked or derived. The caller
		// supplies both the tile position and the separate speech-bubble position.
		_fltX = fltX;
		_fltY = fltY;
		_fltFukiX = fltFukiX; 
		_fltFukiY = fltFukiY;
		_intHai = intHai;
		_intKind = intKind; 
	}

	
	/** 更新 */
	public void update()
	{
	}
	
	/** メモリ破棄 */
	public void dealloc()
	{
	}
}
