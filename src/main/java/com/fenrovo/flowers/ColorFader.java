package com.fenrovo.flowers;

import android.graphics.Color;

/**
 * A colour that eases toward a target, a part of the way each step.
 */
public class ColorFader {

	public float[] rgb = new float[3];

	public ColorFader(int color) {
		fade(color, 1.0f);
	}

	public void fade(int target, float f) {
		rgb[0] += (Color.red(target) / 255.0f - rgb[0]) * f;
		rgb[1] += (Color.green(target) / 255.0f - rgb[1]) * f;
		rgb[2] += (Color.blue(target) / 255.0f - rgb[2]) * f;
	}

	public float r() {
		return rgb[0];
	}

	public float g() {
		return rgb[1];
	}

	public float b() {
		return rgb[2];
	}

	public int color() {
		return Color.rgb(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
	}
}
