package com.fenrovo.flowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.kaleghis.game.Util;

import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scene of particles, and of flowers on the ground when enableFlowerDraw is set, under a sky
 * that follows the time of day.
 */
public class FlowerEngine extends OpenGLEngine {

	public static final FloatBuffer disc = discBuffer(16);

	/**
	 * The top and bottom colours of the sky at night, dawn, day and dusk.
	 */
	public static final int[][] skies = { { 0xff03061a, 0xff1c2c58 }, { 0xff3a5a9a, 0xffeea070 },
			{ 0xff2f6fc8, 0xffa8d4f2 }, { 0xff2a2660, 0xffd86a3c } };

	public FlowerSettings s;
	public FlowerHelper helper;
	public Drawables drawables = new Drawables();

	public Class<?> particleClass;
	public Class<?> backgroundClass;
	public boolean particlesInitialized;
	public int particleModels = -1;
	public int particleSize = -1;
	public int particleCount;

	public boolean enableFlowerDraw = true;
	public int flowerColor = Color.WHITE;
	public int fgColor = Color.WHITE;
	public ColorFader skyFaderHigh, skyFaderLow;
	public FloatBuffer skyColors = Plane.buffer(new float[16]);

	public float plantMaxDistance;
	public float grassXDistance;
	public float horizonLevel;
	public float maxHorizonLevel;
	public Flower farthestPlant;

	public static FloatBuffer discBuffer(int segments) {
		float[] v = new float[(segments + 2) * 3];
		for (int i = 0; i <= segments; i++) {
			v[(i + 1) * 3] = (float) Math.cos(i * 2 * Math.PI / segments);
			v[(i + 1) * 3 + 1] = (float) Math.sin(i * 2 * Math.PI / segments);
		}
		return Plane.buffer(v);
	}

	public void registerHelper(FlowerHelper h) {
		helper = h;
	}

	public void registerSettings(FlowerSettings settings) {
		s = settings;
	}

	@Override
	public void start(Context c) {
		super.start(c);
		s.load();
		int[] sky = getSkyColors();
		skyFaderHigh = new ColorFader(sky[0]);
		skyFaderLow = new ColorFader(sky[1]);
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		checkChangedSettings(gl);
		initFlowerDraw();

		synchronized (this) {
			for (Sprite sp : sprites) {
				sp.tick();
			}
		}

		if (enableFlowerDraw) {
			drawSky(gl);
			drawSun(gl);
			drawClouds(gl);
			drawGround(gl);
			drawSprites(gl);
		}
	}

	/**
	 * Runs on the GL thread before each frame: loads what the settings changed. The first frame
	 * loads the background, the plants and the chosen particle set.
	 */
	public void checkChangedSettings(GL10 gl) {
		if (!particlesInitialized) {
			loadBackground(gl);
			rearrangeFlowers();
		}
		if (particleModels != s.particleModels) {
			loadParticles(gl);
		}
		if (particleSize != s.particleSize) {
			setParticleSize();
		}
		if (particleCount != s.particleCount) {
			emitParticles();
		}
	}

	/**
	 * Makes the planes of the chosen set, then the particles that show them.
	 */
	public void loadParticles(GL10 gl) {
		particleModels = s.particleModels;
		drawables.remove(particleClass);

		for (Image i : helper.getParticleImages(particleModels)) {
			Bitmap bmp = loadBitmap(i.resId, -2, i.config);
			drawables.add(particleClass, new Plane(gl, bmp, i.width, i.height, i.mipmap), ((FlowerImage) i).weight);
			bmp.recycle();
		}
		setParticleSize();
		emitParticles();
		particlesInitialized = true;
	}

	/**
	 * Size 0..100 scales the particle planes from half to one and a half times their own size.
	 */
	public void setParticleSize() {
		particleSize = s.particleSize;
		float f = 0.5f + particleSize / 100.0f;

		for (Plane p : drawables.getPlanes(particleClass)) {
			p.setSize(p.origWidth * f, p.origHeight * f);
		}
	}

	/**
	 * Keeps particleCount particles: new ones start spread along their paths.
	 */
	public void emitParticles() {
		particleCount = s.particleCount;

		synchronized (this) {
			int count = 0;
			Iterator<Sprite> it = sprites.iterator();
			while (it.hasNext()) {
				if (it.next().getClass() == particleClass) {
					if (count < particleCount) {
						count++;
					} else {
						it.remove();
					}
				}
			}

			for (; count < particleCount; count++) {
				Particle p;
				try {
					p = (Particle) particleClass.getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				p.registerEngine(this);
				p.init();
				p.offset();
				sprites.add(p);
			}
		}
	}

	/**
	 * Eases the sky toward the colours of the hour; the particles' and plants' tints follow it.
	 */
	public void initFlowerDraw() {
		int[] sky = getSkyColors();
		skyFaderHigh.fade(sky[0], Math.min(0.01f * tf, 1.0f));
		skyFaderLow.fade(sky[1], Math.min(0.01f * tf, 1.0f));
		fgColor = Util.colorTransition(Color.WHITE, skyFaderLow.color(), 0.3f);
		flowerColor = Util.colorTransition(skyFaderHigh.color(), skyFaderLow.color(), 0.5f);
	}

	/**
	 * The sky's colours at this hour of the device clock.
	 */
	public int[] getSkyColors() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return skies[hour < 5 || hour >= 21 ? 0 : hour < 8 ? 1 : hour < 18 ? 2 : 3];
	}

	/**
	 * Fills the view with a gradient from skyFaderHigh at the top to skyFaderLow at the bottom.
	 */
	public void drawSky(GL10 gl) {
		for (int i = 0; i < 4; i++) {
			ColorFader c = i < 2 ? skyFaderLow : skyFaderHigh;
			skyColors.put(i * 4, c.r()).put(i * 4 + 1, c.g()).put(i * 4 + 2, c.b()).put(i * 4 + 3, 1.0f);
		}
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -100.0f);
		gl.glScalef(getX(1, 100.0f, 0) * 2.0f, getY(1, 100.0f, 0) * 2.0f, 1.0f);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Plane.quad);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, skyColors);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * The sun crosses the sky from 6 to 18 o'clock and is below the view at night.
	 */
	public void drawSun(GL10 gl) {
		Calendar c = Calendar.getInstance();
		float t = (c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0f - 6.0f) / 12.0f;

		gl.glLoadIdentity();
		gl.glTranslatef(getX(t, 100.0f, 0), getY(0.3f + 0.6f * (float) Math.sin(t * Math.PI), 100.0f, 0), -100.0f);
		gl.glScalef(5.0f, 5.0f, 1.0f);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1.0f, 0.95f, 0.8f, 1.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, disc);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, disc.capacity() / 3);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void drawClouds(GL10 gl) {
	}

	public void drawGround(GL10 gl) {
	}

	public void loadBackground(GL10 gl) {
	}

	public void plantFlowers() {
	}

	public void plantGrass() {
	}

	public void setFlowerSize() {
	}

	public void rearrangeFlowers() {
		plantFlowers();
		plantGrass();
		setFlowerSize();
	}

	/**
	 * Draws the sprite's plane where it stands in the scene.
	 */
	public void fillDraw(GL10 gl, Sprite sp) {
		gl.glLoadIdentity();
		gl.glTranslatef(sp.x - realOffsetX, sp.y, sp.z);
		sp.plane.draw(gl);
	}

	/**
	 * The height of the ground at the sprite's depth.
	 */
	public float getPlantY(Sprite sp) {
		return getY(horizonLevel, sp.z, 0);
	}
}
