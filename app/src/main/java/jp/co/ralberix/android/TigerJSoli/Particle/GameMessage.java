package jp.co.ralberix.android.TigerJSoli.Particle;

/**
 * ゲームメッセージを表すクラス
 */
public class GameMessage {
	
	/** X座標 */
	float _fltX;
	
	/** Y座標 */
	float _fltY;
	
	/** 幅 */
	float _floatWidth;
	
	/** 高さ */
	float _floatHeight;
	
	/** 種別 */
	int _intKind;
	
	/** 寿命 */
	int _intLifeSpan;
	
	/** パーティクルが有効かどうか */
	boolean _blnActiveFlag;
	
	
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
	 * 幅を取得する
	 * @return 幅
	 */
	public float getWidth() {
		return _floatWidth;
	}
	/**
	 * 幅を設定する
	 * @param _floatWidth 幅
	 */
	public void setWidth(float _floatWidth) {
		this._floatWidth = _floatWidth;
	}
	/**
	 * 高さを取得する
	 * @return 高さ
	 */
	public float getHeight() {
		return _floatHeight;
	}
	/**
	 * 高さを設定する
	 * @param _floatHeight 高さ
	 */
	public void setHeight(float _floatHeight) {
		this._floatHeight = _floatHeight;
	}
	
	/**
	 * 寿命を取得する
	 * @return 寿命
	 */
	public int getLifeSpan() {
		return _intLifeSpan;
	}
	/**
	 * 寿命を設定する
	 * @param _intLifeSpan 寿命
	 */
	public void setLifeSpan(int _intLifeSpan) {
		this._intLifeSpan = _intLifeSpan;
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
	 * パーティクルが有効かどうか
	 */
	public boolean isActiveFlag() {
		return _blnActiveFlag;
	}
	/**
	 * パーティクルが有効かどうかを設定する
	 * @param _blnActiveFlag パーティクルが有効かどうか
	 */
	public void setActiveFlag(boolean _blnActiveFlag) {
		this._blnActiveFlag = _blnActiveFlag;
	}
	
	/** 更新 */
	public void update(){
		// Unlike Block, a message is not deactivated when it reaches zero; it stays active with a
		// life span of 0.
		if (_intLifeSpan > 0) {
			--_intLifeSpan;
		}
	}
	/** 
	 * パーティクルが有効かどうか
	 * @return 有効かどうか
	 */
	public boolean isActive(){
		// This reads the same field as isActiveFlag.
		return _blnActiveFlag;
	}
	
	/** アクティベート */
	public void activate(){
		// Activating does not reset the life span, so it must be set separately before or after
		// this call.
		_blnActiveFlag = true;
	}
	
	/** 非アクティベート */
	public void deactivate(){
		_blnActiveFlag = false;
	}
	
}
