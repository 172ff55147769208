/*
 * Holds a texture made from one bitmap, its texture coordinates and a size. draw scales the unit
 * quad to that size under the caller's matrix and tints it. origWidth and origHeight keep the size
 * given at construction, so a scale worked out from them never compounds.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred on the origin.
 */
public class Plane {

	/**
	 * A unit square in triangle-strip order: bottom left, bottom right, top left, top right.
	 */
	public static final FloatBuffer quad = buffer(new float[] {
			-0.5f, -0.5f, 0, 0.5f, -0.5f, 0, -0.5f, 0.5f, 0, 0.5f, 0.5f, 0 });

	public Texture texture;
	public FloatBuffer texCoords;
	public float width, height;
	public float origWidth, origHeight;
	public float r = 1.0f, g = 1.0f, b = 1.0f;
	public float alpha = 1.0f;

	public Plane(GL10 gl, Bitmap bmp, float width, float height, boolean mipmap) {
		this(gl, bmp, width, height, 1, 1, mipmap);
	}

	/**
	 * repeatX and repeatY are how often the bitmap stands across and along the plane.
	 */
	public Plane(GL10 gl, Bitmap bmp, float width, float height, int repeatX, int repeatY, boolean mipmap) {
		texture = new Texture(gl, bmp, mipmap);
		// The bottom vertices take t = repeatY and the top ones t = 0, because bitmap rows run
		// from the top down.
		texCoords = buffer(new float[] { 0, repeatY, repeatX, repeatY, 0, 0, repeatX, 0 });
		origWidth = width;
		origHeight = height;
		setSize(width, height);
	}

	public static FloatBuffer buffer(float[] values) {
		// GL reads vertex data from direct memory in native byte order, four bytes per float.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds the buffer so GL reads from the first value.
		fb.put(values).position(0);
		return fb;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets red, green and blue; alpha is kept.
	 */
	public void setColor(int color) {
		r = Color.red(color) / 255.0f;
		g = Color.green(color) / 255.0f;
		b = Color.blue(color) / 255.0f;
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		alpha = a;
	}

	public void draw(GL10 gl) {
		// The push and pop keep this scale out of the next sprite's matrix.
		gl.glPushMatrix();
		gl.glScalef(width, height, 1.0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		// premultiplied, as the bitmaps are
		gl.glColor4f(r * alpha, g * alpha, b * alpha, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
