/*
 * A single leaf particle whose code places, moves, recycles and draws it. registerEngine must run
 * before init, tick or draw, because those methods read engine state through the cast field e.
 * Each tick combines three motions: a constant drift in dir1 chosen by the particle-direction
 * setting, a pull in dir2 toward an active tap, and a shift from scroll rotation. draw first
 * checks whether the leaf has passed its exit bound and, if so, recycles it through done. It then
 * either renders the leaf with a spin and a depth-based alpha, or wraps it sideways when it is off
 * screen.
 */
package com.fenrovo.autumnleaves;

import android.util.Log;

import com.fenrovo.flowers.Particle;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Point3d;
import com.fenrovo.opengl.Vector3d;
import com.kaleghis.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Leaf extends Particle {

	FinalEngine e;
	int type;
	int color;
	public boolean reservedForTap;
    public Point3d pos;
    public Vector3d dir1, dir2;
    public Vector3d still;
	int life;
    public static int MAX_SPEED = 150;
	int acceleration;    
	
    @Override
    public void registerEngine(OpenGLEngine e) {
        super.registerEngine(e);
        this.e = (FinalEngine) e;
    }	
	
	@Override
	public void tick() {
		life++;
		rotate();
		adjustDir2();
		// The phase is e.millis * swaySpeed * 0.01, so with swaySpeed in [0.1, 0.2) the sine
		// advances slowly relative to millis.
		sway = Math.sin(e.millis * swaySpeed * 0.01);
		pos.x += dir1.x * e.tf;
		// For the vertical directions, density speeds up the vertical drift; a density of 20 gives
		// a factor of 20/20 + 0.2 = 1.2.
		if (e.s.particleDirection == Const.DIR_DOWN || e.s.particleDirection == Const.DIR_UP)
			pos.y += dir1.y * e.tf * (e.s.snowFlakeDensity / 20.0f + 0.2f);
		else
			pos.y += dir1.y * e.tf;	
		// For the depth directions the divisor is 10, so a density of 10 already gives a factor of
		// 1.2.
		if (e.s.particleDirection == Const.DIR_TOWARDS || e.s.particleDirection == Const.DIR_AWAY)
			pos.z += dir1.z * e.tf * (e.s.snowFlakeDensity / 10.0f + 0.2f);
		else
			pos.z += dir1.z * e.tf;
		pos.x += dir2.x * e.tf;
		pos.y += dir2.y * e.tf;
		pos.z += dir2.z * e.tf;	
		z = pos.z;
		// An x above -1000 counts as an active tap; it builds acceleration by 1 per tick up to
		// MAX_SPEED (150). With no active tap, acceleration drops by 3 per tick and is clamped at
		// 0.
		if (e.tap.x > -1000) {
			if (acceleration < MAX_SPEED) acceleration++;
		} else {
			if (acceleration > 0) { 
				acceleration -= 3;
				if (acceleration < 0) acceleration = 0;
			}
		}
	}
	
    @Override
    public void offset() {
		if (e.s.particleDirection == Const.DIR_DOWN || e.s.particleDirection == Const.DIR_UP) {
			// The vertical directions only resample y. The other directions compute x and y at
			// half depth, then pick a fresh depth in (-maxDistance, 0].
			pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
		} else {
			pos.z = -e.s.maxDistance/2f;
	    	pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
	    	pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
			pos.z = -e.s.maxDistance * e.rand.nextFloat();
		}
    }	
    
    public void setColor() { 
        // In sky mode color is left as it is, because draw takes fgColor instead. Otherwise the
        // base color is blended toward a random color by randomness/100.
        if (e.s.colorMode != Const.COLORMODE_SKY)
            color = Util.colorTransition(e.s.snowFlakeColor, Util.getRandomColor(e.rand), e.s.particleColorRandomness/100f);
    }
	
    @Override
    public void init() {
    	generateRandomPlane();
        setColor();
        active = true;
        still = new Vector3d(0,0,0);
        pos = new Point3d();
        life = 0;
        type = fe.rand.nextInt(4);
        // With spinScroll set, the radius r = -pos.z is drawn from [0, 15) and the leaf is placed
        // at a random angle on a circle of that radius around x = 0, z = -15. This matches the
        // pivot that rotate uses.
        if (e.s.spinScroll) {
        	float angle = fe.rand.nextFloat() * 360f;
        	pos.z = fe.rand.nextFloat() * -15;
        	double angle2 = Math.toRadians(angle);        	
        	pos.x = (float) (0 + (Math.cos(angle2) * -pos.z));
        	pos.z = (float) (-15 + (Math.sin(angle2) * -pos.z));
        	pos.y = fe.getY(1, pos.z, 0);
        } else {
        	// Without spinScroll, the depth lies in (-30, -5].
        	pos.z = -5 - fe.rand.nextFloat() * 25;
	        pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
	        pos.y = e.getY(1, pos.z, plane.height);
        }
        dir1 = new Vector3d();
        dir2 = new Vector3d();
        if (e.s.particleDirection != Const.DIR_DOWN) {
        	if (e.s.particleDirection == Const.DIR_UP) {
        		// AWAY computes x and y at depth -20 and only then moves the leaf to z = -0.5,
        		// close to the viewer.
        		pos.y = e.getY(0, pos.z, plane.height) - plane.height;
        	} else if (e.s.particleDirection == Const.DIR_TOWARDS) {
        		pos.z = -Math.abs(e.s.maxDistance);
        		pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
        		pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
        	} else if (e.s.particleDirection == Const.DIR_AWAY) {
        		pos.z = -20;
        		pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
        		pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
        		pos.z = -.5f;
        	}        	
        }
        initDir();
        Log.d("AutumnLeaves",""+pos.x+" "+pos.y+" "+pos.z);
        swayOffset = fe.rand.nextInt(1000000);
        swaySpeed = 0.1 + fe.rand.nextDouble() * 0.1;
    }
	
    public void initDir() {
        if (e.s.particleDirection == Const.DIR_DOWN) {
			// DOWN example: x and z drift lie in [-0.005, 0.005), and y lies in (-0.0209,
			// -0.0137], so the leaf always falls.
			dir1.x = fe.rand.nextFloat() * 0.01f - 0.005f;
			dir1.z = fe.rand.nextFloat() * 0.01f - 0.005f;
			dir1.y = - 0.0137f - fe.rand.nextFloat() * 0.0072f;
    	} else if (e.s.particleDirection == Const.DIR_UP) {
    		dir1.x = fe.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.z = fe.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.y = fe.rand.nextFloat() * 0.0072f + 0.0137f;
    	} else if (e.s.particleDirection == Const.DIR_TOWARDS) {
    		dir1.x = e.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.y = e.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.z = e.rand.nextFloat() * 0.0072f + 0.0137f;
    	} else if (e.s.particleDirection == Const.DIR_AWAY) {
    		dir1.x = e.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.y = e.rand.nextFloat() * 0.01f - 0.005f;
    		dir1.z = - 0.0137f - e.rand.nextFloat() * 0.0072f;
    	}    	
    }
    
    public void done() {
		// A leaf reserved for a tap is deactivated instead of being respawned.
		if (!reservedForTap) init();
		else {
			active = false;
		}
    }

    
	@Override
	public void draw(GL10 gl) {
		if (!active) return;
		if (e.s.particleDirection == Const.DIR_DOWN && pos.y < fe.getY(0, pos.z, 0)) {
            done();
        }
		if (e.s.particleDirection == Const.DIR_UP && pos.y > fe.getY(1, pos.z, 0)) {
            done();
        }
		if (e.s.particleDirection == Const.DIR_TOWARDS && pos.z > 0) {
            done();
        }
		if (e.s.particleDirection == Const.DIR_AWAY && pos.z < -Math.abs(e.s.maxDistance)) {
            done();
        }
		// Checked again because done may have just cleared active.
		if (!active) return;
        // The visibility test uses x shifted by realOffsetX, while the drawing itself uses the
        // unshifted pos.x.
        if (fe.isVisible(pos.x + fe.realOffsetX, pos.y, pos.z, plane.width, plane.height)) {
			gl.glLoadIdentity();
			gl.glTranslatef(pos.x, pos.y, pos.z);		
			// Each of the four types has its own tumble: an axis, an off-centre translate and a
			// second axis. The angle is (millis + swayOffset) * swaySpeed mod 360, and the
			// swayOffset set in init keeps leaves out of phase.
			if (type == 0) {	
				gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed) %360), 1, 0, 0);
			    gl.glTranslatef(0, 0, -0.12f);
		        gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed) %360), 0, 0.5f, 0);  
			} else if (type == 1) {			
				gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed *0.4f) %360), 0, 0, 1);
				gl.glTranslatef(-0.22f,0,-0.12f);
		        gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed) %360), 0.5f, 0.5f, 0);
			} else if (type == 2) {
				gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed * 0.5f) %360), 0, 0, 1);
				gl.glTranslatef(-0.12f, 0, -0.22f);
		        gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed) %360), 0.7f, 0.4f, 0);				
			} else if (type == 3) {
				gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed * 0.8f) %360), 0, 0,1);
				gl.glTranslatef(-0.17f, -0.05f, -0.02f);
		        gl.glRotatef((float) (((fe.millis + swayOffset) * swaySpeed) %360), 0.2f, 0.92f, 0);				
			}
			if (e.s.colorMode == Const.COLORMODE_SKY) 
                plane.setColor(fe.fgColor);
			else plane.setColor(color);
			// Leaves nearer than startZ fade by the near range; the rest fade by the far range
			// between maxDistance - startZ and maxDistance.
			if (pos.z > -e.startZ)
				plane.alpha = Util.invertedRangePercent(-pos.z, fe.startZ * 0.5f, fe.startZ * 0.3f);
			else
				plane.alpha = Util.invertedRangePercent(-pos.z, e.s.maxDistance - e.startZ, e.s.maxDistance);
			plane.draw(gl);
		} else {	
			if (!e.s.spinScroll && e.s.particleDirection != Const.DIR_AWAY) {
			    // Off-screen leaves that pass two plane widths beyond one getX edge are moved to
			    // the opposite edge. Leaves scrolled out on one side therefore re-enter on the
			    // other.
			    if (pos.x > e.getX(1f, pos.z, 0) + plane.width*2) {
			    	pos.x = e.getX(0, pos.z, plane.width) - plane.width*2;
			    } else if (pos.x < e.getX(0, pos.z, 0) - plane.width*2) {
			    	pos.x = e.getX(1f, pos.z, plane.width) + plane.width*2;
			    }
			}
        }
	}
	
	private void adjustDir2() {
		if (e.tap.x > -1000) {
			// The steering rate scales with acceleration; at 150 it is 0.005. With no tap it is
			// 0.1 * (150 - acceleration) / 150, which is 0.1 once acceleration reaches 0.
			dir2.approach(Vector3d.getVector(pos, e.tap), 0.005f * acceleration/MAX_SPEED);
		} else {
			dir2.approach(still, 0.1f * (MAX_SPEED-acceleration)/MAX_SPEED);
		}
	}
	
	private void rotate() {
		// amount is the change in realOffsetX * 7 since the last tick, in degrees. For example, an
		// offset moving from 0 to 1 gives 7, which in flat mode shifts x by -0.84.
		double amount = (fe.realOffsetX * 7 - yRot)%360;
		yRot = (float) (fe.realOffsetX * 7);
		if (e.s.spinScroll) {
			// rotate around the vertical axis through z = -15
			float x = pos.x;
			float y = pos.z - -15;
			double angle = Math.toRadians(amount);
			double s = Math.sin(angle);
			double c = Math.cos(angle);
			pos.x = (float) (x * c - y * s);
			pos.z = (float) (x * s + y * c) + -15;
		} else {
			pos.x -= 0.12f * amount;
		}
	}
	

}
