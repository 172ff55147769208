/*
 * Tests FinalEngine as the wallpaper runs it, through Host and a GLStub. The checks read leaf
 * state and the recorded GL calls, each stored as the method name followed by its arguments, so
 * index 1 is the first argument. Settings go in either through Host.save before the engine starts,
 * or by writing e.s fields between frames, and the tests expect the next frame to act on them. The
 * areas covered are the leaf pool, direction and restart, colour modes, fog, trail framebuffers,
 * touch, magnet, double tap, drag, leaf set and size, and a value saved by the settings screen.
 */
package com.fenrovo.autumnleavesfull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.fenrovo.autumnleaves.Const;
import com.fenrovo.autumnleaves.FinalEngine;
import com.fenrovo.autumnleaves.Leaf;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.gpu.GLStub;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Point3d;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.Vector3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Throws if no call of that name was recorded.
	 */
	static Object[] last(GLStub gpu, String name) {
		List<Object[]> calls = gpu.calls(name);
		return calls.get(calls.size() - 1);
	}

	/**
	 * Keeps the GL_FOG_END value of the latest glFogf call that sets it, or −1 when none did.
	 */
	static float fogEnd(GLStub gpu) {
		float end = -1;
		for (Object[] c : gpu.calls("glFogf")) {
			if ((Integer) c[1] == GL10.GL_FOG_END) {
				end = (Float) c[2];
			}
		}
		return end;
	}

	@Test
	public void startsAndDrawsFallingLeaves() {
		FinalEngine e = Host.wallpaperEngine();
		GLStub gpu = new GLStub(true);
		Host.frames(e, gpu.gl(), 2);

		// The pool holds 400 leaves: the first 300 are held inactive for touch and the last 100
		// fall, matching the screen's 300 held and 100 falling.
		assertEquals(400, e.sprites.size());
		for (int i = 0; i < 400; i++) {
			assertEquals("leaf " + i, i >= 300, e.sprites.get(i).active);
		}

		// each leaf is drawn where it stands, within the view
		gpu.calls.clear();
		// Clearing first leaves only this one frame's calls in the record.
		Host.frames(e, gpu.gl(), 1);
		int drawn = 0;
		for (int i = 1; i < gpu.calls.size(); i++) {
			Object[] c = gpu.calls.get(i);
			// A glTranslatef straight after glLoadIdentity is counted as a leaf placement, but
			// only when its z argument is nearer than −60.
			if (c[0].equals("glTranslatef") && gpu.calls.get(i - 1)[0].equals("glLoadIdentity") && (Float) c[3] > -60) {
				float z = -(Float) c[3];
				// At depth z the bound is z × 0.415 vertically, times the aspect ratio
				// horizontally, plus 0.5; for example, at z = 20 the leaf's |y| must stay under
				// 8.8.
				assertTrue(Math.abs((Float) c[1]) < z * e.aspect * 0.415f + 0.5f);
				assertTrue(Math.abs((Float) c[2]) < z * 0.415f + 0.5f);
				drawn++;
			}
		}
		// Between 30 and all 100 of the falling leaves must pass the filter in one frame.
		assertTrue("drawn " + drawn, drawn > 30 && drawn <= 100);
	}

	@Test
	public void directionMovesLeavesAndRestartsThem() {
		Host.save("particle_direction", Const.DIR_DOWN);
		FinalEngine e = Host.wallpaperEngine();
		GL10 gl = new GLStub(true).gl();
		Host.frames(e, gl, 2);

		Leaf leaf = Host.leaves(e, true).get(0);
		// Placing the leaf at a known spot gives a fixed start to measure 10 frames of downward
		// travel from, with z unchanged.
		leaf.pos = new Point3d(0, 0, -20);
		Host.frames(e, gl, 10);
		assertTrue(leaf.pos.y < -0.1f);
		assertEquals(-20, leaf.pos.z, 0.1f);

		// past its end a leaf starts again at the top, and one held for touch rests
		Leaf held = (Leaf) e.sprites.get(0);
		// init() readies a held leaf without activating it. Moving it and an active leaf far below
		// shows that only the active one restarts with y above 0, while the held one stays
		// inactive.
		held.init();
		held.pos.y = -100;
		leaf.pos.y = -100;
		Host.frames(e, gl, 1);
		assertTrue(leaf.active && leaf.pos.y > 0);
		assertFalse(held.active);

		// a changed direction re-aims the leaves on the next frame
		for (int d : new int[] { Const.DIR_UP, Const.DIR_TOWARDS, Const.DIR_AWAY }) {
			e.s.particleDirection = d;
			Host.frames(e, gl, 1);
			for (Leaf l : Host.leaves(e, true)) {
				// Picks the velocity component along the chosen direction: y for up, z for
				// towards, −z for away. Each must exceed 0.013 on the frame after the change.
				float speed = d == Const.DIR_UP ? l.dir1.y : d == Const.DIR_TOWARDS ? l.dir1.z : -l.dir1.z;
				assertTrue(speed > 0.013f);
			}
		}
	}

	@Test
	public void colourModesSetSkyBackgroundAndFog() {
		// Customize: the saved background, fog and leaf colours
		Host.save("color_mode", Const.COLORMODE_CUSTOM);
		Host.save("bg_color_1", 0xff00ff00);
		Host.save("fog_color", 0xff0000ff);
		Host.save("snow_flake_color", 0xffff0000);
		Host.save("particle_color_randomness", 0);
		FinalEngine e = Host.wallpaperEngine();
		GLStub gpu = new GLStub(true);
		Host.frames(e, gpu.gl(), 2);
		// The saved background 0xff00ff00 reaches glClearColor as 0, 1, 0, 1.
		assertArrayEquals(new Object[] { "glClearColor", 0f, 1f, 0f, 1f }, last(gpu, "glClearColor"));
		// glFogfv's arguments are the parameter name and then the array, so index 2 is the fog
		// colour.
		assertArrayEquals(new float[] { 0, 0, 1, 1 }, (float[]) last(gpu, "glFogfv")[2], 0);
		boolean redLeaf = false;
		for (Object[] c : gpu.calls("glColor4f")) {
			// With randomness 0 the test expects at least one glColor4f that is pure red, matching
			// the saved leaf colour.
			redLeaf |= (Float) c[1] > 0 && (Float) c[2] == 0 && (Float) c[3] == 0;
		}
		assertTrue(redLeaf);
		assertTrue(gpu.calls("glColorPointer").isEmpty());

		// Cloudless Sky: a gradient sky and the sun, and the fog takes the sky's low colour
		e.s.colorMode = Const.COLORMODE_SKY;
		gpu.calls.clear();
		Host.frames(e, gpu.gl(), 1);
		// Custom mode sets no colour array, while sky mode sets exactly one per frame.
		assertEquals(1, gpu.calls("glColorPointer").size());
		assertEquals(GL10.GL_TRIANGLE_FAN, gpu.calls("glDrawArrays").get(1)[1]);
		assertArrayEquals(new float[] { e.skyFaderLow.r(), e.skyFaderLow.g(), e.skyFaderLow.b(), 1 },
				(float[]) last(gpu, "glFogfv")[2], 0);

		// Random Colors: the clear colour stands at each of Const.colors in turn
		e.s.colorMode = Const.COLORMODE_RANDOM;
		// counter is set to just before the values at which the test expects the colour cycle to
		// step. The frame after 499 must clear to 1, 0, 0, 1, and the frame at 999 must leave
		// bgColor1 at Const.colors[1].
		e.counter = 499;
		Host.frames(e, gpu.gl(), 1);
		gpu.calls.clear();
		Host.frames(e, gpu.gl(), 1);
		assertArrayEquals(new Object[] { "glClearColor", 1f, 0f, 0f, 1f }, gpu.calls("glClearColor").get(0));
		e.counter = 999;
		Host.frames(e, gpu.gl(), 1);
		assertEquals(Const.colors[1], e.s.bgColor1);
	}

	@Test
	public void fogEndsNearerTheThickerItIs() {
		FinalEngine e = Host.wallpaperEngine();
		GLStub gpu = new GLStub(true);
		Host.frames(e, gpu.gl(), 2);
		// The first frames end fog at 10 + 90 × 0.4 = 46; at thickness 90 the end is 19, which is
		// 10 + 90 × 0.1.
		assertEquals(10 + 90 * 0.4f, fogEnd(gpu), 0.001f);
		assertEquals(GL10.GL_FOG, last(gpu, "glEnable")[1]);

		e.s.fogThickness = 90;
		Host.frames(e, gpu.gl(), 1);
		assertEquals(19, fogEnd(gpu), 0.001f);

		// At thickness 0 the frame must not enable GL_FOG at all.
		e.s.fogThickness = 0;
		gpu.calls.clear();
		Host.frames(e, gpu.gl(), 1);
		for (Object[] c : gpu.calls("glEnable")) {
			assertNotEquals(GL10.GL_FOG, c[1]);
		}
	}

	@Test
	public void trailsPingPongThroughTwoBuffersWhereTheGlHasThem() {
		Host.save("trail_length", 50);
		FinalEngine e = Host.wallpaperEngine();
		GLStub gpu = new GLStub(true);
		// The first frame does the setup, so clearing after it leaves two plain trail frames.
		Host.frames(e, gpu.gl(), 1);
		gpu.calls.clear();
		Host.frames(e, gpu.gl(), 2);
		List<Object[]> into = gpu.calls("glFramebufferTexture2DOES");
		assertEquals(2, into.size());
		// Argument 4 of glFramebufferTexture2DOES is the texture. The first frame draws into
		// buff2's texture and the second into buff1's, so the two buffers alternate.
		assertEquals(Arrays.asList(e.buff1.texture.textureId, e.buff2.texture.textureId),
				Arrays.asList(into.get(1)[4], into.get(0)[4]));
		// Argument 2 of glBindFramebufferOES is the framebuffer: each frame binds myFBO and then
		// 0, the default framebuffer.
		assertEquals(Arrays.asList(e.myFBO.get(0), 0, e.myFBO.get(0), 0),
				Arrays.asList(gpu.calls("glBindFramebufferOES").stream().map(c -> c[2]).toArray()));

		// without the extension the leaves are drawn plainly
		FinalEngine plain = Host.wallpaperEngine();
		// GLStub(false) leaves GL_OES_framebuffer_object out of the extension string. The engine
		// must then skip every framebuffer bind and still issue more than 30 glDrawArrays for the
		// leaves.
		GLStub old = new GLStub(false);
		Host.frames(plain, old.gl(), 1);
		assertFalse(plain.frameBufferOES);
		assertTrue(old.calls("glBindFramebufferOES").isEmpty());
		assertTrue(old.calls("glDrawArrays").size() > 30);
	}

	@Test
	public void touchEmitsLeavesAndMagnetPullsThem() {
		GLLWPService.GLEngine wallpaper = Host.startWallpaper();
		FinalEngine e = (FinalEngine) wallpaper.engine;
		GL10 gl = new GLStub(true).gl();
		Host.frames(e, gl, 2);

		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_UP, 540, 960));
		// Counts the leaves activated by the tap above the 100 that were already falling; a single
		// tap must add between 1 and 6.
		int emitted = Host.leaves(e, true).size() - 100;
		assertTrue("emitted " + emitted, emitted >= 1 && emitted <= 6);
		Leaf first = (Leaf) e.sprites.get(0);
		assertTrue(first.active && Math.abs(first.pos.x) < 0.01f && Math.abs(first.pos.y) < 0.01f);

		e.s.snowFlakeTapEmitCount = 0;
		// The 1000 ms gap keeps this tap from counting as a double tap, which
		// secondTouchWithinTheDoubleTapTimeRearranges bounds at that length. With emit count 0,
		// the tap adds no leaves.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_UP, 540, 960));
		assertEquals(100 + emitted, Host.leaves(e, true).size());

		// a held finger pulls the leaves; released, they are let go
		e.s.magnetic = true;
		// The leaves made active by touch come first in sprite order, so index emitted + 1 is a
		// leaf that was already falling.
		Leaf leaf = Host.leaves(e, true).get(emitted + 1);
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
		// The leaf sits right of the held finger at world x 0, so 30 frames must push dir2.x
		// negative, toward the finger.
		leaf.pos = new Point3d(3, 0, -15);
		Host.frames(e, gl, 30);
		assertTrue(leaf.dir2.x < -0.001f);
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_UP, 540, 960));
		// Lifting the finger parks tap.x at −1000, and within 100 frames dir2.x must settle to
		// within 0.0005 of 0.
		assertEquals(-1000, e.tap.x, 0);
		Host.frames(e, gl, 100);
		assertEquals(0, leaf.dir2.x, 0.0005f);
	}

	@Test
	public void secondTouchWithinTheDoubleTapTimeRearranges() {
		// A one-element array lets the anonymous subclass count calls; it is zeroed after the
		// first frame so that start-up calls do not count.
		final int[] rearranged = { 0 };
		FinalEngine e = new FinalEngine() {
			@Override
			public void rearrangeFlowers() {
				rearranged[0]++;
			}
		};
		e.start(RuntimeEnvironment.getApplication());
		Host.frames(e, new GLStub(true).gl(), 1);
		rearranged[0] = 0;

		e.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 100, 100));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// A second touch 100 ms after the first must rearrange once; the third, 1000 ms later,
		// must not.
		e.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(1, rearranged[0]);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		e.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(1, rearranged[0]);
	}

	@Test
	public void dragSpinsOrShiftsTheLeaves() {
		Host.save("particle_direction", Const.DIR_DOWN);
		GLLWPService.GLEngine wallpaper = Host.startWallpaper();
		FinalEngine e = (FinalEngine) wallpaper.engine;
		GL10 gl = new GLStub(true).gl();
		Host.frames(e, gl, 2);

		// spin scroll: the leaf turns on its circle around the axis at z = -15
		Leaf leaf = Host.leaves(e, true).get(0);
		// With dir1 zeroed, only the drag moves the leaf. (0, −20) lies 5 from the axis at x 0, z
		// −15.
		leaf.pos = new Point3d(0, 0, -20);
		leaf.dir1 = new Vector3d();
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 540, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_MOVE, 270, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_UP, 270, 960));
		// Dragging from 540 to 270 covers a quarter of the 1080 width; the expected offsetX is
		// 0.25 × 10 × aspect × 0.415 × 2.
		assertEquals(0.25f * 10 * e.aspect * 0.415f * 2, e.offsetX, 0.001f);
		Host.frames(e, gl, 30);
		// After 30 frames the leaf must still be 5 from the axis, having turned round to x ≈ 0.68.
		assertEquals(5, Math.hypot(leaf.pos.x, leaf.pos.z + 15), 0.001);
		assertEquals(0.68f, leaf.pos.x, 0.02f);

		// without it the leaf shifts sideways
		e.s.spinScroll = false;
		// With spinning off, the leaf is reset and the drag runs rightward from 270 to 540; it
		// must end at x ≈ 0.89 with z unchanged at −20.
		leaf.pos.x = 0;
		leaf.pos.z = -20;
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_DOWN, 270, 960));
		wallpaper.onTouchEvent(Host.touch(MotionEvent.ACTION_MOVE, 540, 960));
		Host.frames(e, gl, 30);
		assertEquals(0.89f, leaf.pos.x, 0.02f);
		assertEquals(-20, leaf.pos.z, 0.001f);
	}

	@Test
	public void chosenLeafSetAndSizeTakeEffectOnTheNextFrame() {
		FinalEngine e = Host.wallpaperEngine();
		GL10 gl = new GLStub(true).gl();
		Host.frames(e, gl, 2);
		// The default leaf set has 9 planes; the test expects set 2 to have 5 planes and every one
		// of the 400 sprites to use one of them.
		assertEquals(9, e.drawables.getPlanes(Leaf.class).length);

		e.s.particleModels = 2;
		e.s.particleSize = 100;
		Host.frames(e, gl, 1);
		List<Plane> birch = Arrays.asList(e.drawables.getPlanes(Leaf.class));
		assertEquals(5, birch.size());
		assertEquals(400, e.sprites.size());
		for (Sprite s : e.sprites) {
			assertTrue(birch.contains(s.plane));
		}
		// Size 100 gives the first plane 0.3 by 0.51, and size 0 gives width 0.1, on the frame
		// after each change.
		assertEquals(0.3f, birch.get(0).width, 1e-5f);
		assertEquals(0.51f, birch.get(0).height, 1e-5f);

		e.s.particleSize = 0;
		Host.frames(e, gl, 1);
		assertEquals(0.1f, birch.get(0).width, 1e-5f);
	}

	@Test
	public void settingSavedByTheScreenReachesTheRunningWallpaper() {
		FinalEngine wallpaper = Host.wallpaperEngine();
		GLStub gpu = new GLStub(true);
		Host.frames(wallpaper, gpu.gl(), 2);

		// The screen is built separately, but its release writes trail length 50 to the same
		// preferences file. The running engine's next frame must show it, with the two framebuffer
		// binds of one trail pass.
		LWPActivity screen = Robolectric.buildActivity(LWPActivity.class).setup().get();
		screen.sbTrailLength.setProgress(50);
		shadowOf(screen.sbTrailLength).getOnSeekBarChangeListener().onStopTrackingTouch(screen.sbTrailLength);
		gpu.calls.clear();
		Host.frames(wallpaper, gpu.gl(), 1);
		assertEquals(50, wallpaper.s.trailLength);
		assertEquals(2, gpu.calls("glBindFramebufferOES").size());
	}
}
