/*
 * A scene object at x, y, z that is shown by its plane; FlowerEngine ticks every sprite each
 * frame, then draws them.
 */
package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

public abstract class Sprite {

	public OpenGLEngine engine;
	public float x, y, z;
	public Plane plane;
	public boolean active = true;

	public void registerEngine(OpenGLEngine e) {
		engine = e;
	}

	public void init() {
	}

	public void tick() {
	}

	public abstract void draw(GL10 gl);
}
