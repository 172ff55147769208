/*
 * Keeps, for each sprite class, a list of planes, and for each plane a weight. add and remove keep
 * the two maps in step, and getRandomPlane picks from a class's list in proportion to those
 * weights.
 */
package com.fenrovo.flowers;

import com.fenrovo.opengl.Plane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The planes that each kind of sprite is drawn with, and their weights.
 */
public class Drawables {

	public HashMap<Class<?>, ArrayList<Plane>> planes = new HashMap<Class<?>, ArrayList<Plane>>();
	public HashMap<Plane, Integer> weights = new HashMap<Plane, Integer>();

	public void add(Class<?> c, Plane p, int weight) {
		if (!planes.containsKey(c)) {
			planes.put(c, new ArrayList<Plane>());
		}
		planes.get(c).add(p);
		weights.put(p, weight);
	}

	public void remove(Class<?> c) {
		for (Plane p : getPlanes(c)) {
			weights.remove(p);
		}
		planes.remove(c);
	}

	public Plane[] getPlanes(Class<?> c) {
		ArrayList<Plane> l = planes.get(c);
		return l == null ? new Plane[0] : l.toArray(new Plane[l.size()]);
	}

	/**
	 * Walks a running total. With weights 3 and 1 the total is 4: a pick of 0, 1 or 2 returns the
	 * first plane and a pick of 3 returns the second. A class with no planes gives a total of 0,
	 * and nextInt then throws IllegalArgumentException.
	 */
	public Plane getRandomPlane(Class<?> c, Random rand) {
		Plane[] p = getPlanes(c);
		int total = 0;
		for (Plane q : p) {
			total += weights.get(q);
		}
		int pick = rand.nextInt(total);
		for (Plane q : p) {
			pick -= weights.get(q);
			if (pick < 0) {
				return q;
			}
		}
		return null;
	}
}
