/*
 * Draws the background plane only while showBackground is on, recomputing its size and place
 * through init every frame before filling it with the flower color.
 */
package com.fenrovo.autumnleaves;

import com.fenrovo.flowers.Background;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundTrees extends Background {
	
	@Override
	public void draw(GL10 gl) {
		
		if (e.s.showBackground) {
			init();

			plane.setColor(e.flowerColor);
			
			e.fillDraw(gl, this);
		}
	}
	
	@Override
	public void init() {
		
		z = -e.startZ - Math.abs(e.plantMaxDistance);
		
		// the background is scaled as if it stood farther away, depending on the distance setting
		float size = z - ((1.0f - e.s.backgroundDistance / 100.0f) * 50.0f);
		
		// Width and height keep the image's proportions, scaled by the absolute depth and the
		// aspect ratio.
		plane.setSize(Math.abs(size) * e.aspect * 0.415f * 2 * image.width, Math.abs(size) * e.aspect * 0.415f * 2 * image.height);

		y = e.getY(e.horizonLevel, z, plane);
		if (e.farthestPlant != null) {
			y += offset * e.farthestPlant.plane.height;
		}
	
	}
}
