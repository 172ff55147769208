package com.fenrovo.flowers;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

/**
 * The scenery behind the plants: image is what its plane shows, offset how many plant heights
 * it stands above the horizon.
 */
public abstract class Background extends Sprite {

	public FlowerEngine e;
	public Image image;
	public float offset;

	@Override
	public void registerEngine(OpenGLEngine e) {
		super.registerEngine(e);
		this.e = (FlowerEngine) e;
	}
}
