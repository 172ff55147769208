/*
 * Runs the settings screen and the live wallpaper from start to finish under Robolectric, and
 * prints what they show instead of asserting. The activity's preview engine draws 30 frames, its
 * settings column is listed, and the whole window is saved as a PNG. Then the service's engine
 * draws 60 frames, takes a tap at the centre, and draws 10 more. Last, a sample of leaf positions,
 * the leaf counts, the final clear colour and the total number of GL calls are printed from the
 * GLStub record.
 */
package com.fenrovo.autumnleavesfull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.autumnleaves.FinalEngine;
import com.fenrovo.autumnleaves.Leaf;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.gpu.GLStub;
import com.fenrovo.opengl.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;


/**
 * The start: does the host's part for the settings screen and for the live wallpaper, with the
 * GPU stand-in of stubs/ in place of the GL thread's GPU, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWallpaper {

	@Test
	public void run() throws Exception {
		// The launcher opens the settings screen; its preview draws a few frames.
		LWPActivity activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		Host.frames(activity.e, new GLStub(true).gl(), 30);
		System.out.println("Settings screen:");
		print(activity.llFlowerSettings);

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, which setup() has produced by driving
		// the activity through to resume.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// try-with-resources closes the stream even if compress throws; FileOutputStream fails if
		// the target directory does not exist under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/settings.png");

		// The wallpaper picker starts the service and shows its engine.
		GLLWPService.GLEngine wallpaper = Host.startWallpaper();
		FinalEngine engine = (FinalEngine) wallpaper.engine;
		// One GLStub serves both frame runs, so its record covers surface setup and all 70 frames.
		GLStub gpu = new GLStub(true);
		Host.frames(engine, gpu.gl(), 60);
		// Host.frames sizes the surface to 1080 by 1920, so 540, 960 is its centre.
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_UP, 540, 960));
		Host.frames(engine, gpu.gl(), 10);

		int active = 0, held = 0;
		System.out.println("Wallpaper, after 70 frames and a tap at the centre:");
		for (Sprite s : engine.sprites) {
			Leaf leaf = (Leaf) s;
			if (leaf.active) {
				// The count is compared before it is incremented, so only the first five active
				// leaves are printed, but every active leaf is counted.
				if (active++ < 5) {
					System.out.printf("  leaf at x %.2f y %.2f z %.2f%n", leaf.pos.x, leaf.pos.y, leaf.pos.z);
				}
			} else {
				held++;
			}
		}
		System.out.println("  leaves active: " + active + ", held for touch: " + held);
		// Each recorded call is the method name followed by its arguments, so copyOfRange(1, 5)
		// drops the name and keeps red, green, blue and alpha from the latest glClearColor.
		Object[] clear = gpu.calls("glClearColor").get(gpu.calls("glClearColor").size() - 1);
		System.out.println("  clear colour: " + Arrays.toString(Arrays.copyOfRange(clear, 1, 5)));
		// The total includes the onSurfaceCreated and onSurfaceChanged calls, not only the drawn
		// frames.
		System.out.println("  GL calls in all: " + gpu.calls.size());
	}

	/**
	 * Walks only the direct children of the group; a child that matches none of the branches, such
	 * as a nested layout, prints nothing.
	 */
	static void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// GONE and INVISIBLE both print as hidden.
			String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
			// CheckBox extends TextView, so its branch must come before the TextView branch or a
			// checkbox would print without its tick; a Button, also a TextView, prints as plain
			// text.
			if (v instanceof Spinner) {
				System.out.println("  [" + ((Spinner) v).getSelectedItem() + "]" + shown);
			} else if (v instanceof SeekBar) {
				System.out.println("  bar " + ((SeekBar) v).getProgress() + " of " + ((SeekBar) v).getMax() + shown);
			} else if (v instanceof CheckBox) {
				System.out.println("  [" + (((CheckBox) v).isChecked() ? "x" : " ") + "] " + ((CheckBox) v).getText() + shown);
			} else if (v instanceof TextView) {
				System.out.println("  " + ((TextView) v).getText() + shown);
			}
		}
	}
}
