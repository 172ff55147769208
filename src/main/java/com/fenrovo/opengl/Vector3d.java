package com.fenrovo.opengl;

public class Vector3d extends Point3d {

	public Vector3d() {
	}

	public Vector3d(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * Moves this vector the given part (0..1) of the way toward target.
	 */
	public void approach(Vector3d target, float rate) {
		x += (target.x - x) * rate;
		y += (target.y - y) * rate;
		z += (target.z - z) * rate;
	}

	/**
	 * The vector from one point to another: to - from.
	 */
	public static Vector3d getVector(Point3d from, Point3d to) {
		return new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
	}
}
