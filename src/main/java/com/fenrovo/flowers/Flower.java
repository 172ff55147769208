package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;

/**
 * A plant standing on the ground; its planes are kept under Flower.class in the engine's
 * drawables.
 */
public abstract class Flower extends Sprite {
}
