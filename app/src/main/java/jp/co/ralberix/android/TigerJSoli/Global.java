/*
 * Holds static state for the whole process: a shared GL10 handle and a texture-loaded flag.
 */
package jp.co.ralberix.android.TigerJSoli;

import javax.microedition.khronos.opengles.GL10;

public class Global {

	public static GL10 gl;

	public static boolean isTextureLoad;
	
}
