/*
 * Drives the falling-leaf scene: init sets fixed scene values once and probes for framebuffer
 * objects, and draw runs each frame. A frame clears to a color picked by the color mode, paints
 * the sky or two drifting glow circles, then draws the leaf sprites either directly or, for long
 * trails, through two offscreen textures that swap roles to leave fading trails. Touches spawn
 * leaves from a pool that setSnowFlakeTapCount partly reserves and findFree picks from, with pool
 * changes and trail sprite drawing synchronized on the engine.
 */
package com.fenrovo.autumnleaves;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Point3d;
import com.fenrovo.opengl.Sprite;
import com.kaleghis.game.Util;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class FinalEngine extends FlowerEngine {

	/**
	 * Touch point used by the magnetic setting; x and y of -1000 mean no touch, set at init and on
	 * every up.
	 */
	public Point3d tap;

	public FinalSettings s;

	public int treeModel = -1;

	public Tree tree;

	public int particleDirection = -1;

	public Plane light;

	public int snowFlakeTapCount;


	@Override
	public void start(Context c) {
		
		registerHelper(new FinalHelper(c));

		s = new FinalSettings(c);
		registerSettings(s);

		super.start(c);
	}

	@Override
	public void initFlowerDraw() {
		// Copied before the base setup, so checkChangedSettings sees no difference and does not
		// re-aim the leaves.
		particleDirection = s.particleDirection;
		super.initFlowerDraw();
	
		if (!s.silhouette) {
			flowerColor = Util.colorTransition(flowerColor, Color.WHITE, 0.5f);
		}
	}

	@Override
	public void init(GL10 gl) {
		if (!initialized) {
			super.init(gl);

			tap = new Point3d(-1000, -1000, 0.0f);

			plantMaxDistance = 100.0f;

			s.swayLevel = 8;
			grassXDistance = 0.7f;

			maxHorizonLevel = 0.5f;

			backgroundClass = BackgroundTrees.class;
			
			Bitmap bmp = loadBitmap(R.drawable.sunshine, -2, Bitmap.Config.ARGB_8888);
			light = new Plane(gl, bmp, 2, 2, true);
			bmp.recycle();
			
			// Without this extension draw does not take the trail path, so the buffers stay
			// unused.
			frameBufferOES = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_framebuffer_object");

			if (frameBufferOES) {
				// The cast or the call can throw on a context without the extension pack; any
				// exception turns the trail path off.
				try {
					myFBO = IntBuffer.allocate(1);
				    ((GL11ExtensionPack)gl).glGenFramebuffersOES(1, myFBO);
				} catch (Exception e) {
					frameBufferOES = false;
				}
			}

			if (!frameBufferOES) {
				if (context instanceof GLActivity) {
					((GLActivity)context).handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}
	}

	@Override
	public void doubleTap(float x, float y) {
		rearrangeFlowers();
	}

	@Override
	public void drawClouds(GL10 gl) {

	}

	@Override
	public void down(float x, float y) {
		super.down(x, y);

		if (s.magnetic) {
			tap.z = -15.0f;
			tap.x = getX(x, tap.z, 0);
			tap.y = getY(1.0f - y, tap.z, 0);
		}

		if (s.snowFlakeTapEmitCount > 0) {

			// The emit setting scales to at most 17: for 50, max is 8 and count is nextInt(8) + 1,
			// so 1 to 8 leaves; for 10, max clamps to 2 and count is 0 or 1; for 100, count is 3
			// to 19.
			int max = (int) ((s.snowFlakeTapEmitCount / 100.0f) * 17.0f);
			if (max < 2) max = 2;

			synchronized (this) {
				Leaf leaf;
				int count = rand.nextInt(max) + Math.min(max / 5, 3);

				for (int q = 0; q < count; q++) {
					leaf = findFree();
					if (leaf != null) {
						leaf.init();
						leaf.pos.z = -15.0f - (rand.nextFloat() * 5.0f);
						leaf.pos.x = getX(x, leaf.pos.z, 0.0f);
						leaf.pos.y = getY(1.0f - y, leaf.pos.z, 0.0f);
					}
				}
			}
		}

	}

	@Override
	public void up(float x, float y) {
		super.up(x, y);

		tap.x = -1000;
		tap.y = -1000;
	}

	@Override
	public void draw(GL10 gl) {
		// Flowers and grass rows are forced off every frame before the base draw, whatever the
		// stored settings hold.
		s.flowerCount = 0;
		s.grassRowCount = 0;
		enableFlowerDraw = false;

		super.draw(gl);
		
		if (particlesInitialized && snowFlakeTapCount != s.snowFlakeTapCount) {
			setSnowFlakeTapCount();
		}

		// Custom and random modes clear to bgColor1; sky mode clears to opaque black and paints
		// the sky over it.
		if (s.colorMode != Const.COLORMODE_SKY) {
			gl.glClearColor(
					Color.red(s.bgColor1) / 255.0f, 
					Color.green(s.bgColor1) / 255.0f, 
					Color.blue(s.bgColor1) / 255.0f, 
					1.0f);
			
		} else {
			gl.glClearColor(0, 0, 0, 1);
		}

		if (s.colorMode == Const.COLORMODE_SKY) {
			drawSky(gl);
			drawSun(gl);
			drawClouds(gl);
		
		} else {
			drawBg(gl);
		}

		// Trail lengths above 5 route sprites through the offscreen buffers, where the GL has
		// them.
		if (s.trailLength > 5 && frameBufferOES) {
			drawTrails(gl);
		} else {
			drawSprites(gl);
		}
	}

	public void drawBg(GL10 gl) {
		gl.glDisable(GL10.GL_FOG);

		// In random mode the three colors come from the palette cycle at different speeds and
		// offsets, so they drift apart; fog follows the first color and the leaf color is reset to
		// white.
		if (s.colorMode == Const.COLORMODE_RANDOM) {
			s.bgColor1 = getColor(counter);
			s.bgColor2 = getColor((int)(counter * 0.9f) + 1234567);
			s.bgColor3 = getColor((int)(counter * 1.1f) + 9876543);

			s.fogColor = s.bgColor1;
			s.snowFlakeColor = Color.WHITE;
		}		

		// bg circles
		float scale;
		float x;
		float y;
		long c;
		int col;

		col = Util.colorTransition(
			s.bgColor2,
			s.bgColor3,
			(float)Math.abs(Math.sin(counter * 0.01)));

		scale = 170.0f + (float)Math.abs(Math.sin(counter * 0.005)) * 210.0f;
					
		x = (float)Math.sin(counter * 0.001) * 200.0f * aspect * 0.415f * 2;
		y = (float)-Math.cos(counter * 0.005) * 200.0f * 0.415f * 2;
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, -200.0f);
		light.setSize(scale, scale);
		light.setColor(col);
		light.alpha = (float)Math.abs(Math.sin(counter * 0.007));
		light.draw(gl);

		// The second circle uses a shifted counter and other rates so it does not move in step
		// with the first; its size spans 210 to 460 and its colors swap order.
		c = counter + 12345678;
		col = Util.colorTransition(
			s.bgColor3,
			s.bgColor2,
			(float)Math.abs(Math.sin(c * 0.004)));

		scale = 210.0f + (float)Math.abs(Math.sin(c * 0.0009)) * 250.0f;
			
		x = (float)Math.sin(c * 0.0015) * 200.0f * aspect * 0.415f * 2;
		y = (float)Math.cos(c * 0.0026) * 200.0f * 0.415f * 2;
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, -200.0f);
		light.setSize(scale, scale);
		light.setColor(col);
		light.alpha = (float)Math.abs(Math.sin(c * 0.0015));
		light.draw(gl);
	}

	@Override
	public void checkChangedSettings(GL10 gl) {
		super.checkChangedSettings(gl);

		if (particleDirection != s.particleDirection) {
			initParticleDir();
		}
	}

	public void initParticleDir() {
		particleDirection = s.particleDirection;

		for (Sprite spr : sprites) {
			if (spr instanceof Leaf) {
				((Leaf) spr).initDir();
			}
		}

	}

	/**
	 * Walks the sprites in list order, parking the first snowFlakeTapCount leaves inactive and
	 * reserved and setting the rest active: with 3 and ten leaves, leaves 0-2 wait and 3-9 fall.
	 * findFree returns inactive leaves first, so taps reuse the reserved ones.
	 */
	public void setSnowFlakeTapCount() {
		snowFlakeTapCount = s.snowFlakeTapCount;
		int q = 0;

		synchronized (this) {
			Leaf leaf;

			for (Sprite spr : sprites) {

				if (spr instanceof Leaf) {

					leaf = (Leaf)spr;
					if (q < snowFlakeTapCount) {
						leaf.reservedForTap = true;
						leaf.active = false;

					} else {
						leaf.reservedForTap = false;
						leaf.active = true;
					}
					q++;
				}
			}
		}
	}

	@Override
	public void plantGrass() {

	}

	@Override
	public void drawGround(GL10 gl) {


	}

	@Override
	public void setSize(GL10 gl, int w, int h) {
		super.setSize(gl, w, h);

		if (frameBufferOES) {
			// Buffer side is 1024 when the larger screen side exceeds 512, else 512: an 800x480
			// screen gets 1024, a 480x320 one gets 512.
			if (Math.max(w, h) > 512) {
				bufferSize = 1024;
			} else {
				bufferSize = 512;
			}
			
			Bitmap bmp = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
	        buff1 = new Plane(gl, bmp, 8.30f * aspect, 8.30f, 1, 1, false);
	        bmp.recycle();

	        bmp = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
	        buff2 = new Plane(gl, bmp, 8.30f * aspect, 8.30f, 1, 1, false);
	        bmp.recycle();

		}
	}

	public Plane buff1;
	public Plane buff2;
	public boolean second;
	public int bufferSize;

	/**
	 * Ping-pong trails: the target buffer gets the other buffer drawn faded, then this frame's
	 * sprites, and is then shown on screen. When second is true buff2 is the target and buff1 the
	 * faded source; the flag flips so the next frame swaps roles.
	 */
	public void drawTrails(GL10 gl) {
		if (frameBufferOES) {
			if (buff1 != null && buff2 != null) {
				GL11ExtensionPack gl2 = (GL11ExtensionPack)gl;
	         
				 // render into the buffer not shown last frame
		         gl2.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
		         if (second) {
		        	 gl2.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, buff2.texture.textureId, 0);
		         } else {
		        	 gl2.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, buff1.texture.textureId, 0);
		         }

		         gl.glViewport(0, 0, bufferSize, bufferSize);
				 gl.glClearColor(0, 0, 0, 0);
				 gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

				 gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				 
				 gl.glLoadIdentity();
				 
				 gl.glTranslatef(0, 0, -10.02f);
				 
				 // the previous frame is redrawn faded to leave trails
		         float alpha = 0.60f + (Math.min(s.trailLength, 93) / 100.0f) * 0.4f;
				 // The fade factor rises from 0.6 toward 1.0 with trail length, capped at 93:
				 // length 50 gives 0.8, 93 or more gives 0.972. The alpha test drops pixels at 0.1
				 // alpha or less, so old trails vanish.
				 gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
				 
		         if (second) {
		        	 buff1.setColor(1.0f, 1.0f, 1.0f, alpha);
		        	 buff1.draw(gl);
		        	 second = false;
		         } else {
		        	 buff2.setColor(1.0f, 1.0f, 1.0f, alpha);
		        	 buff2.draw(gl);
		        	 second = true;
		         }
				 gl.glAlphaFunc(GL10.GL_ALWAYS, 0.0f);
				 
				 gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

				 synchronized (this) {
					 drawSprites(gl);
				 }
				 
		         // Back to the screen with the full viewport; after the flip, second false means
		         // buff2 was just rendered and is the one shown.
		         gl2.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
		         gl.glViewport(0, 0, width, height);
				 gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				 gl.glLoadIdentity();
				 gl.glTranslatef(0, 0, -10.00f);
		         if (second) {
		        	 buff1.draw(gl);
		         } else {
		        	 buff2.draw(gl);
		         }
			}
		}
		
	}

	@Override
	public void drawSprites(GL10 gl) {
		
		if (s.fogThickness > 0) {
			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			setFogThickness(gl);

			if (s.colorMode != Const.COLORMODE_SKY) {
				gl.glFogfv(GL10.GL_FOG_COLOR, new float[] {
						Color.red(s.fogColor) / 255.0f,
						Color.green(s.fogColor) / 255.0f,
						Color.blue(s.fogColor) / 255.0f, 1 }, 0);
			} else {
				gl.glFogfv(GL10.GL_FOG_COLOR, new float[] { skyFaderLow.r(),
						skyFaderLow.g(), skyFaderLow.b(), 1 }, 0);
			}

			gl.glEnable(GL10.GL_FOG);

		} else {
			gl.glDisable(GL10.GL_FOG);
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		super.drawSprites(gl);
		gl.glDisable(GL10.GL_FOG);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void loadBackground(GL10 gl) {


	}

	public void setFogThickness(GL10 gl) {
		// Fog ends 90 units past startZ at thickness 0 and closes in as thickness rises: 50 ends
		// it 45 units out, 100 puts the end at startZ.
		gl.glFogf(GL10.GL_FOG_START, startZ);
		gl.glFogf(GL10.GL_FOG_END, startZ + (90.0f * (1.0f - s.fogThickness
						/ 100.0f)));

	}

	@Override
	public void loadParticles(GL10 gl) {
		// Old particles are removed before the base reloads them; both branches choose Leaf, so
		// the model setting does not change the class here.
		removeSprites(particleClass);

		if (s.particleModels == 2) {
			particleClass = Leaf.class;

		} else {
			particleClass = Leaf.class;
		}
		super.loadParticles(gl);
	}

	@Override
	public void setOffset(float xOffset, float yOffset) {
	}

	@Override
	public void emitParticles() {
		super.emitParticles();
		
		setSnowFlakeTapCount();
	}

	@Override
	public void setFlowerSize() {
		// Flower planes scale from half to one and a half times their original size: flowerSize 0
		// gives 0.5, 50 gives 1.0, 100 gives 1.5.
		Plane p[] = drawables.getPlanes(Flower.class);

		int size;
		for(Plane f : p) {

			size = s.flowerSize;

			f.setSize(
					f.origWidth * 0.5f + (f.origWidth * 1.0f) * (size / 100.0f),
					f.origHeight * 0.5f + (f.origHeight * 1.0f)* (size / 100.0f));
		}
	}

	/**
	 * Cycles the palette every 3000 counts, 500 per color with six colors, blending from the
	 * previous color into the current one. For counter 1250, index is 2, blending from color 1 to
	 * color 2 by where 1250 lies in 1000..1500; index 0 blends in from the last color.
	 */
	public int getColor(long counter) {

		int time = 3000;

		int current = (int)(counter % time);

		int colors = Const.colors.length;
		int step = time / colors;

		int index1 = current / step;

		if (index1 >= colors) index1 = colors - 1;

		int c2 = Const.colors[index1];

		int c1;
		if (index1 == 0) {
			c1 = Const.colors[colors - 1];

		} else {
			c1 = Const.colors[index1 - 1];
		}

		return Util.colorTransition(c1, c2, Util.rangePercent(current, (index1 * step), (index1 * step) + step));
	}


	public class Tree extends Sprite {

		public Tree(FinalEngine fe) {
			registerEngine(fe);
		}

		@Override
		public void tick() {
			super.tick();

			// An off-screen tree moves just past one edge: half the view width at its depth plus
			// half its own width from realOffsetX, to the right when realOffsetX is below offsetX,
			// else to the left.
			if (!FinalEngine.this.isVisible(this)) {
				if (FinalEngine.this.realOffsetX < FinalEngine.this.offsetX) {
					x = FinalEngine.this.realOffsetX + (Math.abs(z) * FinalEngine.this.aspect * 0.415f)
							+ (plane.width * 0.5f);

				} else {
					x = FinalEngine.this.realOffsetX - (Math.abs(z) * FinalEngine.this.aspect * 0.415f)
							- (plane.width * 0.5f);
				}
			}
		}

		@Override
		public void draw(GL10 gl) {

			y = FinalEngine.this.getPlantY(this);

			gl.glLoadIdentity();
			// Translate to the base, rotate about z by at most one degree, then raise by half the
			// height so the sway pivots at the base.
			gl.glTranslatef(x - FinalEngine.this.realOffsetX, y - (plane.height / 2.0f), z);

			gl.glRotatef((float)Math.sin(FinalEngine.this.millis * 0.001), 0.0f, 0.0f, 1.0f);
			gl.glTranslatef(0, (plane.height / 2.0f), 0);

			plane.setColor(FinalEngine.this.flowerColor);
			plane.draw(gl);
		}

	}

	@Override
	public void plantFlowers() {
	}

	/**
	 * Returns the first leaf in list order that is inactive or off screen; if every leaf is active
	 * and visible, the one with the largest life, earliest on ties. Returns null only when no
	 * sprite is a Leaf.
	 */
	public Leaf findFree() {
		Leaf leaf;
		Leaf oldest = null;
		for(Sprite spr : sprites) {
			if (spr instanceof Leaf) {
				leaf = (Leaf)spr;

				if (!leaf.active) {
					return leaf;
				}

				if (!isVisible(
						leaf.pos.x + realOffsetX, leaf.pos.y, leaf.pos.z, leaf.plane.width, leaf.plane.height)) {
					return leaf;
				}

				if (oldest == null) {
					oldest = leaf;
				}

				if (leaf.life > oldest.life) oldest = leaf;
			}
		}
		return oldest;
	}
}
