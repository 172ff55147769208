/*
 * Drives LWPActivity's settings screen under Robolectric and checks it against the "settings"
 * preferences file that Host.save also writes. The tests cover: saved values reaching labels and
 * controls, and a spinner, a released seek bar or a clicked checkbox writing its key. They also
 * cover colour controls shown or hidden by mode, the colour picker's cancel and OK, the colour
 * lock, the leaf-set controls at the top, and the set-wallpaper intent. Taps on the GL preview are
 * checked too. Prefs are always read after the helper that delivers the listener's callback,
 * because saving happens in those callbacks and not in setSelection or setProgress alone.
 */
package com.fenrovo.autumnleavesfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.autumnleaves.Leaf;
import com.fenrovo.autumnleaves.R;
import com.fenrovo.gpu.GLStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	/**
	 * Opens the screen as the launcher does, and waits out the spinners' start-up guard.
	 */
	static LWPActivity open() {
		LWPActivity a = Robolectric.buildActivity(LWPActivity.class).setup().get();
		// Advances the main looper's clock by 700 ms; colourModeSpinnerSavesAndShowsItsControls
		// shows that a selection made before this point saves nothing.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		return a;
	}

	static SharedPreferences prefs(LWPActivity a) {
		return a.getSharedPreferences("settings", 0);
	}

	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The spinner delivers its item-selected callback through the main looper, so idling it
		// runs the listener that saves, before the test reads prefs.
		ShadowLooper.idleMainLooper();
	}

	static void release(SeekBar bar) {
		// setProgress fires only onProgressChanged; calling the registered listener's
		// onStopTrackingTouch does what lifting a finger off the bar would, which is when the
		// screen saves.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void opensWithThePreviewAndTheSavedValues() {
		// Both values are written before the activity is built, so its load sees them; every other
		// label below shows what the screen loads when nothing is saved.
		Host.save("fog_thickness", 20);
		Host.save("color_mode", 1);
		LWPActivity a = open();

		assertSame(a.glPreview, a.findViewById(R.id.glPreview));
		assertTrue(a.glPreview.isAttachedToWindow());
		assertEquals("Fog thickness: 20", text(a.txtFogThickness));
		assertEquals(20, a.sbFogThickness.getProgress());
		assertEquals("Trail length: 0", text(a.txtTrailLength));
		assertEquals("Leaf speed: 55", text(a.txtSnowFlakeDensity));
		assertEquals("Falling leaves: 100", text(a.txtSnowFlakeCount));
		assertEquals("Leaves held for touch: 300", text(a.txtSnowFlakeTapCount));
		assertEquals("Leaves per touch: 40", text(a.txtSnowFlakeTapEmitCount));
		assertEquals("Color randomness: 10", text(a.txtParticleColorRandomness));
		assertEquals("Leaf size: 50", text(a.txtParticleSize));
		// color_mode 1 from the saved value selects item 1; the direction spinner's item 2 comes
		// with nothing saved.
		assertEquals(1, a.spnColorMode.getSelectedItemPosition());
		assertEquals(2, a.spnParticleDirection.getSelectedItemPosition());
		assertEquals(0, a.spnParticleModels.getSelectedItemPosition());
		assertTrue(a.cbSpinScroll.isChecked());
		assertFalse(a.cbMagnetic.isChecked());
	}

	@Test
	public void colourModeSpinnerSavesAndShowsItsControls() {
		LWPActivity a = Robolectric.buildActivity(LWPActivity.class).setup().get();
		// the spinner's own selection at start-up saves nothing
		select(a.spnColorMode, 2);
		assertEquals(0, prefs(a).getInt("color_mode", 0));

		// Only after this idle does a selection save; the loop then checks each mode in turn.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		View[] buttons = { a.btnBgColor1, a.btnBgColor2, a.btnBgColor3, a.btnSnowFlakeColor, a.btnFogColor };
		// by mode: the colour buttons, the colour info, the randomness bar
		int[][] shown = { { View.GONE, View.VISIBLE, View.GONE }, { View.GONE, View.GONE, View.VISIBLE },
				{ View.VISIBLE, View.GONE, View.VISIBLE } };
		// shown[mode] gives the visibility of the five colour buttons, then of txtColorInfo, then
		// of the randomness bar; for example, mode 0 hides the buttons and the bar and shows only
		// the info text.
		for (int mode : new int[] { 2, 0, 1 }) {
			select(a.spnColorMode, mode);
			assertEquals(mode, prefs(a).getInt("color_mode", -1));
			for (View b : buttons) {
				assertEquals(shown[mode][0], b.getVisibility());
			}
			assertEquals(shown[mode][1], a.txtColorInfo.getVisibility());
			assertEquals(shown[mode][2], a.sbParticleColorRandomness.getVisibility());
		}
	}

	@Test
	public void directionSpinnerSavesAndTurnsThePreviewsLeaves() {
		LWPActivity a = open();
		GL10 gl = new GLStub(true).gl();
		// Two frames give the preview's leaves a first direction, so the frame after the selection
		// shows the change.
		Host.frames(a.e, gl, 2);

		select(a.spnParticleDirection, 0);
		assertEquals(0, prefs(a).getInt("particle_direction", -1));
		Host.frames(a.e, gl, 1);
		// Each active leaf of the preview must now move downward in y faster than 0.013 a frame.
		for (Leaf l : Host.leaves(a.e, true)) {
			assertTrue(l.dir1.y < -0.013f);
		}
	}

	@Test
	public void seekBarsRelabelAsTheyMoveAndSaveOnRelease() {
		LWPActivity a = open();
		// Each row holds the bar, its label, the label's prefix and the preferences key it saves
		// to.
		Object[][] bars = {
				{ a.sbFogThickness, a.txtFogThickness, "Fog thickness", "fog_thickness" },
				{ a.sbSnowFlakeDensity, a.txtSnowFlakeDensity, "Leaf speed", "snowflake_density" },
				{ a.sbTrailLength, a.txtTrailLength, "Trail length", "trail_length" },
				{ a.sbSnowFlakeCount, a.txtSnowFlakeCount, "Falling leaves", "snowflake_count" },
				{ a.sbSnowFlakeTapCount, a.txtSnowFlakeTapCount, "Leaves held for touch", "snowflake_tap_count" },
				{ a.sbSnowFlakeTapEmitCount, a.txtSnowFlakeTapEmitCount, "Leaves per touch", "snowflake_tap_emit_count" },
				{ a.sbParticleColorRandomness, a.txtParticleColorRandomness, "Color randomness", "particle_color_randomness" } };
		for (Object[] b : bars) {
			SeekBar bar = (SeekBar) b[0];
			bar.setProgress(7);
			assertEquals(b[2] + ": 7", text((TextView) b[1]));
			// Checking before the release shows that moving the bar only relabels; the value
			// reaches prefs on the release.
			assertNotEquals(7, prefs(a).getInt((String) b[3], -1));
			release(bar);
			assertEquals(7, prefs(a).getInt((String) b[3], -1));
		}
		a.sbSnowFlakeTapEmitCount.setProgress(0);
		// Zero leaves per touch replaces the numeric label with an off message.
		assertEquals("Touch emitter is off", text(a.txtSnowFlakeTapEmitCount));

		// more than 1000 leaves in all brings the warning
		a.sbSnowFlakeTapCount.setProgress(300);
		release(a.sbSnowFlakeTapCount);
		a.sbSnowFlakeCount.setProgress(701);
		release(a.sbSnowFlakeCount);
		// particle_count stores the total: 300 held for touch plus 701 falling makes 1001, above
		// 1000, so the warning shows. With 700 falling the total is exactly 1000 and the warning
		// goes.
		assertEquals(1001, prefs(a).getInt("particle_count", -1));
		assertEquals(View.VISIBLE, a.txtParticleWarning.getVisibility());
		a.sbSnowFlakeCount.setProgress(700);
		release(a.sbSnowFlakeCount);
		assertEquals(View.GONE, a.txtParticleWarning.getVisibility());
	}

	@Test
	public void checkboxesSaveTheirState() {
		LWPActivity a = open();
		// Each click toggles the state the screen opened with (magnetic off, spin scroll on), and
		// the listener saves the new state.
		a.cbMagnetic.performClick();
		a.cbSpinScroll.performClick();
		assertTrue(prefs(a).getBoolean("magnetic", false));
		assertFalse(prefs(a).getBoolean("spin_scroll", true));
	}

	@Test
	public void colourButtonsOpenThePickerOnTheCurrentColour() {
		// Every colour key starts at 0xff0000ff, so each picker opens on that colour and
		// cancelling must leave it unchanged.
		String[] keys = { "bg_color_1", "bg_color_2", "bg_color_3", "snow_flake_color", "fog_color" };
		for (String key : keys) {
			Host.save(key, 0xff0000ff);
		}
		LWPActivity a = open();
		Button[] buttons = { a.btnBgColor1, a.btnBgColor2, a.btnBgColor3, a.btnSnowFlakeColor, a.btnFogColor };
		for (int i = 0; i < buttons.length; i++) {
			// cancel keeps the old colour
			buttons[i].performClick();
			pickHalfwayUpTheHue();
			press(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(0xff0000ff, prefs(a).getInt(keys[i], 0));

			// OK saves the picked hue at the blue's saturation and value: cyan
			buttons[i].performClick();
			pickHalfwayUpTheHue();
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(0xff00ffff, prefs(a).getInt(keys[i], 0));
		}
	}

	static void pickHalfwayUpTheHue() {
		// Idling lets the dialog show and lay out, so the hue view has a measured height to touch.
		ShadowLooper.idleMainLooper();
		View hue = ShadowDialog.getLatestDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A touch at x 1, half way down the hue strip, picks the middle hue.
		hue.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2f));
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs whatever the button's click posts to the main looper before the test reads prefs.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void colourButtonsRefuseWithoutTheFullEdition() {
		LWPActivity a = open();
		// e.s is the preview engine's settings object; clearing unlockSettings after the screen
		// opens makes a colour button show the toast. No dialog has been created in this test, so
		// assertNull shows that none opened.
		a.e.s.unlockSettings = false;
		a.btnFogColor.performClick();
		assertEquals("Sorry, colors can only be customized in the full version", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void leafSetAndSizeSaveAndStandAtTheTop() {
		LWPActivity a = open();
		select(a.spnParticleModels, 2);
		a.sbParticleSize.setProgress(80);
		release(a.sbParticleSize);
		assertEquals(2, prefs(a).getInt("particle_models", -1));
		assertEquals(80, prefs(a).getInt("particle_size", -1));
		assertEquals("Leaf size: 80", text(a.txtParticleSize));

		// The leaf-set label, its spinner, the size label and the size bar must be the first four
		// children of llFlowerSettings, in that order.
		View[] top = { a.txtParticleModels, a.spnParticleModels, a.txtParticleSize, a.sbParticleSize };
		for (int i = 0; i < top.length; i++) {
			assertSame(top[i], a.llFlowerSettings.getChildAt(i));
		}
	}

	@Test
	public void setWallpaperOpensTheChooserOnTheService() {
		LWPActivity a = open();
		a.findViewById(R.id.btnSetWallpaper).performClick();
		// getNextStartedActivity returns the intent the button launched; its extra must name this
		// package's LWPService.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
		assertEquals(new ComponentName("com.fenrovo.autumnleavesfull", "com.fenrovo.autumnleavesfull.LWPService"),
				i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(View.GONE, a.btnFullVersion.getVisibility());
	}

	@Test
	public void tapOnThePreviewEmitsLeaves() {
		LWPActivity a = open();
		GL10 gl = new GLStub(true).gl();
		a.e.onSurfaceCreated(gl, null);
		// Sizing the surface to the preview view makes the tap at its centre land at world x and y
		// near 0, which the first sprite's position confirms.
		a.e.onSurfaceChanged(gl, a.glPreview.getWidth(), a.glPreview.getHeight());
		Host.frames(a.e, gl, 2);

		float x = a.glPreview.getWidth() / 2f, y = a.glPreview.getHeight() / 2f;
		a.glPreview.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, x, y));
		a.glPreview.dispatchTouchEvent(Host.touch(MotionEvent.ACTION_UP, x, y));
		Leaf first = (Leaf) a.e.sprites.get(0);
		// More than the 100 leaves that fall by default must be active after the tap, so it added
		// at least one leaf.
		assertTrue(Host.leaves(a.e, true).size() > 100);
		assertTrue(first.active && Math.abs(first.pos.x) < 0.01f && Math.abs(first.pos.y) < 0.01f);
	}
}
