package com.fenrovo.flowers;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

public abstract class Particle extends Sprite {

	public FlowerEngine fe;
	public double sway;
	public double swaySpeed;
	public int swayOffset;
	public float yRot;

	@Override
	public void registerEngine(OpenGLEngine e) {
		super.registerEngine(e);
		fe = (FlowerEngine) e;
	}

	/**
	 * Spreads a new particle along its path, so the view is not empty at the start.
	 */
	public void offset() {
	}

	/**
	 * Picks one of the planes of the chosen set, each as often as its image's weight says.
	 */
	public void generateRandomPlane() {
		plane = fe.drawables.getRandomPlane(getClass(), fe.rand);
	}
}
