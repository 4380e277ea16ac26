/*
 * Animates a fling on the current SalonView item. Each frame it advances one AxisScroller per
 * axis, writes the results into the view's xs and ys arrays and calls setTransform. Each scroller
 * stays within [-size/2, size/2], or at 0 when size is not positive. Inside that range a
 * DecayModel slows the motion until it stops or reaches an edge; past an edge a SpringModel pulls
 * it back. An edge hit hands the exit velocity to a spring, and the spring's return to the edge
 * hands its velocity back to a decay, so they alternate until a decay ends unclamped.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;

class ScrollAnimation extends SalonView.FrameAnimator
{
    final SalonView view;
    final float size, velocity, offset;

    protected AxisScroller scrollerX, scrollerY;

    class AxisScroller
    {
        /**
         * Decay friction and threshold scale with display density; the spring constants do not.
         */
        protected DecayModel decay = new DecayModel(0.8e-3 * view.getContext().getResources().getDisplayMetrics().density, 125e-3 * view.getContext().getResources().getDisplayMetrics().density);
        protected SpringModel spring = new SpringModel(0.25e-3, 26.6e-3);
        public float position;
        /**
         * size is the width of the allowed range; anchor is the origin of decay displacement, and
         * its sign picks which edge a spring settles to.
         */
        protected float size, anchor;
        protected long startTime;
        /**
         * mode is 0 while decaying and 1 while springing; startTime marks when the current phase
         * began, on the clock advance is given.
         */
        protected int mode;

        public AxisScroller(float size, float position, float velocity)
        {
            this.size = size;
            this.position = position;

            this.anchor = this.position;
            this.startTime = 0l;

            // A start outside the range, or a NaN position, springs back: with size 200 and
            // position 130 the edge is 100, so the spring starts at displacement 30.
            if (!(anchor >= -size / 2 && anchor <= size / 2))
            {
                mode = 1; // spring
                float distance = anchor - (size <= 0 ? 0 : (anchor < 0 ? -size / 2 : size / 2));
                // When the position already sits on the rest point (size not positive and position
                // 0), the velocity is dropped, so the spring gets zero duration.
                spring.start(distance, (distance != 0) ? velocity : 0);
            }
            else
            {
                mode = 0; // decay
                // The limit is the room left before the edge in the direction of travel: with size
                // 200 and anchor 50, a negative velocity gets 150 and any other gets 50.
                decay.fling(velocity < 0 ? (anchor + size / 2) : -(anchor - size / 2), velocity);
            }
        }

        /**
         * Sets position for currentTime and returns true once motion has ended. On a phase switch,
         * startTime moves by the overshoot and the method recurses, so the same call also
         * evaluates the next phase.
         */
        public boolean advance(long currentTime)
        {
            boolean done = false;
            long elapsed = currentTime - startTime;

            switch (mode)
            {
                case 0: // decay
                    if (elapsed < decay.duration)
                    {
                        position = anchor + (float) decay.positionAt(elapsed);
                    }
                    else if (decay.clamped)
                    {
                        // A clamped decay has reached the edge in its direction of travel; the
                        // spring restarts there at zero displacement, with the edge-crossing
                        // velocity held in decay.target.
                        position = (size <= 0) ? 0 : (decay.velocity < 0 ? -size / 2 : size / 2);
                        anchor = position;
                        mode = 1; // spring
                        // Keeps the time past the decay's end: with startTime 0, duration 300 and
                        // currentTime 316, the spring starts at 300 and sees 16 elapsed.
                        startTime = currentTime - (elapsed - decay.duration);
                        double exitVelocity = decay.target;

                        // With no room to scroll, the exit velocity drops to three quarters and
                        // then by a density-scaled amount, never crossing zero; at density 1, 0.5
                        // becomes 0.35 and 0.02 becomes 0.
                        if (size <= 0)
                        {
                            double damping = 25e-3 * view.getContext().getResources().getDisplayMetrics().density;

                            if (exitVelocity > 0)
                            {
                                exitVelocity = 0.75 * exitVelocity - damping;
                                if (exitVelocity < 0) exitVelocity = 0;
                            }
                            else
                            {
                                exitVelocity = 0.75 * exitVelocity + damping;
                                if (exitVelocity > 0) exitVelocity = 0;
                            }
                        }

                        spring.start(0, exitVelocity);
                        done = advance(currentTime);
                    }
                    else
                    {
                        // An unclamped decay has stopped: position rests at anchor plus the total
                        // travel, held inside the range.
                        if (size <= 0)
                        {
                            position = 0;
                        }
                        else
                        {
                            position = anchor + (float) decay.target;

                            if (position < -size / 2)
                            {
                                position = -size / 2;
                            }
                            else if (position > size / 2)
                            {
                                position = size / 2;
                            }
                        }

                        done = true;
                    }

                    break;

                case 1: // spring
                    if (elapsed < spring.duration)
                    {
                        // The spring oscillates about the edge matching the anchor's sign, or
                        // about 0 when size is not positive.
                        position = ((size <= 0) ? 0 : (anchor < 0 ? -size / 2 : size / 2)) + (float) spring.positionAt(elapsed);
                    }
                    else
                    {
                        // The spring is back at its edge, and the next decay starts there with the
                        // spring's exit velocity. An inward velocity gets the full width as its
                        // limit; an outward one gets 0, which clamps at once and springs again.
                        position = anchor = ((size <= 0) ? 0 : (anchor < 0 ? -size / 2 : size / 2));
                        mode = 0; // decay
                        startTime = currentTime - (elapsed - spring.duration);
                        decay.fling(spring.endPosition < 0 ? (anchor + size / 2) : -(anchor - size / 2), spring.endPosition);
                        done = advance(currentTime);
                    }

                    break;
            }

            return done;
        }
    }

    /**
     * Above threshold the speed decays exponentially at rate friction/threshold; below it, it
     * falls at the constant deceleration friction. At the threshold both give a deceleration of
     * friction, so the two phases join smoothly.
     */
    class DecayModel
    {
        protected double friction, threshold;

        public double target, velocity;
        public long duration;
        public boolean clamped;

        public DecayModel(double friction, double threshold)
        {
            this.friction = friction;
            this.threshold = threshold;
        }

        /**
         * Sets duration and target for a start velocity and the room limit before an edge. When
         * the motion stops in time, target is the total travel; when it is clamped, target is the
         * signed velocity at the edge.
         */
        public DecayModel fling(double limit, double velocity)
        {
            this.velocity = velocity;

            // No velocity means an immediate, unclamped stop with no travel.
            if (velocity == 0)
            {
                clamped = false;
                duration = 0;
                target = 0;
            }
            else if (limit <= 0) // not scrollable
            {
                // No room means the motion is clamped at once and leaves with its whole velocity.
                clamped = true;
                duration = 0;
                target = velocity;
            }
            else
            {
                // Passing Long.MAX_VALUE makes positionAt return the full stopping distance.
                double result = positionAt(Long.MAX_VALUE);

                if (Math.abs(result) <= limit)
                {
                    clamped = false;

                    if (Math.abs(velocity) > threshold)
                    {
                        // Time to stop: the exponential phase lasts ln(|v|/threshold) divided by
                        // friction/threshold, and constant deceleration then takes
                        // threshold/friction more.
                        duration = (long)(Math.log(Math.abs(velocity) / threshold) / (friction / threshold) + threshold / friction);
                    }
                    else
                    {
                        duration = (long)(Math.abs(velocity) / friction);
                    }

                    target = result;
                }
                else
                {
                    clamped = true;

                    if (Math.abs(velocity) > threshold)
                    {
                        // d is the room left after the exponential phase's travel of (|v| -
                        // threshold)/(friction/threshold). If d is not positive, the edge is hit
                        // while the speed is still decaying exponentially.
                        double d = limit - (Math.abs(velocity) - threshold) / (friction / threshold);

                        if (d <= 0)
                        {
                            // Solves v/k·(1 - e^(-kt)) = limit for t, with k = friction/threshold;
                            // the speed at that point is |v| - k·limit.
                            duration = (long)(-Math.log(1 - friction / threshold * limit / Math.abs(velocity)) / (friction / threshold));
                            target = ((velocity > 0) ? 1 : -1) * (Math.abs(velocity) - friction / threshold * limit);
                        }
                        else
                        {
                            // The edge is hit in the constant phase: these are the time and speed
                            // after covering the remaining d from speed threshold, with Math.max
                            // keeping the root's argument non-negative.
                            duration = (long)(Math.log(Math.abs(velocity) / threshold) / (friction / threshold) + (threshold - Math.sqrt(Math.max(0, threshold * threshold - 2 * friction * d))) / friction);
                            target = ((velocity > 0) ? 1 : -1) * Math.sqrt(Math.max(0, threshold * threshold - d * (2 * friction)));
                        }
                    }
                    else
                    {
                        // Below threshold the whole motion is constant deceleration from |v|.
                        duration = (long)((Math.abs(velocity) - Math.sqrt(Math.max(0, velocity * velocity - 2 * friction * limit))) / friction);
                        target = ((velocity > 0) ? 1 : -1) * Math.sqrt(Math.max(0, velocity * velocity - 2 * friction * limit));
                    }
                }
            }

            return this;
        }

        /**
         * Returns the signed displacement at the given time since the fling.
         */
        public double positionAt(long time)
        {
            // The exponential formula applies only while the speed at that time is still at or
            // above threshold.
            if (time != Long.MAX_VALUE && Math.abs(velocity) * Math.pow(Math.E, -(friction / threshold) * time) >= threshold)
            {
                return velocity / (friction / threshold) * (1 - Math.pow(Math.E, -(friction / threshold) * time));
            }
            else
            {
                double base, deltap;
                double elapsed = time;

                // Starting above threshold, the constant phase begins at speed threshold, after
                // the exponential phase's time and distance; otherwise it begins at once from |v|.
                if ((Math.abs(velocity) - threshold) / (friction / threshold) >= 0)
                {
                    double log = Math.log(Math.abs(velocity) / threshold) / (friction / threshold);
                    base = threshold;
                    deltap = (Math.abs(velocity) - threshold) / (friction / threshold);
                    elapsed -= log;
                }
                else
                {
                    base = Math.abs(velocity);
                    deltap = 0;
                }

                // Clamping t to base/friction holds the displacement at its final value after the
                // stop, which is how Long.MAX_VALUE yields the stopping distance.
                double t = Math.min(Math.max(elapsed, 0), base / friction);

                return (velocity > 0) ? (-0.5 * friction * t * t + base * t + deltap) : -(-0.5 * friction * t * t + base * t + deltap);
            }
        }
    }

    /**
     * Underdamped spring with displacement e^(-ct)(A sin wt + x0 cos wt), where c = damping/2, w =
     * sqrt(stiffness - c²) and A = (v0 + c·x0)/w. With the constants given, stiffness exceeds c²,
     * so w is real.
     */
    class SpringModel
    {
        public long duration;
        public double endPosition;

        protected double stiffness, damping;
        protected double displacement, velocity;

        public SpringModel(double stiffness, double damping)
        {
            this.stiffness = stiffness;
            this.damping = damping;
        }

        /**
         * duration is the first positive time the displacement returns to zero; endPosition holds
         * the velocity at that moment, not a position.
         */
        public SpringModel start(double displacement, double velocity)
        {
            this.displacement = displacement;
            this.velocity = velocity;

            if (displacement == 0 && velocity == 0)
            {
                duration = 0;
                endPosition = 0;
            }
            else
            {
                double theta;

                // Starting at zero, the next zero comes half a period later, at wt = π.
                if (displacement == 0)
                {
                    theta = Math.PI;
                }
                else
                {
                    // At a zero, tan(wt) = -w/b. A b of 0 puts the zero at a quarter period, and
                    // atan results at or below 0 are moved into (0, π].
                    double b = velocity / displacement + damping / 2;

                    if (b == 0)
                    {
                        theta = Math.PI / 2;
                    }
                    else
                    {
                        theta = Math.atan(-Math.sqrt(stiffness - damping * damping / 4) / b);
                    }

                    if (theta <= 0)
                    {
                        theta += Math.PI;
                    }
                }

                duration = (long)(theta / Math.sqrt(stiffness - damping * damping / 4));
                // This is the derivative of positionAt's formula, evaluated at duration.
                endPosition = (-damping / 2 * velocity - stiffness * displacement) / Math.sqrt(stiffness - damping * damping / 4) * Math.sin(Math.sqrt(stiffness - damping * damping / 4) * duration) + Math.cos(Math.sqrt(stiffness - damping * damping / 4) * duration) * velocity;
                endPosition *= Math.pow(Math.E, -damping / 2 * duration);
            }

            return this;
        }

        public double positionAt(long time)
        {
            double position = (velocity + damping / 2 * displacement) / Math.sqrt(stiffness - damping * damping / 4) * Math.sin(Math.sqrt(stiffness - damping * damping / 4) * time) + displacement * Math.cos(Math.sqrt(stiffness - damping * damping / 4) * time);
            position *= Math.pow(Math.E, -damping / 2 * time);

            return position;
        }
    }

    /**
     * The y scroller takes offset as its start velocity, as the x scroller takes velocity. Both
     * get their size from view.getOverflow at the current item's scale.
     */
    ScrollAnimation(SalonView view, long duration, TimeInterpolator interpolator, float size, float velocity, float offset)
    {
        view.super(duration, interpolator);

        this.view = view;
        this.size = size;
        this.velocity = velocity;
        this.offset = offset;

        scrollerX = new AxisScroller(view.getOverflow(true, size, view.scales[view.current]), view.xs[view.current], velocity);
        scrollerY = new AxisScroller(view.getOverflow(false, size, view.scales[view.current]), view.ys[view.current], offset);
    }

    /**
     * value is ignored; the scrollers run on playTime. Positions are written even on the frame
     * that stops the animation, so the final resting point is applied.
     */
    @Override
    protected void applyFrame(SalonView.FrameAnimator animation, float value, long playTime)
    {
        boolean done0 = scrollerX.advance(playTime);
        boolean done1 = scrollerY.advance(playTime);

        if (done0 && done1)
        {
            animation.stop();
        }

        view.xs[view.current] = scrollerX.position;
        view.ys[view.current] = scrollerY.position;
        ((SalonView.SalonItem)view.views[view.current]).setTransform(view.xs[view.current], view.ys[view.current], view.scales[view.current]);
    }
}
