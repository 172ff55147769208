package com.fenrovo.flowers;

import android.content.Context;

import com.fenrovo.opengl.Image;

/**
 * The sets a scene offers: their names for the settings screen and their images.
 */
public abstract class FlowerHelper {

	public Context context;

	public FlowerHelper(Context c) {
		context = c;
	}

	public abstract String[] getParticleStrings();

	public abstract String[] getBackgroundStrings();

	public abstract Image[] getParticleImages(int pos);
}
