package jp.co.ralberix.android.TigerJSoli.Particle;

/**
 * パーティクル用のパネルを表すクラス
 */
public class Block
{
	/** X座標 */
	float _fltX;
	
	/** Y座標 */
	float _fltY;
	
	/** 幅 */
	float _floatWidth;
	
	/** 高さ */
	float _floatHeight;
	
	/** 盤面Z座標 */
	int _intBoardZ;
	
	/** 盤面横座標 */
	int _intBoardX;
	
	/** 盤面縦座標 */
	int _intBoardY;
	
	/** 牌 */
	int _intHai;
	
	/** 寿命 */
	int _intLifeSpan;
	
	/** 選択中かどうかを表すフラグ */
	boolean _blnSelect;
	
	/** ヒント中ブロックかどうかを表すフラグ */
	boolean _blnHint;
	
	/** パーティクルが有効かどうかを表すフラグ */
	boolean _blnActiveFlag;
	
	/**
	 * A new block starts with Java defaults: inactive, not selected, not hinted, with a life span
	 * of 0.
	 */
	public Block() {
		
	}
	
	
	/**
	 * X座標を取得
	 * @return　X座標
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
	 * 盤面Z座標を取得する
	 * @return 盤面Z座標
	 */
	public int getBoardZ() {
		return _intBoardZ;
	}

	
	/**
	 * 盤面Z座標を設定する
	 * @param _intBoardZ 盤面Z座標
	 */
	public void setBoardZ(int _intBoardZ) {
		this._intBoardZ = _intBoardZ;
	}

	
	/**
	 * 盤面横座標を取得する
	 * @return 盤面横座標
	 */
	public int getBoardX() {
		return _intBoardX;
	}

	
	/**
	 * 盤面横座標を設定する
	 * @param _intBoardX 盤面横座標
	 */
	public void setBoardX(int _intBoardX) {
		this._intBoardX = _intBoardX;
	}

	
	/**
	 * 盤面縦座標を取得する
	 * @return 盤面縦座標
	 */
	public int getBoardY() {
		return _intBoardY;
	}

	
	/**
	 * 盤面縦座標を設定する
	 * @param _intBoardY 盤面縦座標
	 */
	public void setBoardY(int _intBoardY) {
		this._intBoardY = _intBoardY;
	}

	
	/**
	 * 牌を取得する
	 * @return 牌
	 */
	public int getHai() {
		return _intHai;
	}

	
	/**
	 * 牌を設定する
	 * @param _intHai 牌
	 */
	public void setHai(int _intHai) {
		this._intHai = _intHai;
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
	 * 選択中かどうかを取得する
	 * @return 選択中かどうか
	 */
	public boolean isSelect() {
		return _blnSelect;
	}

	
	/**
	 * 選択中かどうか
	 * @param _blnSelect 選択中かどうか
	 */
	public void setSelect(boolean _blnSelect) {
		this._blnSelect = _blnSelect;
	}

	
	/**
	 * ヒント表示中かどうかを取得する
	 * @return ヒント表示中かどうか
	 */
	public boolean isHint() {
		return _blnHint;
	}

	
	/**
	 * ヒント表示中かどうかを設定する
	 * @param _blnHint　ヒント表示中かどうか
	 */
	public void setHint(boolean _blnHint) {
		this._blnHint = _blnHint;
	}

	
	/**
	 * パーティクルが有効かどうか取得する
	 * @return _blnActiveFlag パーティクルが有効かどうか
	 */
	public boolean isActiveFlag() {
		return _blnActiveFlag;
	}

	
	/**
	 * パーティクルが有効かどうかを設定する
	 */
	public void setActiveFlag(boolean _blnActiveFlag) {
		this._blnActiveFlag = _blnActiveFlag;
	}

	
	/**
	 * 更新
	 */
	public void update(){
		// Only a positive life span counts down. A value of 0 or -1, which is what
		// BlockManager.add sets, never expires, so the block stays active until it is deactivated
		// directly.
		if (_intLifeSpan > 0) {
			--_intLifeSpan;
			// Reaching zero deactivates the block, which frees its slot for reuse by
			// BlockManager.add.
			if (_intLifeSpan <= 0) {
				deactivate();
			}
		}
	}
	
	
	/** 
	 * パーティクルが有効かどうかを取得する
	 * @return パーティクルが有効かどうか
	 */
	public boolean isActive(){
		// This reads the same field as isActiveFlag.
		return _blnActiveFlag;
	}
	
	
	/** アクティベート */
	public void activate(){
		_blnActiveFlag = true;
	}
	
	
	/** インアクティベート */
	public void deactivate(){
		_blnActiveFlag = false;
	}
	
	
	/** 選択する */
	public void selected(){
		_blnSelect = true;
	}
	
	
	/** 選択解除 */
	public void deselected(){
		_blnSelect = false;
	}
	
	
	/** ヒント表示 */
	public void hinted(){
		_blnHint = true;
	}
	
	
	/** ヒント解除 */
	public void dehinted(){
		_blnHint = false;
	}

	
	/** 消去 */
	public void erase(){
		// Erasing does not deactivate the block at once. It stays active for 7 more update calls
		// and is deactivated on the seventh.
		_intLifeSpan = 7;
	}

}
