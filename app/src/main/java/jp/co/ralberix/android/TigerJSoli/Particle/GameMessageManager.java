package jp.co.ralberix.android.TigerJSoli.Particle;

import jp.co.ralberix.android.TigerJSoli.Define;

/**
 * GameMessageを管理するGameMessageManagerクラス
 */
public class GameMessageManager {
	
	/** GameMessage配列 */
	GameMessage[] _clsGameMessages;
	
	/** 最大数 */
	int _intCapacity;					
	
	
	/**
	 * 最大数を取得する
	 * @return 最大数
	 */
	public int getCapacity() {
		return _intCapacity;
	}

	
	/**
	 * 最大数を設定する
	 * @param _intCapacity 最大数
	 */
	public void setCapacity(int _intCapacity) {
		// This changes only the loop bound, not the array length fixed in the constructor, so the
		// value must not exceed that length.
		this._intCapacity = _intCapacity;
	}

	/**
	 * コンストラクタ
	 * @param capacity 最大数
	 */
	public GameMessageManager(int capacity) {
		_intCapacity = capacity;
		_clsGameMessages = new GameMessage[_intCapacity];
		for (int i = 0; i < capacity; ++i) {
			_clsGameMessages[i] = new GameMessage();
			// The initial 300 is replaced by add; it only shows for a slot that is read before any
			// add.
			_clsGameMessages[i].setLifeSpan(300);
		}
	}
	
	/** 初期化 */
	public void initialize(){
		for (int i = 0; i < _intCapacity; ++i) {
			_clsGameMessages[i].deactivate();
		}
	}
	
	/** リソース解放 */
	public void dealloc(){
		for (int i = 0; i < _intCapacity; ++i) {
			_clsGameMessages[i] = null;
		}
		_clsGameMessages = null;
	}
	
	/**
	 * オブジェクト追加
	 * @param x X座標
	 * @param y Y座標
	 * @param width 幅
	 * @param height 高さ
	 * @param kind 種別
	 * @param lifeSpan 寿命
	 */
	public void add(float x, float y, float width, float height, int kind, int lifeSpan){
		// The first inactive slot is used. When every slot is active, the message is dropped
		// without notice.
		for (int i = 0; i < _intCapacity; ++i) {
			if (_clsGameMessages[i].isActive()) {
				continue;
			}
			
			_clsGameMessages[i].setX(x);
			_clsGameMessages[i].setY(y);
			_clsGameMessages[i].setWidth(width);
			_clsGameMessages[i].setHeight(height);
			_clsGameMessages[i].setKind(kind);
			_clsGameMessages[i].setLifeSpan(lifeSpan);
			// Activation comes last, after all the fields are set.
			_clsGameMessages[i].activate();
			
			break;
		}
	}
	
	/**
	 * ゲームメッセージを追加する
	 * @param kind 種別
	 */
	public void addGameMessage(int kind){
		// The message is placed at x 0 and a converted y of 168, with a size of 320 by 330, for 25
		// updates. Because update never deactivates a message, within these classes only
		// initialize frees its slot.
		add(0
			,Define.pointToBoardPoint(168.0f, 1)
			,Define.sizeToBoardSizeWidth(Define.BOARD_PANEL_WIDTH)
			,Define.sizeToBoardSizeHeight(Define.BOARD_PANEL_HEIGHT)
			,kind,25);
	}
	
	/** 更新 */
	public void update() {
		for (int i = 0; i < _intCapacity; ++i) {
			if (_clsGameMessages[i].isActive()) {
				_clsGameMessages[i].update();
			}	
		}
	}
	
	/**
	 * GameMessageを取得する
	 * @return GameMessage
	 */
	public GameMessage getGameMessage(int idx) {
		// An index out of range returns null instead of throwing.
		if(idx >= 0 && idx < _intCapacity){
			return _clsGameMessages[idx];
		}
		return null;
	}
}
