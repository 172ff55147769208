package com.fenrovo.gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Stand-in for the GPU, which the host has not got: a GL10 that is also a GL11ExtensionPack. It
 * draws nothing; it records each call with its arguments, hands out texture and framebuffer ids
 * and lists GL_OES_framebuffer_object among its extensions unless it is made without it.
 */
public class GLStub implements InvocationHandler {

	public final List<Object[]> calls = new ArrayList<Object[]>();
	public final boolean framebufferObject;
	public int nextId = 1;

	public GLStub(boolean framebufferObject) {
		this.framebufferObject = framebufferObject;
	}

	public GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11ExtensionPack.class }, this);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] args) {
		String name = m.getName();
		if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("equals")) {
			return proxy == args[0];
		} else if (name.equals("toString")) {
			return "GLStub";
		}
		Object[] call = new Object[args == null ? 1 : args.length + 1];
		call[0] = name;
		if (args != null) {
			System.arraycopy(args, 0, call, 1, args.length);
		}
		calls.add(call);

		if (name.startsWith("glGen")) {
			int n = (Integer) args[0];
			for (int i = 0; i < n; i++) {
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = nextId++;
				} else {
					((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
				}
			}
		} else if (name.equals("glGetString")) {
			return (Integer) args[0] == GL10.GL_EXTENSIONS
					? (framebufferObject ? "GL_OES_framebuffer_object GL_OES_texture_npot" : "GL_OES_texture_npot")
					: "GLStub";
		}
		Class<?> r = m.getReturnType();
		if (r == int.class) {
			return 0;
		} else if (r == boolean.class) {
			return false;
		} else if (r == float.class) {
			return 0.0f;
		}
		return null;
	}

	/**
	 * The calls of the given name, oldest first; each is the name followed by the arguments.
	 */
	public List<Object[]> calls(String name) {
		List<Object[]> l = new ArrayList<Object[]>();
		for (Object[] c : calls) {
			if (c[0].equals(name)) {
				l.add(c);
			}
		}
		return l;
	}
}
