/*
 * Drives the wallpaper's settings screen: it binds spinners, seek bars, checkboxes and color
 * buttons to the settings object of the registered engine (e.s). Each control writes its value
 * into e.s and calls saveSettings. initControls wires the listeners once and then calls setValues,
 * which pushes the current settings into the controls and calls adjustLayout. registerEngine must
 * run before any of this, because every handler reaches the settings through e. saveSettings also
 * recomputes the total particle count and shows a warning when it exceeds 1000.
 */
package com.fenrovo.autumnleaves;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.flowers.FlowerActivity;
import com.fenrovo.glwallpaper.GLWallpaperEngine;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GLActivity extends FlowerActivity {

	/**
	 * Set only by registerEngine; every listener and setValues dereference it, so it must be
	 * non-null before initControls runs.
	 */
	public FinalEngine e;

	public Spinner spnParticleDirection;
	public TextView txtTrailLength;
	public SeekBar sbTrailLength;
	public TextView txtParticleColorRandomness;
	public SeekBar sbParticleColorRandomness;

	public TextView txtFogThickness;
	public SeekBar sbFogThickness;
	public TextView txtSnowFlakeDensity;
	public SeekBar sbSnowFlakeDensity;

	public TextView txtSnowFlakeCount;
	public SeekBar sbSnowFlakeCount;
	public TextView txtSnowFlakeTapCount;
	public SeekBar sbSnowFlakeTapCount;
	public TextView txtSnowFlakeTapEmitCount;
	public SeekBar sbSnowFlakeTapEmitCount;
	public Spinner spnColorMode;
	public TextView txtColorInfo;
	public Button btnSnowFlakeColor;
	public Button btnFogColor;
	public Button btnBgColor1, btnBgColor2, btnBgColor3;
	public CheckBox cbMagnetic;
	public CheckBox cbSpinScroll;
	public TextView txtParticleWarning;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate so they are already set when the base
		// class's onCreate runs.
		fullVersionURL = "market://details?id=com.fenrovo.autumnleavesfull";
		engineClass = FinalEngine.class;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void registerEngine(final GLWallpaperEngine engine) {
		super.registerEngine(engine);
		// The cast assumes the base class only registers engines of engineClass, which onCreate
		// sets to FinalEngine.
		e = (FinalEngine) engine;
	}

	@Override
	public void initControls() {
		// The base class binds its own controls first; the view reordering further down uses
		// fields it owns (llFlowerSettings, txtParticleSize and others).
		super.initControls();

		btnBgColor1 = (Button) findViewById(R.id.btnBgColor1);
		btnBgColor2 = (Button) findViewById(R.id.btnBgColor2);
		btnBgColor3 = (Button) findViewById(R.id.btnBgColor3);
		btnSnowFlakeColor = (Button) findViewById(R.id.btnSnowFlakeColor);
		btnFogColor = (Button) findViewById(R.id.btnFogColor);
		cbSpinScroll = (CheckBox) findViewById(R.id.cbSpinScroll);
		cbMagnetic = (CheckBox) findViewById(R.id.cbMagnetic);

		txtParticleWarning = (TextView) findViewById(R.id.txtParticleWarning);
		txtColorInfo = (TextView) findViewById(R.id.txtColorInfo);

		// The null checks make repeat calls safe: each widget is looked up and given a listener
		// once, while plain labels are looked up again on every call.
		if (spnColorMode == null) {
			spnColorMode = (Spinner) findViewById(R.id.spnColorMode);
			spnColorMode.setPrompt("Select Colors");

			// colorMode stores the selected position as-is, so the order of these three items must
			// line up with the Const color-mode values that adjustLayout compares against.
			spnColorMode.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, new String[] {
							"Cloudless Sky", "Random Colors", "Customize" }));

			spnColorMode
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								final AdapterView<?> parentView,
								final View selectedItemView,
								final int position, final long id) {
							// Spinner selects automatically after it is created
							if (activityStartTime > SystemClock.uptimeMillis() - 600L) {
								Log.d("wallpaper", "spinner auto select");
								return;
							}

							e.s.colorMode = position;
							saveSettings();
						}

						@Override
						public void onNothingSelected(
								final AdapterView<?> parentView) {
						}
					});
		}

		if (spnParticleDirection == null) {
			spnParticleDirection = (Spinner) findViewById(R.id.spnParticleDirection);
			spnParticleDirection.setPrompt("Leaf Direction");

			// particleDirection stores the position directly: 0 Down, 1 Up, 2 Towards, 3 Away.
			spnParticleDirection
					.setAdapter(new ArrayAdapter<String>(this,
							android.R.layout.simple_dropdown_item_1line,
							new String[] { "Down", "Up", "Towards", "Away" }));

			spnParticleDirection
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								final AdapterView<?> parentView,
								final View selectedItemView,
								final int position, final long id) {
							// Spinner selects automatically after it is created
							if (activityStartTime > SystemClock.uptimeMillis() - 600L) {
								Log.d("wallpaper", "spinner auto select");
								return;
							}

							e.s.particleDirection = position;
							saveSettings();
						}

						@Override
						public void onNothingSelected(
								final AdapterView<?> parentView) {
						}
					});
		}

		txtFogThickness = (TextView) findViewById(R.id.txtFogThickness);

		if (sbFogThickness == null) {
			sbFogThickness = (SeekBar) findViewById(R.id.sbFogThickness);

			sbFogThickness
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							// Settings are committed and saved only when the drag ends, so one
							// drag causes one save, not one per step.
							e.s.fogThickness = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							// The label follows every progress change, including programmatic
							// setProgress calls from setValues, so it is correct before the user
							// touches the bar.
							txtFogThickness.setText(getString(R.string.fogThickness) + ": " + progress);
						}
					});
		}

		txtSnowFlakeDensity = (TextView) findViewById(R.id.txtSnowFlakeDensity);

		if (sbSnowFlakeDensity == null) {
			sbSnowFlakeDensity = (SeekBar) findViewById(R.id.sbSnowFlakeDensity);

			sbSnowFlakeDensity
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.snowFlakeDensity = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							txtSnowFlakeDensity.setText(getString(R.string.snowFlakeDensity) + ": " + progress);
						}
					});
		}

		txtTrailLength = (TextView) findViewById(R.id.txtTrailLength);

		if (sbTrailLength == null) {
			sbTrailLength = (SeekBar) findViewById(R.id.sbTrailLength);

			sbTrailLength
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.trailLength = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							txtTrailLength.setText(getString(R.string.trailLength) + ": " + progress);
						}
					});
		}

		txtSnowFlakeCount = (TextView) findViewById(R.id.txtSnowFlakeCount);

		if (sbSnowFlakeCount == null) {
			sbSnowFlakeCount = (SeekBar) findViewById(R.id.sbSnowFlakeCount);

			sbSnowFlakeCount
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.snowFlakeCount = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							txtSnowFlakeCount.setText(getString(R.string.particleCount) + ": " + progress);
						}
					});
		}

		txtSnowFlakeTapCount = (TextView) findViewById(R.id.txtSnowFlakeTapCount);

		if (sbSnowFlakeTapCount == null) {
			sbSnowFlakeTapCount = (SeekBar) findViewById(R.id.sbSnowFlakeTapCount);

			sbSnowFlakeTapCount
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.snowFlakeTapCount = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							txtSnowFlakeTapCount.setText(getString(R.string.snowFlakeTapCount) + ": " + progress);
						}
					});
		}

		txtSnowFlakeTapEmitCount = (TextView) findViewById(R.id.txtSnowFlakeTapEmitCount);

		if (sbSnowFlakeTapEmitCount == null) {
			sbSnowFlakeTapEmitCount = (SeekBar) findViewById(R.id.sbSnowFlakeTapEmitCount);

			sbSnowFlakeTapEmitCount
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.snowFlakeTapEmitCount = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							// A value of 0 is shown as the emitter being off instead of as a
							// count.
							if (progress > 0)
								txtSnowFlakeTapEmitCount.setText(getString(R.string.snowFlakeTapEmitCount) + ": " + progress);
							else
								txtSnowFlakeTapEmitCount.setText("Touch emitter is off");
						}
					});
		}

		txtParticleColorRandomness = (TextView) findViewById(R.id.txtParticleColorRandomness);

		if (sbParticleColorRandomness == null) {
			sbParticleColorRandomness = (SeekBar) findViewById(R.id.sbParticleColorRandomness);

			sbParticleColorRandomness
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(final SeekBar seekBar) {
							e.s.particleColorRandomness = seekBar.getProgress();
							saveSettings();
						}

						@Override
						public void onStartTrackingTouch(final SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(final SeekBar seekBar,
								final int progress, final boolean fromUser) {
							txtParticleColorRandomness.setText(getString(R.string.particleColorRandomness) + ": " + progress);
						}
					});
		}

		// Each view is removed first, because a view that still has a parent cannot be added
		// again. Each one is then inserted at index 0, so the last one added ends up on top. The
		// resulting order is txtParticleModels, spnParticleModels, txtParticleSize, sbParticleSize
		// at the top of llFlowerSettings.
		if (e.s.unlockSettings) {
			llFlowerSettings.removeView(txtParticleSize);
			llFlowerSettings.removeView(sbParticleSize);
			llFlowerSettings.removeView(txtParticleModels);
			llFlowerSettings.removeView(spnParticleModels);
			llFlowerSettings.addView(sbParticleSize, 0);
			llFlowerSettings.addView(txtParticleSize, 0);
			llFlowerSettings.addView(spnParticleModels, 0);
			llFlowerSettings.addView(txtParticleModels, 0);
		}

		// Must come after all widget lookups above, because setValues and adjustLayout touch every
		// one of these fields.
		setValues();
	}

	public void cbSpinScrollClick(final View v) {
		// Bound as a click handler by its View parameter; the checkbox state is read after the
		// click has toggled it.
		e.s.spinScroll = cbSpinScroll.isChecked();
		saveSettings();
	}

	public void cbMagneticClick(final View v) {
		e.s.magnetic = cbMagnetic.isChecked();
		saveSettings();
	}

	public void btnBgColor1Click(final View v) {
		// The color handlers stop here with a toast unless unlockSettings is set, so no dialog
		// opens.
		if (!e.s.unlockSettings) {
			toast("Sorry, colors can only be customized in the full version");
			return;
		}

		// The picker starts at the stored color. Only onOk writes and saves; cancelling leaves the
		// setting unchanged.
		final AmbilWarnaDialog dlg = new AmbilWarnaDialog(this, e.s.bgColor1,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(final AmbilWarnaDialog dialog,
							final int color) {
						// color is the color selected by the user.
						e.s.bgColor1 = color;
						saveSettings();
					}

					@Override
					public void onCancel(final AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});

		dlg.show();
	}

	public void btnBgColor2Click(final View v) {
		if (!e.s.unlockSettings) {
			toast("Sorry, colors can only be customized in the full version");
			return;
		}

		final AmbilWarnaDialog dlg = new AmbilWarnaDialog(this, e.s.bgColor2,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(final AmbilWarnaDialog dialog,
							final int color) {
						// color is the color selected by the user.
						e.s.bgColor2 = color;
						saveSettings();
					}

					@Override
					public void onCancel(final AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});

		dlg.show();
	}

	public void btnBgColor3Click(final View v) {
		if (!e.s.unlockSettings) {
			toast("Sorry, colors can only be customized in the full version");
			return;
		}

		final AmbilWarnaDialog dlg = new AmbilWarnaDialog(this, e.s.bgColor3,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(final AmbilWarnaDialog dialog,
							final int color) {
						// color is the color selected by the user.
						e.s.bgColor3 = color;
						saveSettings();
					}

					@Override
					public void onCancel(final AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});

		dlg.show();
	}

	public void btnSnowFlakeColorClick(final View v) {
		if (!e.s.unlockSettings) {
			toast("Sorry, colors can only be customized in the full version");
			return;
		}

		final AmbilWarnaDialog dlg = new AmbilWarnaDialog(this,
				e.s.snowFlakeColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(final AmbilWarnaDialog dialog,
							final int color) {
						// color is the color selected by the user.
						e.s.snowFlakeColor = color;
						saveSettings();
					}

					@Override
					public void onCancel(final AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});

		dlg.show();
	}

	public void btnFogColorClick(final View v) {
		if (!e.s.unlockSettings) {
			toast("Sorry, colors can only be customized in the full version");
			return;
		}

		final AmbilWarnaDialog dlg = new AmbilWarnaDialog(this, e.s.fogColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(final AmbilWarnaDialog dialog,
							final int color) {
						// color is the color selected by the user.
						e.s.fogColor = color;
						saveSettings();
					}

					@Override
					public void onCancel(final AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});

		dlg.show();
	}

	@Override
	public void setValues() {
		super.setValues();
		// These calls fire the listeners above. The spinner selections are absorbed by the 600 ms
		// guard, and the seek bar changes only refresh labels, since saving happens on touch
		// release.
		spnColorMode.setSelection(e.s.colorMode);
		spnParticleDirection.setSelection(e.s.particleDirection);

		sbFogThickness.setProgress(e.s.fogThickness);
		sbSnowFlakeDensity.setProgress(e.s.snowFlakeDensity);

		sbTrailLength.setProgress(e.s.trailLength);

		sbSnowFlakeCount.setProgress(e.s.snowFlakeCount);
		sbSnowFlakeTapCount.setProgress(e.s.snowFlakeTapCount);
		sbSnowFlakeTapEmitCount.setProgress(e.s.snowFlakeTapEmitCount);

		sbParticleColorRandomness.setProgress(e.s.particleColorRandomness);

		cbSpinScroll.setChecked(e.s.spinScroll);
		cbMagnetic.setChecked(e.s.magnetic);

		// Runs last so control visibility matches the colorMode just applied.
		adjustLayout();
	}

	@Override
	public void saveSettings() {
		// The total is derived rather than edited: for example, 100 ambient plus 300 on tap gives
		// 400 and hides the warning, while 800 plus 300 gives 1100 and shows it.
		e.s.particleCount = e.s.snowFlakeTapCount + e.s.snowFlakeCount;
		if (e.s.particleCount > 1000) {
			txtParticleWarning.setText("The maximum amount of particles is now: " + e.s.particleCount + ". Your system may slow down when using too many particles. But of course you decide! :)");
			txtParticleWarning.setTextColor(0xffff3300);
			txtParticleWarning.setVisibility(View.VISIBLE);
		} else {
			txtParticleWarning.setVisibility(View.GONE);
		}

		// particleCount is set before the base save so the derived total is what gets stored.
		super.saveSettings();

		// Called after saving so a color-mode change from the spinner immediately shows or hides
		// the matching controls.
		adjustLayout();
	}

	public void adjustLayout() {
		// In custom mode all five color buttons are shown; in any other mode they are hidden.
		if (e.s.colorMode == Const.COLORMODE_CUSTOM) {
			btnBgColor1.setVisibility(View.VISIBLE);
			btnBgColor2.setVisibility(View.VISIBLE);
			btnBgColor3.setVisibility(View.VISIBLE);
			btnSnowFlakeColor.setVisibility(View.VISIBLE);
			btnFogColor.setVisibility(View.VISIBLE);
		} else {
			btnBgColor1.setVisibility(View.GONE);
			btnBgColor2.setVisibility(View.GONE);
			btnBgColor3.setVisibility(View.GONE);
			btnSnowFlakeColor.setVisibility(View.GONE);
			btnFogColor.setVisibility(View.GONE);
		}

		// In sky mode the info text replaces the color randomness controls; every other mode shows
		// the randomness slider instead.
		if (e.s.colorMode == Const.COLORMODE_SKY) {
			txtColorInfo.setVisibility(View.VISIBLE);
			txtParticleColorRandomness.setVisibility(View.GONE);
			sbParticleColorRandomness.setVisibility(View.GONE);
		} else {
			txtColorInfo.setVisibility(View.GONE);
			txtParticleColorRandomness.setVisibility(View.VISIBLE);
			sbParticleColorRandomness.setVisibility(View.VISIBLE);
		}
	}
}
