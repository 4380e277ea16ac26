/*
 * Steps a damped spring toward a target. Each advance call integrates one time step with
 * fourth-order Runge-Kutta, returns the new position and keeps the new velocity for the next call.
 * Callers must pass back the returned position, and setVelocity seeds a fling. Default stiffness
 * is 40 and damping 12.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

public class MotionSimulator {

    private double velocity;
    private double stiffness;
    private double damping;

    public MotionSimulator() {
        reset(40, 12);
    }

    public MotionSimulator(double stiffness, double damping) {
        reset(stiffness, damping);
    }

    public double advance(double position, double targetPosition, double timestepMs) {
        // runge kutta integration of ddx = k(target - x) - cv where k is the stiffness, x is position,
        // c is the damping constant, and v is velocity
        double originalVelocity = this.velocity;
        double ddx1 = stiffness * (targetPosition - position) - damping * this.velocity;
        double k2dx = this.velocity + ddx1 * timestepMs * 0.5;
        // Midpoint stages estimate position from the previous stage's velocity, so ddx2 uses the
        // starting velocity and ddx3 uses k2dx.
        double ddx2 = (targetPosition - (originalVelocity * timestepMs * 0.5 + position)) * stiffness - damping * k2dx;
        double k3dx = this.velocity + ddx2 * timestepMs * 0.5;
        double ddx3 = (targetPosition - (k2dx * timestepMs * 0.5 + position)) * stiffness - damping * k3dx;
        double k4dx = this.velocity + ddx3 * timestepMs;
        double ddx4 = (targetPosition - (k3dx * timestepMs + position)) * stiffness - damping * k4dx;
        // Standard RK4 weighting (k1 + 2k2 + 2k3 + k4) / 6, with 1/6 held at float precision.
        // Example with stiffness 40, damping 12, velocity 0, position 0, target 1 and step 0.01:
        // velocity becomes about 0.377 and the returned position about 0.0019.
        this.velocity = (ddx1 + (ddx2 + ddx3) * 2.0 + ddx4) * 0.1666666716337204 * timestepMs + this.velocity;
        return (originalVelocity + (k2dx + k3dx) * 2.0 + k4dx) * 0.1666666716337204 * timestepMs + position;
    }

    public double getVelocity() {
        return velocity;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public double getStiffness() {
        return stiffness;
    }

    public void setStiffness(double stiffness) {
        this.stiffness = stiffness;
    }

    public double getDamping() {
        return damping;
    }

    public void setDamping(double damping) {
        this.damping = damping;
    }

    private void reset(double stiffness, double damping) {
        this.velocity = 0.0;
        this.damping = damping;
        this.stiffness = stiffness;
    }
}
