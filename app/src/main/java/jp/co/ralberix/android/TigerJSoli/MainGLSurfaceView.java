/*
 * A GLSurfaceView that is also its own renderer draws the game screen each frame: a board
 * background, tile sprites cut from a sprite sheet chosen by game size, a callout for the selected
 * tile, and fading messages, all read from the JSoriGame passed to initialize. The fixed textures
 * load in onSurfaceCreated. The tile sheet for the current size loads on the first frame that
 * needs it. onPause queues deletion of every texture field onto the GL thread, using the GL handle
 * that onSurfaceChanged stored in Global.gl. During play, touches are scaled into board
 * coordinates and forwarded to the game as board clicks.
 */
package jp.co.ralberix.android.TigerJSoli;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.ralberix.android.Library.OpenGL.GraphicUtil;
import jp.co.ralberix.android.Library.OpenGL.Texture;
import jp.co.ralberix.android.TigerJSoli.Particle.Block;
import jp.co.ralberix.android.TigerJSoli.Particle.BlockManager;
import jp.co.ralberix.android.TigerJSoli.Particle.GameMessage;
import jp.co.ralberix.android.TigerJSoli.Particle.GameMessageManager;
import jp.co.ralberix.android.TigerJSoli.Particle.SelectHai;

/**
 * MainGLSurfaceViewクラス
 * 
 */
public class MainGLSurfaceView extends GLSurfaceView implements Renderer {
	
	int frameCount;
	long startTime;
	int fps; //frames per second
	
	/**
	 * The four _texHai fields hold one sprite sheet per game size, and stay null until
	 * readTextureHai loads one; null is how the code tells that a sheet still has to be made.
	 */
	Texture	_texBg	= null;
	Texture	_texHaiLL;
	Texture	_texHaiL;
	Texture	_texHaiM;
	Texture	_texHaiS;
	Texture _texTensei;
	Texture _texTezumari;
	Texture _texFukidashi;
	Texture	_texNumber;
	Texture	_texNumberRed;
	
	
	/**
	 * Source of all state for rendering and touches; while it is null, renderMain draws only the
	 * cleared background and touches are ignored.
	 */
	JSoriGame	_JSoriGame;

	
	/**
	 * コンストラクタ
	 * @param context 自インスタンスを持つアプリのコンテキスト
	 */
	public MainGLSurfaceView(Context context) {
		super(context);
		// Registering this object as its renderer makes onSurfaceCreated, onSurfaceChanged and
		// onDrawFrame run on the GL thread that setRenderer starts.
		setRenderer(this);
	}

	/**
	 * コンストラクタ
	 * @param context 自インスタンスを持つアプリのコンテキスト
	 * @param attrs 自インスタンスを持つアプリの属性セット
	 */
	public MainGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(this);
	}
	
	/**
	 * Must be called before drawing or touch handling does anything, since both check _JSoriGame
	 * for null.
	 */
	public void initialize(JSoriGame jsoriGame) {
		frameCount = 0;
		startTime = System.currentTimeMillis();
        _JSoriGame = jsoriGame;
	}
	
	/**
	 * サーフェイス生成
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Cleared here so the flag stays false until readTextureHai has run against the new
		// surface.
		Global.isTextureLoad = false;

		// OpenGLの画面座標
		//   左下が(-1.0f, -1.5f)
		//   右上が(1.0f, 1.5f)
		//   原点(0.0f, 0.0f)
		gl.glViewport(0, 0, getWidth(), getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection is 2 units wide and 3 tall, so the picture is stretched whenever the view
		// itself is not 2:3.
		gl.glOrthof(-1.0f, 1.0f, -1.5f, 1.5f, 0.5f, -0.5f);	// 幅:高さ = 2:3
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
		gl.glClearColor(0.0f, 0.27f, 0.0f, 1.0f);
		// Only the fixed textures are made here; the tile sheets are left to renderBlock.
		readTexture(gl);
	}
	
	/**
	 * サーフェイス変更
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Kept globally so the Runnable queued in onPause can delete textures with this handle.
		Global.gl = gl;
		// Re-applies the same viewport and projection for the new size; the modelview identity set
		// in onSurfaceCreated is left as is.
		gl.glViewport(0, 0, getWidth(), getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1.0f, 1.0f, -1.5f, 1.5f, 0.5f, -0.5f);
	}
	
	/**
	 * 描画
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	
		
		// ブレンド
		gl.glEnable(GL10.GL_BLEND);
		// Ordinary alpha blending, so the per-sprite alpha values computed in the render methods
		// fade sprites over what is already drawn.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		renderMain(gl);
		gl.glDisable(GL10.GL_BLEND);
	}
	
	private void readTexture(GL10 gl) {
		// テクスチャの生成と読み込み
		// テクスチャは2のべき乗サイズのみ（256x256、512x512等）
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		// On API level 9 or lower, bitmaps decode as 16-bit ARGB_4444 to save memory; on level 6
		// or lower they are also halved in each dimension.
		if (Build.VERSION.SDK_INT <= 9) {
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		if (Build.VERSION.SDK_INT <= 6) {
			opt.inSampleSize = 2;
		}
		
		_texBg = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.jsori_board_dummy, opt));
		// 牌テクスチャは必要になった時点で readTextureHai で読み込む
		_texHaiLL = null;
		_texHaiL = null;
		_texHaiM = null;
		_texHaiS = null;
		_texTensei = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.tensei, opt));
		_texTezumari = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.tezumari, opt));		
		_texFukidashi = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.fukidashi, opt));
	}

	private void readTextureHai(GL10 gl) {
		// テクスチャの生成と読み込み
		// テクスチャは2のべき乗サイズのみ（256x256、512x512等）
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		if (Build.VERSION.SDK_INT <= 9) {
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		if (Build.VERSION.SDK_INT <= 6) {
			opt.inSampleSize = 2;
		}
		
		// Only the sheet for the current size, 0 to 3, is loaded; any other value loads nothing,
		// but the flag below is still set.
		switch (_JSoriGame.getGameSize()) {
		case 0:
			if (_texHaiLL == null) {
				// The largest sheet is halved on API level 9 or lower, not only on level 6 or
				// lower.
				if (Build.VERSION.SDK_INT <= 9) {
					opt.inSampleSize = 2;
				}
				_texHaiLL = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.hai_110x140_102x132_2048, opt));
			}
			break;
		case 1:
			if (_texHaiL == null) {
				_texHaiL = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.hai_110x140_102x132_1024, opt));
			}
			break;
		case 2:
			if (_texHaiM == null) {
				_texHaiM = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.hai_40x50_34x44_1024, opt));
			}
			break;
		case 3:
			if (_texHaiS == null) {
				_texHaiS = GraphicUtil.makeTexture(gl, BitmapFactory.decodeResource(getResources(), R.drawable.hai_28x35_25x32_512, opt));
			}
			break;
		}
		Global.isTextureLoad = true;
		
	}
			
	
	/**
	 * Layers are drawn in order (background, tiles, callout, messages), so each later layer blends
	 * over the earlier ones.
	 */
	public void renderMain(GL10 mGl) {
		if (_JSoriGame != null) {
			renderBg(mGl);
			if (_JSoriGame.isDispGameBoard()) {
				renderBlock(mGl);
				renderSelectHai(mGl);
				renderMessage(mGl);
			}
		}
		
	}

	
	public void dealloc() {
		
		deleteTexture();
	}

	public void deleteTexture() {
	}
	
	public void renderBg(GL10 mGl) {
		GraphicUtil.drawTexture(mGl,
				0f, Define.pointToBoardPoint(168f, 1),
				Define.sizeToBoardSizeWidth(Define.BOARD_PANEL_WIDTH), Define.sizeToBoardSizeHeight(Define.BOARD_PANEL_HEIGHT),
				_texBg,
				0, 0, 200 / 320.0f, 330 / 512.0f,
				255, 255, 255, 255);
	}
	
	public void renderBlock(GL10 mGl) {
		try {
			BlockManager blockManager = _JSoriGame.getBlockManager();
			Block block;
			int maxBlocks = blockManager.getCapacity();
       	
			readTextureHai(mGl);
			int i = 0;
			int alp = 255;
			// Parallel arrays describe one sprite each; entries 0 to rectCount-1 are passed to
			// drawObjects in one batched call.
			float[] rectX = new float[maxBlocks];
			float[] rectY = new float[maxBlocks];
			float[] rectWidth = new float[maxBlocks];
			float[] rectHeight = new float[maxBlocks];
			int[] rectAlpha = new int[maxBlocks];
			float[] rectU = new float[maxBlocks];
			float[] rectV = new float[maxBlocks];
			float rectHaiWidth = 0, rectHaiHeight = 0;
			float texHaiWidth = 0.0f, texHaiHeight = 0.0f;
			Texture texHai = null;
			// rectHai* is the part of a tile that is sampled and texHai* is the spacing between
			// tiles, both as fractions of the sheet; for size 2 a 34x44 tile sits in a 40x50 cell
			// of a 512 sheet.
			switch (_JSoriGame.getGameSize()) {
			case 0:
				rectHaiWidth = (102f/1024f);
				rectHaiHeight = (132f/1024f);
				texHaiWidth = (110f/1024f);
				texHaiHeight = (140f/1024f);
				if (_texHaiLL == null) {
					readTextureHai(mGl);
				}
				texHai = _texHaiLL;
				break;
			case 1:
				rectHaiWidth = (104f/1024f);
				rectHaiHeight = (132f/1024f);
				texHaiWidth = (110f/1024f);
				texHaiHeight = (140f/1024f);
				if (_texHaiL == null) {
					readTextureHai(mGl);
				}
				texHai = _texHaiL;
				break;
			case 2:
				rectHaiWidth = 34f/512f;
				rectHaiHeight = 44f/512f;
				texHaiWidth = 40f/512f;
				texHaiHeight = 50f/512f;
				if (_texHaiM == null) {
					readTextureHai(mGl);
				}
				texHai = _texHaiM;
				break;
			case 3:
				rectHaiWidth = 52f/512f;
				rectHaiHeight = 64f/512f;
				texHaiWidth = 56f/512f;
				texHaiHeight = 70f/512f;
				if (_texHaiS == null) {
					readTextureHai(mGl);
				}
				texHai = _texHaiS;
				break;
			}
			int rectCount = 0;
			for (i = 0; i < maxBlocks; i++) {
				block = blockManager.getBlock(i);
				if (block.isActive()) {
					rectX[rectCount] = block.getX();
					rectY[rectCount] = block.getY();
					rectWidth[rectCount] = block.getWidth();
					rectHeight[rectCount] = block.getHeight();
					// A positive lifeSpan fades the tile in proportion to it: lifeSpan 7 gives
					// 255, 3 gives (int)(255*3/7) = 109, and 0 means fully opaque.
					if (block.getLifeSpan() > 0) {
						alp = (int)(255 * (block.getLifeSpan() / 7.0f));
					} else {
						alp = 255;
					}
					rectAlpha[rectCount] = alp;
					// The sheet has 9 tiles per row: hai 12 gives column 3 and row 1, so u =
					// 3*texHaiWidth and v = 1*texHaiHeight.
					rectU[rectCount] = (block.getHai() % 9) * texHaiWidth;
					rectV[rectCount] = (block.getHai() / 9) * texHaiHeight;
					rectCount++;
					// A second sprite for the same block is added right after the tile, so the
					// frame is drawn on top of it.
					if (block.isSelect() || block.isHint()) {
						// 選択・ヒントの枠を重ねて描画
						rectX[rectCount] = block.getX();
						rectY[rectCount] = block.getY();
						rectWidth[rectCount] = block.getWidth();
						rectHeight[rectCount] = block.getHeight();
						if (block.getLifeSpan() > 0) {
							// The frame never goes above alpha 50, and fades with the same
							// lifeSpan ratio as the tile.
							alp = (int)(50 * (block.getLifeSpan() / 7.0f));
						} else {
							alp = 50;
						}
						rectAlpha[rectCount] = alp;
						if (block.isSelect()) {
							// Both frames come from the sheet's fifth row, column 4 when selected
							// and column 5 for a hint; selection takes priority when both are set.
							rectU[rectCount] = (4) * texHaiWidth;
						} else {
							rectU[rectCount] = (5) * texHaiWidth;
						}
						rectV[rectCount] = (4) * texHaiHeight;
						rectCount++;
					}
				}
			}
			if (rectCount > 0) {
				// render object list
				GraphicUtil.drawObjects(mGl, rectX, rectY,
						rectWidth, rectHeight, rectAlpha,
						rectU, rectV,
						rectHaiWidth, rectHaiHeight,
						rectCount, texHai);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public void renderSelectHai(GL10 mGl) {
		try {
			SelectHai selectHai;
			selectHai = _JSoriGame.getSelectHai();
			if (selectHai != null) {
				float tipWidth;
				float tipHeight;
				float texWidth;
				float texHeight;
				float u;
				float v;
				int alp;
				
				tipWidth = Define.sizeToBoardSizeWidth(Define.FUKIDASHI_SIZE_WIDTH);
				tipHeight = Define.sizeToBoardSizeHeight(Define.FUKIDASHI_SIZE_HEIGHT);
				texWidth = 160/512f;
				texHeight = 280/512f;
				// Each kind steps 168/512 across the callout sheet but only 160/512 is sampled;
				// kind 2 starts at u = 336/512.
				u = selectHai.getKind() * (168/512f);
				v = 0;
				alp = 255;
	
				GraphicUtil.drawTexture(mGl,
						selectHai.getFukiX(), selectHai.getFukiY(),
						tipWidth, tipHeight,
						_texFukidashi,
						u, v,
						texWidth, texHeight,
						255, 255, 255, alp);
				
				tipWidth = Define.sizeToBoardSizeWidth(Define.HAI_SIZE_M_WIDTH);
				tipHeight = Define.sizeToBoardSizeHeight(Define.HAI_SIZE_M_HEIGHT);
				texWidth = 34f/512f;
				texHeight = 44f/512f;
				// テクスチャ上の牌1枚分の間隔
				float texPitchWidth = 40f/512f;
				float texPitchHeight = 50f/512f;
				// The selected tile always comes from the medium sheet, whatever the game size.
				if (_texHaiM == null) {
					_texHaiM = GraphicUtil.makeTexture(mGl, BitmapFactory.decodeResource(getResources(), R.drawable.hai_40x50_34x44_1024));
				}
				// Medium sheet with 9 per row on a 40x50 pitch: hai 10 gives u = 40/512 and v =
				// 50/512.
				u = (selectHai.getHai() % 9) * texPitchWidth;
				v = (selectHai.getHai() / 9) * texPitchHeight;
				alp = 255;
				
				GraphicUtil.drawTexture(mGl,
						selectHai.getX(), selectHai.getY(),
						tipWidth, tipHeight,
						_texHaiM,
						u, v,
						texWidth, texHeight,
						255, 255, 255, alp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	public void renderMessage(GL10 mGl) {
		try {
			GameMessageManager gameMessageManager = _JSoriGame.getGameMessageManager();
			GameMessage gameMessage;
			int maxGameMessages = gameMessageManager.getCapacity();
			for (int i = 0; i < maxGameMessages; i++) {
				gameMessage = gameMessageManager.getGameMessage(i);
				if (gameMessage.isActive()) {
					int alp;
					if (gameMessage.getLifeSpan() > 0) {
						// Alpha rises as lifeSpan falls, so the message fades in: lifeSpan 25
						// gives 0, 10 gives 255 - 102 = 153, and 0 gives 255.
						alp = 255 - (int)(255 * (gameMessage.getLifeSpan() / 25.0f));
					} else {
						alp = 255;
					}
					Texture tex;
					// Kind 0 uses the _texTensei image, and any other kind uses _texTezumari.
					if (gameMessage.getKind() == 0) {
						tex = _texTensei;
					} else {
						tex = _texTezumari;
					}
					GraphicUtil.drawTexture(mGl,
							gameMessage.getX(), gameMessage.getY(),
							gameMessage.getWidth(), gameMessage.getHeight(),
							tex,
							0, 0, 242 / 256.0f, 256 / 256.0f,
							255, 255, 255, alp);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ゲームが開始していたらタッチイベントに
		// 反応するようにする
		if (_JSoriGame != null && _JSoriGame.getGameStatus() == Define.GAME_STATUS_PLAY) {
			Log.d("TouchEvent", "X," + event.getX() + ",Y," + event.getY());
			int width = this.getWidth();
			int height = this.getHeight();
			
			// 実際のwidth：heightに関わらず
			// 320:418 の座標系へ補正
			float x = event.getX() * (Define.BOARD_WIDTH / (float)width);
			// Each axis is scaled by its own factor, so the view's full width and height map onto
			// the board's, whatever the screen's aspect.
			float y = event.getY() * (Define.BOARD_HEIGHT / (float)height);
			// Points outside x 0 to 320 and y 3 to 333 are consumed without reaching the game.
			if (x < 0 ||
					x >= 320 ||
					y < 3 ||
					y >= 333) {
				return true;
			}
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only ACTION_DOWN has an effect: the previous selection is cleared before the
				// click at the truncated board point is handled.
				_JSoriGame.clearSelectHai();
				_JSoriGame.clickBoard((int)x, (int)y);
				break;
			}
		}
	    // Returning true in every case keeps this view receiving the rest of each gesture.
	    return true;
		
	}

	/**
	 * Public wrappers that forward to the GLSurfaceView lifecycle methods.
	 */
	public void callResume() {
		onResume();
	}
	
	public void callPause() {
		onPause();
	}

	public void ReleaseResources() {
	}

	@Override  
	public void onPause(){
		// The superclass pause runs first; the texture deletion below runs later, whenever the GL
		// thread processes the queued event.
		super.onPause();
		Log.i("Debug","##### MainGLSurfaceView.onPause start #####");
		// Deletion is queued because GL calls must run on the GL thread; each field is replaced by
		// whatever deleteTexture returns.
		queueEvent(new Runnable(){
			@Override
			public void run() {
				Log.i("Debug","##### glDeleteTextures start #####");
				_texBg = GraphicUtil.deleteTexture(Global.gl, _texBg);
				_texHaiLL = GraphicUtil.deleteTexture(Global.gl, _texHaiLL);
				_texHaiL = GraphicUtil.deleteTexture(Global.gl, _texHaiL);
				_texHaiM = GraphicUtil.deleteTexture(Global.gl, _texHaiM);
				_texHaiS = GraphicUtil.deleteTexture(Global.gl, _texHaiS);
				_texTensei = GraphicUtil.deleteTexture(Global.gl, _texTensei);
				_texTezumari = GraphicUtil.deleteTexture(Global.gl, _texTezumari);
				_texFukidashi = GraphicUtil.deleteTexture(Global.gl, _texFukidashi);
				System.gc();
				Log.i("Debug","##### glDeleteTextures end #####");
 			}			
		});		
		Log.i("Debug","##### MainGLSurfaceView.onPause end #####");
	}
	
}
