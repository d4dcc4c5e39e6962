/*
 * Stand-in for the GPU: a GL10 that draws nothing. Under Robolectric no GL thread runs, so the
 * tests play it and hand this GL10 to the renderer. It hands out fresh texture names, keeps which
 * are alive and which is bound, and records each draw call's texture and vertex count.
 */
package stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL10 implements InvocationHandler {

	/** One glDrawArrays call: the texture bound then and the number of vertices. */
	public static final class Draw {
		public final int texture;
		public final int vertices;

		Draw(int texture, int vertices) {
			this.texture = texture;
			this.vertices = vertices;
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final Set<Integer> textures = new HashSet<Integer>();
	public final List<Draw> draws = new ArrayList<Draw>();
	private int _nextTexture = 1;
	private int _boundTexture = 0;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = _nextTexture;
				textures.add(_nextTexture++);
			}
		} else if (name.equals("glDeleteTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				textures.remove(names[(Integer) args[2] + i]);
			}
		} else if (name.equals("glBindTexture")) {
			_boundTexture = (Integer) args[1];
		} else if (name.equals("glDrawArrays")) {
			draws.add(new Draw(_boundTexture, (Integer) args[2]));
		}
		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}
}
