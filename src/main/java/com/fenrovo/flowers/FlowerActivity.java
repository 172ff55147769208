/*
 * Builds the engine from engineClass by reflection, starts it with this activity as its context
 * and hands it to glPreview as its renderer. The scene then runs on the view's GL thread while
 * touches arrive on the UI thread. The controls write into the engine's settings and save them,
 * and each frame the engine compares those values with its own and reloads whatever differs.
 */
package com.fenrovo.flowers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.autumnleaves.R;
import com.fenrovo.glwallpaper.GLWallpaperEngine;

/**
 * The settings screen, with the scene running live above its controls. Subclasses set
 * engineClass, serviceName and fullVersionURL before onCreate.
 */
public class FlowerActivity extends Activity {

	public Class<? extends GLWallpaperEngine> engineClass;
	public String serviceName;
	public String fullVersionURL;

	public long activityStartTime;
	public Handler handler = new Handler(Looper.getMainLooper());
	public FlowerEngine engine;

	public GLSurfaceView glPreview;
	public LinearLayout llFlowerSettings;
	public TextView txtParticleModels;
	public Spinner spnParticleModels;
	public TextView txtParticleSize;
	public SeekBar sbParticleSize;
	public Button btnFullVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStartTime = SystemClock.uptimeMillis();

		final GLWallpaperEngine e;
		try {
			// A null engineClass, or one without a reachable no-argument constructor, fails here;
			// the exception, even a NullPointerException, is wrapped in a RuntimeException.
			e = engineClass.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		// start runs before setRenderer, so the engine has its context and loaded settings before
		// the GL thread makes its first call.
		e.start(this);
		// Throws ClassCastException unless engineClass extends FlowerEngine.
		registerEngine(e);

		setContentView(R.layout.settings);

		glPreview = (GLSurfaceView) findViewById(R.id.glPreview);
		// Asks to keep the GL context over a pause, because the engine builds its particle
		// textures only when a setting changes, not on each resume.
		glPreview.setPreserveEGLContextOnPause(true);
		glPreview.setRenderer(e);
		glPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				e.onTouchEvent(event);
				// Returning true claims the gesture, so the MOVE and UP events that follow a DOWN
				// also reach the engine.
				return true;
			}
		});

		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView must be told when the activity resumes and pauses, so that it can start
		// and stop its render thread.
		glPreview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glPreview.onPause();
	}

	public void registerEngine(GLWallpaperEngine engine) {
		this.engine = (FlowerEngine) engine;
	}

	public void initControls() {
		llFlowerSettings = (LinearLayout) findViewById(R.id.llFlowerSettings);
		txtParticleModels = (TextView) findViewById(R.id.txtParticleModels);
		txtParticleSize = (TextView) findViewById(R.id.txtParticleSize);

		btnFullVersion = (Button) findViewById(R.id.btnFullVersion);
		btnFullVersion.setVisibility(engine.s.unlockSettings ? View.GONE : View.VISIBLE);

		// These checks keep the adapter and listeners from being attached again if initControls
		// runs twice.
		if (spnParticleModels == null) {
			spnParticleModels = (Spinner) findViewById(R.id.spnParticleModels);
			spnParticleModels.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, engine.helper.getParticleStrings()));

			spnParticleModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Spinner selects automatically after it is created
					if (activityStartTime > SystemClock.uptimeMillis() - 600L) {
						return;
					}
					// The position indexes getParticleStrings; on the next frame the engine sees
					// that it differs from its particleModels and loads that set.
					engine.s.particleModels = position;
					saveSettings();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}

		if (sbParticleSize == null) {
			sbParticleSize = (SeekBar) findViewById(R.id.sbParticleSize);

			sbParticleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The value is saved only when the finger lifts; during a drag just the label
					// changes.
					engine.s.particleSize = seekBar.getProgress();
					saveSettings();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtParticleSize.setText(getString(R.string.particleSize) + ": " + progress);
				}
			});
		}
	}

	public void setValues() {
		// A bar tells its listener only of a change: each is labelled at 0 first, so that a
		// saved 0 is labelled too.
		for (int i = 0; i < llFlowerSettings.getChildCount(); i++) {
			View v = llFlowerSettings.getChildAt(i);
			if (v instanceof SeekBar) {
				((SeekBar) v).setProgress(1);
				((SeekBar) v).setProgress(0);
			}
		}

		spnParticleModels.setSelection(engine.s.particleModels);
		// setProgress calls onProgressChanged, which labels the bar, but not onStopTrackingTouch,
		// so nothing is saved here. setSelection above does save again if it runs more than 600 ms
		// after onCreate.
		sbParticleSize.setProgress(engine.s.particleSize);
	}

	public void saveSettings() {
		engine.s.save();
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void btnSetWallpaperClick(View v) {
		Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// serviceName is a class name taken in this app's package, which the live wallpaper picker
		// opens with.
		i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, serviceName));
		startActivity(i);
	}

	public void btnFullVersionClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullVersionURL)));
	}
}
