package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * A drawable resource and the size of the plane that shows it.
 */
public class Image {

	public int resId;
	public float width, height;
	public Bitmap.Config config;
	public boolean mipmap;

	public Image(int resId, float width, float height, Bitmap.Config config, boolean mipmap) {
		this.resId = resId;
		this.width = width;
		this.height = height;
		this.config = config;
		this.mipmap = mipmap;
	}
}
