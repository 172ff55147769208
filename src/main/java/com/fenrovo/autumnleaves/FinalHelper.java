/*
 * Supplies the labels for particle and background choices and the particle image sets.
 * getParticleImages builds a fresh array on each call, choosing by pos between two maple sets, a
 * birch set, or for any other value a mix of all of them. Birch leaves are drawn narrower and
 * taller than maple leaves, and every image is given ARGB_4444.
 */
package com.fenrovo.autumnleaves;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.flowers.FlowerHelper;
import com.fenrovo.flowers.FlowerImage;
import com.fenrovo.opengl.Image;

public class FinalHelper extends FlowerHelper {

	public FinalHelper(Context c) {
		super(c);
	}

	@Override
	public String[] getParticleStrings() {
		// Four labels; getParticleImages distinguishes pos 0, 1 and 2 and sends every other value,
		// 3 included, to the mixed set.
		return new String[] {
				"Maple Leaves - Bright",
				"Maple Leaves - Red",		
				"Birch Leaves",
				"All Leaves"		
		};
	}

	@Override
	public String[] getBackgroundStrings() {
		// Two background labels; nothing in this class ties them to particular images.
		return new String[] {
				"Snowy Forest",
				"Mountains"

		};
	}

	@Override
	public Image[] getParticleImages(int pos) {
		Image[] i;
		// Base edge length for maple images; the birch branches use 0.2 instead.
		float size = 0.35f;
		if (pos == 0) {
			// Nine maple images; the second is drawn at 0.6 of the size, 0.21 per side, and the
			// fourth and eighth pass 1 instead of 10 as their second argument.
			i = new Image[] {
				new FlowerImage(R.drawable.maple1, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple2, 10, size * 0.6f, size * 0.6f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple3, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),

				new FlowerImage(R.drawable.maple4, 1, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple5, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple6, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple7, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple8, 1, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple9, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
			};

		}else if (pos == 1) {
			// Four more maple images, all at the full 0.35.
			i = new Image[] {
				new FlowerImage(R.drawable.maple10, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple11, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple12, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.maple13, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
			};
		} else if (pos == 2) {
			// Birch leaves are 0.2 wide and 1.7 times that, 0.34, tall.
			size = 0.2f;
			i = new Image[] {
				new FlowerImage(R.drawable.birch1, 10, size, size * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.birch2, 10, size, size * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.birch3, 10, size, size * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.birch4, 10, size, size * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
				new FlowerImage(R.drawable.birch5, 10, size, size * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
			};
		} else {
			// In the mixed set birch images use size2 at 0.2 while maple images keep size at 0.35,
			// so each kind matches its own set; the list holds five birch and thirteen maple
			// images.
			float size2 = 0.20f;
			i = new Image[] {
					new FlowerImage(R.drawable.birch1, 10, size2, size2 * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.birch2, 10, size2, size2 * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.birch3, 10, size2, size2 * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.birch4, 10, size2, size2 * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.birch5, 10, size2, size2 * 1.7f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),

					new FlowerImage(R.drawable.maple1, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple2, 10, size * 0.6f, size * 0.6f, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple3, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),

					new FlowerImage(R.drawable.maple10, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple11, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple12, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple13, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),


					new FlowerImage(R.drawable.maple4, 1, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple5, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple6, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple7, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple8, 1, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),
					new FlowerImage(R.drawable.maple9, 10, size, size, Bitmap.Config.ARGB_4444, false, 0, 0, 0),

			};
		}
		// A new array is returned on every call, so callers may keep it.
		return i;
	}
}
