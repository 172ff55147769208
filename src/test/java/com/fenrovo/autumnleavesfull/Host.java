package com.fenrovo.autumnleavesfull;

import android.view.MotionEvent;

import com.fenrovo.autumnleaves.FinalEngine;
import com.fenrovo.autumnleaves.Leaf;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.opengl.Sprite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part in the tests and the start: the wallpaper picker and the GL thread.
 */
class Host {

	/**
	 * Starts LWPService as the wallpaper picker does and shows its engine.
	 */
	static GLLWPService.GLEngine startWallpaper() {
		LWPService service = Robolectric.setupService(LWPService.class);
		GLLWPService.GLEngine wallpaper = (GLLWPService.GLEngine) service.onCreateEngine();
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		wallpaper.onVisibilityChanged(true);
		return wallpaper;
	}

	static FinalEngine wallpaperEngine() {
		return (FinalEngine) startWallpaper().engine;
	}

	/**
	 * Draws frames as the GL thread would, a 60th of a second apart on the host's clock.
	 */
	static void frames(GLWallpaperEngine engine, GL10 gl, int count) {
		if (engine.width == 0) {
			engine.onSurfaceCreated(gl, null);
			engine.onSurfaceChanged(gl, 1080, 1920);
		}
		for (int i = 0; i < count; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			engine.onDrawFrame(gl);
		}
	}

	static MotionEvent touch(int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	static List<Leaf> leaves(FinalEngine e, boolean active) {
		List<Leaf> l = new ArrayList<Leaf>();
		for (Sprite s : e.sprites) {
			if (s.active == active) {
				l.add((Leaf) s);
			}
		}
		return l;
	}

	static void save(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt(key, value).commit();
	}
}
