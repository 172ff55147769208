/*
 * Holds the wallpaper's extra settings as public fields that the settings screen edits directly,
 * and maps each one to a SharedPreferences key. loadCustom fills the fields from stored values,
 * falling back to built-in defaults. saveCustom writes them back under the same keys. Each method
 * first hands the prefs to the base class, so the inherited settings are read or written alongside
 * these.
 */
package com.fenrovo.autumnleaves;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.flowers.FlowerSettings;

public class FinalSettings extends FlowerSettings {

	public int trailLength;
	public int particleDirection;
	public int particleColorRandomness;
	public int snowFlakeDensity;
	public int snowFlakeTapCount;
	public int snowFlakeTapEmitCount;
	public int fogThickness;
	public int snowFlakeCount;
	public int colorMode;
	public int snowFlakeColor;
	public int fogColor;
	/**
	 * Colors are stored as packed ARGB ints; the defaults below use an opaque alpha byte of 0xff.
	 */
	public int bgColor1, bgColor2, bgColor3;
	public boolean spinScroll;
	public boolean magnetic;
	public int treeModel;

	public FinalSettings(final Context context) {
		super(context);
	}

	@Override
	public void loadCustom(final SharedPreferences prefs) {
		// The base class loads its own settings first; particleCount is assigned below but is not
		// declared here, so it comes from the base class.
		super.loadCustom(prefs);
		treeModel = prefs.getInt("tree_model", 0);
		fogThickness = prefs.getInt("fog_thickness", 60);
		snowFlakeDensity = prefs.getInt("snowflake_density", 55);
		trailLength = prefs.getInt("trail_length", 0);
		// Unlike the other defaults, this one comes from an integer resource, so it needs the
		// context the base class holds.
		particleCount = prefs.getInt("particle_count", context.getResources()
				.getInteger(R.integer.ParticleCountDefault));
		// The stored value is a spinner position in the settings screen's direction list, so the
		// default 2 selects the third entry there, "Towards".
		particleDirection = prefs.getInt("particle_direction", 2);
		particleColorRandomness = prefs.getInt("particle_color_randomness", 10);
		snowFlakeCount = prefs.getInt("snowflake_count", 100);
		snowFlakeTapCount = prefs.getInt("snowflake_tap_count", 300);
		snowFlakeTapEmitCount = prefs.getInt("snowflake_tap_emit_count", 40);
		// Also a spinner position, compared against the Const color-mode values by the settings
		// screen.
		colorMode = prefs.getInt("color_mode", 0);
		snowFlakeColor = prefs.getInt("snow_flake_color", 0xffffffff);
		fogColor = prefs.getInt("fog_color", 0xff89381e);
		// 0xff823400, 0xffc8cb18, 0xff912525
		bgColor1 = prefs.getInt("bg_color_1", 0xff823400);
		bgColor2 = prefs.getInt("bg_color_2", 0xffc8cb18);
		bgColor3 = prefs.getInt("bg_color_3", 0xff912525);
		spinScroll = prefs.getBoolean("spin_scroll", true);
		magnetic = prefs.getBoolean("magnetic", false);
	}

	@Override
	public void saveCustom(final SharedPreferences.Editor editor) {
		// Every key here must match its loadCustom counterpart character for character; a mismatch
		// silently drops the saved value and reloads the default.
		super.saveCustom(editor);
		editor.putInt("tree_model", treeModel);
		editor.putInt("fog_thickness", fogThickness);
		editor.putInt("snowflake_density", snowFlakeDensity);
		editor.putInt("trail_length", trailLength);
		editor.putInt("particle_count", particleCount);
		editor.putInt("particle_direction", particleDirection);
		editor.putInt("particle_color_randomness", particleColorRandomness);
		editor.putInt("snowflake_count", snowFlakeCount);
		editor.putInt("snowflake_tap_count", snowFlakeTapCount);
		editor.putInt("snowflake_tap_emit_count", snowFlakeTapEmitCount);
		editor.putInt("color_mode", colorMode);
		editor.putInt("snow_flake_color", snowFlakeColor);
		editor.putInt("fog_color", fogColor);
		editor.putInt("bg_color_1", bgColor1);
		editor.putInt("bg_color_2", bgColor2);
		editor.putInt("bg_color_3", bgColor3);
		editor.putBoolean("spin_scroll", spinScroll);
		editor.putBoolean("magnetic", magnetic);
	}
}
