/*
 * Wraps one GL texture name, fixed at construction; GraphicUtil creates and deletes it.
 */
package jp.co.ralberix.android.Library.OpenGL;

/**
 * OpenGLのテクスチャ（GLに登録したテクスチャ名を保持する）
 */
public class Texture {

	/** テクスチャ名 */
	private final int _intTextureId;

	public Texture(int textureId) {
		_intTextureId = textureId;
	}

	public int getTextureId() {
		return _intTextureId;
	}
}
