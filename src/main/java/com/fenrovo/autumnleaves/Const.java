/*
 * Shared codes compared against the color-mode and particle-direction settings, plus the six-color
 * palette that FinalEngine.getColor cycles through in random color mode.
 */
package com.fenrovo.autumnleaves;

import android.graphics.Color;

public class Const {
	
	public static final int COLORMODE_SKY = 0;
	public static final int COLORMODE_RANDOM = 1;
	public static final int COLORMODE_CUSTOM = 2;	
	
	public static final int[] colors = new int[] {
		Color.RED,
		 0xff009900,
		0xff0000ff,
		 0xffaa0044,		
		 0xff00aabb,
		 0xff9900ff,
	};

	public static final int DIR_DOWN = 0;
	public static final int DIR_UP = 1;
	public static final int DIR_TOWARDS = 2;
	public static final int DIR_AWAY = 3;
	
}
