/*
 * Stand-in for PeasyCam, the Processing camera library, which no registry here serves.
 * It holds only the members that n0rad calls: a fixed camera whose mouse control is switched
 * off by the sketch, and a HUD mode that draws in screen pixels over the 3D scene.
 */
package peasy;

import processing.core.PApplet;
import processing.core.PMatrix3D;
import processing.opengl.PGL;
import processing.opengl.PGraphicsOpenGL;

public class PeasyCam {
	PApplet parent;
	double minimumDistance, maximumDistance;
	boolean active = true;
	PMatrix3D savedProjection;
	boolean savedLights, savedDepthTest;
	int savedLightCount;

	public PeasyCam(PApplet parent, double lookAtX, double lookAtY, double lookAtZ, double distance) {
		this.parent = parent;
		// The eye is the look-at point moved back along z by distance, looking down -z. The centre
		// is taken one unit ahead of the eye so that a distance of 0 still gives a direction.
		float eyeZ = (float) (lookAtZ + distance);
		parent.camera((float) lookAtX, (float) lookAtY, eyeZ, (float) lookAtX, (float) lookAtY, eyeZ - 1, 0, 1, 0);
	}

	public void setMinimumDistance(double distance) {
		// This stub only stores the limit. In PeasyCam it also bounds the camera's zoom distance.
		minimumDistance = distance;
	}

	public void setMaximumDistance(double distance) {
		maximumDistance = distance;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// Screen pixels, origin top left, unlit and with no depth test, until endHUD()
	public void beginHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		savedDepthTest = g.pgl.isEnabled(PGL.DEPTH_TEST);
		parent.hint(PApplet.DISABLE_DEPTH_TEST);
		savedLights = g.lights;
		savedLightCount = g.lightCount;
		parent.noLights();
		savedProjection = g.projection.get();
		parent.ortho(0, parent.width, -parent.height, 0, -1, 1);
		parent.pushMatrix();
		parent.resetMatrix();
	}

	public void endHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		parent.popMatrix();
		g.setProjection(savedProjection);
		g.lights = savedLights;
		g.lightCount = savedLightCount;
		if (savedDepthTest) parent.hint(PApplet.ENABLE_DEPTH_TEST);
	}
}
