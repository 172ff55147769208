package com.kaleghis.game;

import android.graphics.Color;

import java.util.Random;

public class Util {

	/**
	 * Blends each ARGB channel from c1 at f = 0 to c2 at f = 1.
	 */
	public static int colorTransition(int c1, int c2, float f) {
		return Color.argb(
				Math.round(Color.alpha(c1) + (Color.alpha(c2) - Color.alpha(c1)) * f),
				Math.round(Color.red(c1) + (Color.red(c2) - Color.red(c1)) * f),
				Math.round(Color.green(c1) + (Color.green(c2) - Color.green(c1)) * f),
				Math.round(Color.blue(c1) + (Color.blue(c2) - Color.blue(c1)) * f));
	}

	/**
	 * Where v stands from a (0) to b (1), held to 0..1; a may be greater than b.
	 */
	public static float rangePercent(float v, float a, float b) {
		return Math.max(0.0f, Math.min(1.0f, (v - a) / (b - a)));
	}

	public static float invertedRangePercent(float v, float a, float b) {
		return 1.0f - rangePercent(v, a, b);
	}

	public static int getRandomColor(Random rand) {
		return 0xff000000 | rand.nextInt(0x1000000);
	}
}
