/*
 * Draws textured rectangles with OpenGL ES 1.0 client arrays. drawTexture and drawObjects turn
 * each rectangle into two triangles through setRect. draw then binds the texture, enables the
 * arrays, makes one glDrawArrays call, and disables texturing and unbinds afterwards. makeTexture
 * and deleteTexture create and free the GL names that a Texture holds.
 */
package jp.co.ralberix.android.Library.OpenGL;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0 の描画ユーティリティ。
 * 座標は中心と幅・高さ、テクスチャ座標は左上(u, v)と幅・高さ(0.0〜1.0)で指定する。
 */
public class GraphicUtil {

	/**
	 * Bitmapからテクスチャを生成する
	 */
	public static Texture makeTexture(GL10 gl, Bitmap bitmap) {
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		// Uploads the bitmap as level 0 of the bound texture; unbinding afterwards keeps later
		// texture calls from changing it.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		return new Texture(textureIds[0]);
	}

	/**
	 * テクスチャを破棄する
	 * @return 常にnull（破棄したフィールドに代入する）
	 */
	public static Texture deleteTexture(GL10 gl, Texture texture) {
		if (gl != null && texture != null) {
			gl.glDeleteTextures(1, new int[] { texture.getTextureId() }, 0);
		}
		// With a null gl or texture nothing is deleted.
		return null;
	}

	/**
	 * テクスチャの一部を矩形に描画する（色は0〜255）
	 */
	public static void drawTexture(GL10 gl, float x, float y, float width, float height, Texture texture,
			float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		float[] vertices = new float[12];
		float[] coords = new float[12];
		setRect(vertices, coords, 0, x, y, width, height, u, v, texWidth, texHeight);

		gl.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
		draw(gl, texture, vertices, coords, null, 1);
		// The colour is reset to opaque white so later draws are not tinted; a null texture draws
		// nothing, but this reset still runs.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 同じテクスチャの矩形をまとめて描画する（透明度は0〜255）
	 */
	public static void drawObjects(GL10 gl, float[] x, float[] y, float[] width, float[] height, int[] alpha,
			float[] u, float[] v, float texWidth, float texHeight, int count, Texture texture) {
		// Each rectangle needs 12 vertex floats, 12 texture floats and 24 colour floats, six
		// points each; every per-rectangle array needs at least count entries.
		float[] vertices = new float[count * 12];
		float[] coords = new float[count * 12];
		float[] colors = new float[count * 24];
		for (int i = 0; i < count; i++) {
			setRect(vertices, coords, i, x[i], y[i], width[i], height[i], u[i], v[i], texWidth, texHeight);
			for (int j = 0; j < 6; j++) {
				colors[i * 24 + j * 4] = 1.0f;
				colors[i * 24 + j * 4 + 1] = 1.0f;
				colors[i * 24 + j * 4 + 2] = 1.0f;
				// White with the rectangle's own alpha on all six vertices: alpha 51 gives 0.2.
				colors[i * 24 + j * 4 + 3] = alpha[i] / 255.0f;
			}
		}
		draw(gl, texture, vertices, coords, colors, count);
	}

	/**
	 * index番目の矩形（三角形2つ、6頂点）の頂点とテクスチャ座標を設定する
	 */
	private static void setRect(float[] vertices, float[] coords, int index, float x, float y, float width,
			float height, float u, float v, float texWidth, float texHeight) {
		// x, y is the centre and y grows upward: a 10 by 4 rectangle at (0, 0) spans -5..5 and
		// -2..2.
		float left = x - width / 2, right = x + width / 2;
		float top = y + height / 2, bottom = y - height / 2;
		// The triangles are (left-top, left-bottom, right-top) and (left-bottom, right-bottom,
		// right-top); v goes to the top edge and v + texHeight to the bottom.
		float[] rectVertices = { left, top, left, bottom, right, top, left, bottom, right, bottom, right, top };
		float[] rectCoords = { u, v, u, v + texHeight, u + texWidth, v, u, v + texHeight, u + texWidth,
				v + texHeight, u + texWidth, v };
		System.arraycopy(rectVertices, 0, vertices, index * 12, 12);
		System.arraycopy(rectCoords, 0, coords, index * 12, 12);
	}

	private static void draw(GL10 gl, Texture texture, float[] vertices, float[] coords, float[] colors, int count) {
		if (texture == null) {
			return;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureId());
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toBuffer(vertices));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toBuffer(coords));
		if (colors != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, toBuffer(colors));
		}

		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);

		if (colors != null) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private static FloatBuffer toBuffer(float[] array) {
		// GL needs a direct buffer in native byte order at 4 bytes per float; rewinding to 0 makes
		// GL read from the start.
		FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}
}
