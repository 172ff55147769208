/*
 * Turns the GLSurfaceView.Renderer calls into init, setSize and draw for subclasses to fill in,
 * all on the GL thread. It also reduces touch events to down, move, up and doubleTap hooks, which
 * do nothing until they are overridden.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What the wallpaper service and the settings screen drive: the GL thread's renderer calls and
 * the touches, in the view's 0..1 coordinates from the top left.
 */
public abstract class GLWallpaperEngine implements GLSurfaceView.Renderer {

	public Context context;
	public int width, height;
	/**
	 * Set far in the past, so the first DOWN is never taken as a double tap.
	 */
	public long lastDownTime = -1000000;

	public void start(Context c) {
		context = c;
	}

	public abstract void init(GL10 gl);

	public abstract void setSize(GL10 gl, int w, int h);

	public abstract void draw(GL10 gl);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		init(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		setSize(gl, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		draw(gl);
	}

	public void onTouchEvent(MotionEvent event) {
		// width and height are set by a subclass's setSize; until then this divides by zero and
		// gives Infinity or NaN.
		float x = event.getX() / width;
		float y = event.getY() / height;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// doubleTap fires before down, and lastDownTime then moves on, so three quick taps
			// give two double taps.
			if (event.getEventTime() - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
				doubleTap(x, y);
			}
			lastDownTime = event.getEventTime();
			down(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			move(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			up(x, y);
			break;
		}
	}

	/**
	 * The launcher's scroll position, 0..1 over its pages.
	 */
	public void setOffset(float xOffset, float yOffset) {
	}

	public void down(float x, float y) {
	}

	public void move(float x, float y) {
	}

	public void up(float x, float y) {
	}

	public void doubleTap(float x, float y) {
	}
}
