/*
 * Checks that settings survive a save and a load, and checks Util's colour and range helpers. The
 * first test flips each boolean field of FinalSettings and adds a different amount to each other
 * field, which it reads as an int. It saves once, loads into a fresh instance and compares the
 * fields one by one. The second test checks colorTransition at both ends and at the midpoint, and
 * checks rangePercent on rising, falling and out-of-range inputs.
 */
package com.fenrovo.autumnleavesfull;

import static org.junit.Assert.assertEquals;

import com.fenrovo.autumnleaves.FinalSettings;
import com.kaleghis.game.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void everySettingSurvivesASaveAndALoad() throws Exception {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : FinalSettings.class.getDeclaredFields()) {
			fields.add(f);
		}
		// getDeclaredFields leaves out fields that a superclass declares, while getField also
		// finds public inherited fields, so these two are added by name.
		fields.add(FinalSettings.class.getField("particleModels"));
		fields.add(FinalSettings.class.getField("particleSize"));

		FinalSettings saved = new FinalSettings(RuntimeEnvironment.getApplication());
		saved.load();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			// Adding i + 1 shifts each int by a different amount (field 0 by 1, field 3 by 4), so
			// every saved value differs from its loaded default, and keys mixed up between fields
			// tend to show as mismatches.
			values.add(f.getType() == boolean.class ? (Object) !f.getBoolean(saved) : (Object) (f.getInt(saved) + i + 1));
			f.set(saved, values.get(i));
		}
		saved.save();

		FinalSettings loaded = new FinalSettings(RuntimeEnvironment.getApplication());
		loaded.load();
		for (int i = 0; i < fields.size(); i++) {
			assertEquals(fields.get(i).getName(), values.get(i), fields.get(i).get(loaded));
		}
	}

	@Test
	public void colourBlendsAndRanges() {
		assertEquals(0xff102030, Util.colorTransition(0xff102030, 0x00ffffff, 0));
		assertEquals(0x00ffffff, Util.colorTransition(0xff102030, 0x00ffffff, 1));
		// Each channel meets at 127.5 and rounds up: alpha is 255 + (0 − 255) × 0.5, and each
		// colour channel is 0 + 255 × 0.5, giving 0x80 in all four.
		assertEquals(0x80808080, Util.colorTransition(0xff000000, 0x00ffffff, 0.5f));

		// a range may run downwards, and what lies outside it is held to its ends
		assertEquals(0.5f, Util.rangePercent(4, 5, 3), 1e-6f);
		// (3.5 − 5) / (3 − 5) = 0.75, and the inverse is 1 − 0.75.
		assertEquals(0.25f, Util.invertedRangePercent(3.5f, 5, 3), 1e-6f);
		// 9 / 5 = 1.8 is clamped to 1; on the next lines −1 / 5 = −0.2 is clamped to 0, so the
		// inverse is 1.
		assertEquals(1, Util.rangePercent(9, 0, 5), 0);
		assertEquals(0, Util.rangePercent(-1, 0, 5), 0);
		assertEquals(1, Util.invertedRangePercent(-1, 0, 5), 0);
	}
}
