/*
 * Keeps a fixed pool of Block objects, created once in the constructor and then reused. add claims
 * the first inactive slot and returns its index, which callers pass back to erase and getBlock.
 * erase starts a short countdown on that Block, and update ticks only active Blocks, so an erased
 * Block deactivates itself when its countdown ends and its slot can be claimed again. clearHint
 * and giveUp change flags or tile values across the pool without freeing any slot.
 */
package jp.co.ralberix.android.TigerJSoli.Particle;

import jp.co.ralberix.android.TigerJSoli.Define;

/**
 * 同ゲームのブロックを管理するBlockManagerクラス
 */
public class BlockManager
{
	/** 牌サイズ（ＬＬ） */
	static final float HAI_SIZE_LL_WIDTH = Define.sizeToBoardSizeWidth(Define.HAI_SIZE_LL_WIDTH); 
	static final float HAI_SIZE_LL_HEIGHT = Define.sizeToBoardSizeHeight(Define.HAI_SIZE_LL_HEIGHT);
	
	/** 牌サイズ（Ｌ） */
	static final float HAI_SIZE_L_WIDTH = Define.sizeToBoardSizeWidth(Define.HAI_SIZE_L_WIDTH);
	static final float HAI_SIZE_L_HEIGHT = Define.sizeToBoardSizeHeight(Define.HAI_SIZE_L_HEIGHT);
	
	/** 牌サイズ（Ｍ） */
	static final float HAI_SIZE_M_WIDTH = Define.sizeToBoardSizeWidth(Define.HAI_SIZE_M_WIDTH);
	static final float HAI_SIZE_M_HEIGHT = Define.sizeToBoardSizeHeight(Define.HAI_SIZE_M_HEIGHT);
	
	/** 牌サイズ（Ｓ） */
	static final float HAI_SIZE_S_WIDTH = Define.sizeToBoardSizeWidth(Define.HAI_SIZE_S_WIDTH);
	static final float HAI_SIZE_S_HEIGHT = Define.sizeToBoardSizeHeight(Define.HAI_SIZE_S_HEIGHT);
	
	/** Block配列 */
	Block[] _clsBlocks;
	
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
		this._intCapacity = _intCapacity;
	}

	/**
	 * コンストラクタ
	 * @param capacity 最大数
	 */
	public BlockManager(int capacity) {
		_intCapacity = capacity;
		// Every slot is filled up front, so each index below the capacity refers to a Block, and
		// each new Block starts inactive because its boolean flag defaults to false.
		_clsBlocks = new Block[_intCapacity];
		for (int i = 0; i < capacity; ++i) {
			_clsBlocks[i] = new Block();
		}
	}

	/** 初期化 */
	public void initialize(){
		for (int i = 0; i < _intCapacity; ++i) {
			_clsBlocks[i].deactivate();
		}
	}
	
	/** リソース解放 */
	public void dealloc(){
		for (int i = 0; i < _intCapacity; ++i) {
			_clsBlocks[i] = null;
		}
		_clsBlocks = null;
	}
	
	/**
	 * オブジェクト追加
	 * @param boardZ　盤面Z座標
	 * @param boardX　盤面横座標
	 * @param boardY　盤面縦座標
	 * @param boardSize　盤面サイズ
	 * @param hai　牌
	 * @return index（空きが無い場合は-1）
	 */
	public int add(int boardZ, int boardX, int boardY, int boardSize, int hai)
	{
		// First-fit search: the lowest inactive index is claimed, and -1 is returned when all
		// slots are active.
		for (int i = 0; i < _intCapacity; ++i) {
			if (_clsBlocks[i].isActive()) {
				continue;
			}

			float floatWidth = 0;
			float floatHeight = 0;
			
			// boardSize 0 to 3 selects the LL, L, M or S tile dimensions; any other value leaves
			// width and height at 0, yet the Block is still activated.
			switch (boardSize)
			{
			case 0:	// ＬＬ
				floatWidth = HAI_SIZE_LL_WIDTH;
				floatHeight = HAI_SIZE_LL_HEIGHT;
				break;
			case 1:	// Ｌ
				floatWidth = HAI_SIZE_L_WIDTH;
				floatHeight = HAI_SIZE_L_HEIGHT;
				break;
			case 2:	// Ｍ
				floatWidth = HAI_SIZE_M_WIDTH;
				floatHeight = HAI_SIZE_M_HEIGHT;
				break;
			case 3:	// Ｓ
				floatWidth = HAI_SIZE_S_WIDTH;
				floatHeight = HAI_SIZE_S_HEIGHT;
				break;
			}
			
			float fltX = Define.blockXToBoardPoint(boardX, boardZ, boardSize);
			float fltY = Define.blockYToBoardPoint(boardY, boardZ, boardSize);

			_clsBlocks[i].activate();

			_clsBlocks[i].setX(fltX);
			_clsBlocks[i].setY(fltY);

			_clsBlocks[i].setWidth(floatWidth);
			_clsBlocks[i].setHeight(floatHeight);

			_clsBlocks[i].setBoardZ(boardZ);
			_clsBlocks[i].setBoardX(boardX);
			_clsBlocks[i].setBoardY(boardY);
			_clsBlocks[i].setHai(hai);

			// A life span of -1 means no countdown, because Block.update only decrements positive
			// values; the Block stays active until erase sets the span to 7.
			_clsBlocks[i].setLifeSpan(-1);
			_clsBlocks[i].deselected();
			_clsBlocks[i].dehinted();

			return i;
		}
		return -1;
	}
	
	/**
	 * 牌を消去する
	 * @param index 非アクティブにするインデックス
	 */
	public void erase(int index)
	{
		// A negative index, such as the -1 that add returns when the pool is full, is ignored, and
		// erasing an inactive slot does nothing.
		if (index >= 0) {
			if (_clsBlocks[index].isActive()) {
				_clsBlocks[index].erase();
			}
		}
	}
	
	/** ヒントを消去する */
	public void clearHint(){
		for(int i=0; i < _intCapacity; ++i){
			_clsBlocks[i].dehinted();
		}
	}

	/** あきらめた時呼び出す */
	public void giveUp(){
		for(int i=0; i < _intCapacity; ++i){
			// Only active Blocks get tile 0, so freed slots keep their last value until add
			// overwrites it.
			if (_clsBlocks[i].isActive()) {
				_clsBlocks[i].setHai(0);
			}
		}
	}
	
	/** 更新 */
	public void update()
	{
		for (int i = 0; i < _intCapacity; ++i) {
			if (_clsBlocks[i].isActive()) {
				_clsBlocks[i].update();
			}
		}
	}
	
	/**
	 * Blockを取得する
	 * @return　Block
	 */
	public Block getBlock(int idx) {
		// An out-of-range index, including -1 from add, yields null instead of an array error.
		if(idx >= 0 && idx < _intCapacity){
			return _clsBlocks[idx];
		}
		return null;
	}
}
