/*
 * Each wallpaper engine the system asks for gets its own renderer built from engineClass and a
 * GLSurfaceView that draws on the wallpaper's surface. That view sits in no window, so surface
 * callbacks reach it only by being passed on here. Visibility starts and stops its render thread,
 * and touches and launcher scrolling go to the renderer.
 */
package com.fenrovo.glwallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * A live wallpaper drawn by an instance of engineClass, which the subclass sets in init().
 */
public abstract class GLLWPService extends WallpaperService {

	public Class<? extends GLWallpaperEngine> engineClass;

	public abstract void init();

	@Override
	public void onCreate() {
		super.onCreate();
		// init runs before any onCreateEngine, so engineClass is already set when the first engine
		// is built.
		init();
	}

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	public class GLEngine extends Engine {

		public GLWallpaperEngine engine;
		public WallpaperGLSurfaceView view;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				// Each GLEngine builds its own renderer, so the preview and the set wallpaper each
				// have their own instance and GL thread.
				engine = engineClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			engine.start(GLLWPService.this);

			view = new WallpaperGLSurfaceView();
			// the engine loads its textures once
			view.setPreserveEGLContextOnPause(true);
			view.setRenderer(engine);
			view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			// Without this the system does not deliver onTouchEvent.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				view.onResume();
			} else {
				// A hidden wallpaper stops rendering, even though RENDERMODE_CONTINUOUSLY is set.
				view.onPause();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			engine.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			engine.setOffset(xOffset, yOffset);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			view.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			view.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			view.surfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.onDestroy();
		}

		/**
		 * Renders on the wallpaper's own surface.
		 */
		public class WallpaperGLSurfaceView extends GLSurfaceView {

			public WallpaperGLSurfaceView() {
				super(GLLWPService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// GLSurfaceView attaches its callback and draws on whatever getHolder returns, so
				// this makes it use the wallpaper's surface.
				return getSurfaceHolder();
			}

			public void onDestroy() {
				// ends the GL thread
				super.onDetachedFromWindow();
			}
		}
	}
}
