package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scene's settings, kept in SharedPreferences. A change saved by any screen is loaded at
 * once, so a wallpaper that is running takes it too.
 */
public class FlowerSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

	public Context context;
	public SharedPreferences prefs;

	/**
	 * The full edition: only its own package has it.
	 */
	public boolean unlockSettings;

	public int particleModels;
	public int particleSize;
	public int particleCount;

	public float maxDistance = 50.0f;
	public boolean showBackground;
	public int backgroundDistance = 50;
	public boolean silhouette;
	public int flowerSize = 50;
	public int swayLevel = 5;
	public int flowerCount;
	public int grassRowCount;

	public FlowerSettings(Context context) {
		this.context = context;
		unlockSettings = context.getPackageName().equals("com.fenrovo.autumnleavesfull");
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void load() {
		loadCustom(prefs);
	}

	public void save() {
		SharedPreferences.Editor editor = prefs.edit();
		saveCustom(editor);
		editor.apply();
	}

	public void loadCustom(SharedPreferences prefs) {
		particleModels = prefs.getInt("particle_models", 0);
		particleSize = prefs.getInt("particle_size", 50);
	}

	public void saveCustom(SharedPreferences.Editor editor) {
		editor.putInt("particle_models", particleModels);
		editor.putInt("particle_size", particleSize);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		load();
	}
}
