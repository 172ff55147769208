package com.fenrovo.flowers;

import android.graphics.Bitmap;

import com.fenrovo.opengl.Image;

public class FlowerImage extends Image {

	/**
	 * How often this image is picked against the others of its set.
	 */
	public int weight;

	/**
	 * offsetX, offsetY and offsetZ are 0 in every set and not used.
	 */
	public FlowerImage(int resId, int weight, float width, float height, Bitmap.Config config,
			boolean mipmap, float offsetX, float offsetY, float offsetZ) {
		super(resId, width, height, config, mipmap);
		this.weight = weight;
	}
}
