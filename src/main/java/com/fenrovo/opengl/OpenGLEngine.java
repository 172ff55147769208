package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.SystemClock;

import com.fenrovo.glwallpaper.GLWallpaperEngine;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scene of sprites seen through a 45 degree perspective: at depth z the view reaches
 * |z| * 0.415 up and down and |z| * aspect * 0.415 to either side.
 */
public abstract class OpenGLEngine extends GLWallpaperEngine {

	public boolean initialized;
	public float aspect = 1.0f;
	public Random rand = new Random();
	public long millis;
	public long counter;
	public float tf = 1.0f;
	public ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	public float offsetX, realOffsetX;
	public float touchX;
	public float startZ = 10.0f;
	public boolean frameBufferOES;
	public IntBuffer myFBO;

	@Override
	public void init(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		initialized = true;
	}

	@Override
	public void setSize(GL10 gl, int w, int h) {
		width = w;
		height = h;
		aspect = (float) w / h;
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, aspect, 0.1f, 1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void draw(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		// 1 at 60 frames a second; the first frame after a pause moves at most five frames' worth
		tf = millis == 0 ? 1.0f : Math.min((now - millis) / (1000.0f / 60.0f), 5.0f);
		millis = now;
		counter++;
		realOffsetX += (offsetX - realOffsetX) * Math.min(0.1f * tf, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	public void drawSprites(GL10 gl) {
		synchronized (this) {
			for (Sprite s : sprites) {
				s.draw(gl);
			}
		}
	}

	public void removeSprites(Class<?> c) {
		synchronized (this) {
			Iterator<Sprite> it = sprites.iterator();
			while (it.hasNext()) {
				if (it.next().getClass() == c) {
					it.remove();
				}
			}
		}
	}

	/**
	 * size is the edge of the square bitmap in pixels, or -2 (as WRAP_CONTENT) for the image's
	 * own size.
	 */
	public Bitmap loadBitmap(int resId, int size, Bitmap.Config config) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;
		o.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, o);
		if (size > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, size, size, true);
			bmp.recycle();
			bmp = scaled;
		}
		return bmp;
	}

	/**
	 * p runs 0..1 across the view at depth z; size pushes the ends out by half of it.
	 */
	public float getX(float p, float z, float size) {
		return (p * 2.0f - 1.0f) * (Math.abs(z) * aspect * 0.415f + size * 0.5f);
	}

	/**
	 * p runs 0..1 from the bottom of the view at depth z to its top.
	 */
	public float getY(float p, float z, float size) {
		return (p * 2.0f - 1.0f) * (Math.abs(z) * 0.415f + size * 0.5f);
	}

	public float getY(float p, float z, Plane plane) {
		return getY(p, z, plane.height);
	}

	/**
	 * x is in the scene, with realOffsetX added to what is drawn relative to the view.
	 */
	public boolean isVisible(float x, float y, float z, float w, float h) {
		return z < 0
				&& Math.abs(x - realOffsetX) - w * 0.5f < Math.abs(z) * aspect * 0.415f
				&& Math.abs(y) - h * 0.5f < Math.abs(z) * 0.415f;
	}

	public boolean isVisible(Sprite s) {
		return isVisible(s.x, s.y, s.z, s.plane.width, s.plane.height);
	}

	@Override
	public void down(float x, float y) {
		touchX = x;
	}

	/**
	 * A drag across the whole view moves the scene by the view's width at startZ.
	 */
	@Override
	public void move(float x, float y) {
		offsetX += (touchX - x) * startZ * aspect * 0.415f * 2.0f;
		touchX = x;
	}
}
