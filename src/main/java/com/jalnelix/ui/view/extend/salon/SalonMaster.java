/*
 * Draws a view that clips its canvas, shows a row of page dots, holds frames with their own scale
 * and translate and a spinning load arc, and has a sliding popup that reports taps to a selection
 * callback. Position changes come in through onUpdate, and the dot indicator rounds them to a
 * whole page. A frame's bindItem starts or stops its spinner, and setTransform sets the matrix
 * used on each draw. The spinner and the popup each advance a FloatAnimator from computeScroll,
 * which calls back applyValue so the view redraws or slides.
 */
package com.jalnelix.ui.view.extend.salon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.jalnelix.ui.view.swipe.FloatAnimator;

public abstract class SalonMaster extends SalonView {
   private SalonIndicator indicator;
   /**
    * Edges of the rectangle that onDraw clips to before the parent draws, so nothing paints
    * outside it.
    */
   private float clipLeft;
   private float clipTop;
   private float clipRight;
   private float clipBottom;

   @Override
   protected void onUpdate(float index, int count) {
      // Passes the fractional position on unchanged; the indicator does the rounding and clamping.
      this.indicator.updatePosition(index, count);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      canvas.clipRect(this.clipLeft, this.clipTop, this.clipRight, this.clipBottom);
      super.onDraw(canvas);
   }

   protected SalonMaster() {
      super((Context)null, (AttributeSet)null);
   }

   private static class SalonIndicator extends View {
      SalonIndicator(Context context) {
         super(context);
      }

      private Paint activePaint;
      private Paint inactivePaint;
      private int index;
      private int count;

      /**
       * Adds 0.5 and truncates to the nearest page, clamps into 0..count-1, and redraws only when
       * index or count changed; e.g. 2.6 with count 3 gives 3, clamped to 2. With count zero or
       * less the value is only truncated by the int casts.
       */
      public void updatePosition(float position, int count) {
         if (count > 0) {
            // round to the nearest page and clamp into range
            position = (new Float(0.5F + position)).intValue();
            if (position < 0.0F) {
               position = 0.0F;
            }

            if (position > count - 1) {
               position = count - 1;
            }
         }

         if (this.index != (int)position || this.count != count) {
            this.index = (int)position;
            this.count = count;
            this.invalidate();
         }

      }

      @Override
      protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // A single page draws no dots.
         if (this.count > 1) {
            float density = this.getContext().getResources().getDisplayMetrics().density;
            int i = 0;

            while(i < this.count) {
               // Dots are 14dp apart and the row is centred: at density 1, width 200 and count 3
               // they land at x = 86, 100, 114. Each has a 2.8dp radius and sits 38.8dp above the
               // bottom, and the current index uses activePaint.
               canvas.drawCircle((float)i * 14.0F * density + ((float)(this.getWidth() / 2) - (float)(this.count - 1) * 14.0F * density / 2.0F), (float)this.getHeight() - 38.8F * density, 2.8F * density, i == this.index ? this.activePaint : this.inactivePaint);
               ++i;
            }
         }

      }
   }

   /**
    * Item container that draws through its own matrix and shows a spinner while it has a non-empty
    * title.
    */
   private static class SalonFrame extends RelativeLayout implements SalonItem {
      private View content;
      private LoadView loader;
      private Matrix transform;

      @Override
      public void bindItem(String placeholder) {
         ((ProgressTarget)this.content).setTitle(placeholder);
         // Only a non-null, non-empty title starts the spinner; null or "" hides it at once.
         this.loader.setLoading(placeholder != null && !placeholder.equals(""));
      }

      @Override
      public float getAspect() {
         // The content's progress doubles as the aspect; while it is zero, LoadView's computeStep
         // returns zero.
         return ((ProgressTarget)this.content).getProgress();
      }

      @Override
      public void setTransform(float translateX, float translateY, float scale) {
         // Reset first so each call replaces the previous transform instead of stacking on it;
         // scaling is about the centre and the translation is added after, in pixels.
         this.transform.reset();
         this.transform.setScale(scale, scale, (float)(this.getWidth() / 2), (float)(this.getHeight() / 2));
         this.transform.postTranslate(translateX, translateY);
         this.invalidate();
      }

      @Override
      protected void onDraw(Canvas canvas) {
         // Concatenated before the parent draws, so that drawing goes through the matrix from
         // setTransform.
         canvas.concat(this.transform);
         super.onDraw(canvas);
      }

      protected SalonFrame() {
         super((Context)null);
      }

      private class LoadView extends View implements FloatAnimator.Updater {
         LoadView(Context context) {
            super(context);
         }

         private FloatAnimator animator;
         private float progress;
         private float rotation;
         private RectF bounds;
         private Matrix matrix;
         private Paint trailPaint;
         private Paint arcPaint;
         SalonFrame frame;

         /**
          * Loading jumps the value to 1 and aims it at 0, so the spinner fades out at the
          * computeStep rate; not loading sets 0 at once.
          */
         public void setLoading(boolean loading) {
            if (!loading) {
               this.animator.setValueImmediately(0.0F);
            } else {
               this.animator.setValueImmediately(1.0F);
               this.animator.setTarget(0.0F);
            }

         }

         @Override
         public void computeScroll() {
            super.computeScroll();
            // Advancing here on each computeScroll pass is what moves the animator between frames.
            this.animator.advance();
         }

         @Override
         protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float visibility = this.animator.getCurrent();
            if (visibility > 0.0F) {
               this.matrix.reset();
               // Scale runs from 0.618 at visibility 0 to 1 at visibility 1 (0.5 gives 0.809),
               // about the centre, then rotates about the same point.
               this.matrix.setScale((1.0F - visibility) * 0.618F + visibility, (1.0F - visibility) * 0.618F + visibility, (float)(this.getWidth() / 2), (float)(this.getHeight() / 2));
               this.matrix.postRotate(this.rotation, (float)(this.getWidth() / 2), (float)(this.getHeight() / 2));
               canvas.concat(this.matrix);
               // The arc box is a 28dp square centred in the view.
               float size = 14.0F * this.getContext().getResources().getDisplayMetrics().density;
               this.bounds.left = (float)(this.getWidth() / 2) - size;
               this.bounds.top = (float)(this.getHeight() / 2) - size;
               this.bounds.right = this.bounds.left + 2.0F * size;
               this.bounds.bottom = this.bounds.top + 2.0F * size;
               // Both paints fade with visibility; at 0.5 the arc gets alpha 127 and the trail 79.
               this.arcPaint.setAlpha((int)(255.0F * visibility));
               this.trailPaint.setAlpha((int)(158.0F * visibility));
               // Progress below 0.618 maps onto a rising 0..1, and above it maps back down to 0 at
               // progress 1; 0.309 and 0.809 both give 0.5.
               float position = this.progress < 0.618F ? this.progress / 0.618F : (1.0F - this.progress) / 0.38200003F;
               if (position < 0.0F) {
                  position = 0.0F;
               }

               if (position >= 1.0F) {
                  position = 1.0F;
               } else {
                  // Cosine easing: (cos(pi(p+1))+1)/2 keeps 0 and 0.5 and turns 0.25 into about
                  // 0.146.
                  position = (float)(Math.cos(3.141592653589793 * (double)(position + 1.0F)) / 2.0) + 0.5F;
               }

               // The arc sweeps the eased fraction from 0 degrees; the trail sweeps the rest as a
               // negative angle from the same start, so together they close the circle.
               canvas.drawArc(this.bounds, 0.0F, 360.0F * position, false, this.arcPaint);
               canvas.drawArc(this.bounds, 0.0F, 360.0F * (position - 1.0F), false, this.trailPaint);
            }

         }

         @Override
         public float computeStep(float value, float target) {
            // A zero aspect from the frame gives a zero step; otherwise the step is a constant
            // 0.0055555557, so 180 of them span 1 to 0.
            if (this.frame.getAspect() == 0.0F) {
               return 0.0F;
            } else {
               return 0.0055555557F;
            }
         }

         @Override
         public void applyValue(View target, float value) {
            this.invalidate();
         }
      }
   }

   public interface ProgressTarget {
      void setTitle(String placeholder);

      float getProgress();
   }

   /**
    * Panel that slides down by slideOffset under a fading shadow and hides itself once its
    * animator settles at 0.
    */
   private static class SalonPopup extends LinearLayout implements View.OnClickListener, FloatAnimator.Updater {
      private SalonMaster.ItemSelectListener listener;
      private FloatAnimator animator;
      private Paint shadowPaint;
      private int slideOffset;
      private boolean armed;
      private boolean animating;

      @Override
      public void onClick(View v) {
         Object tag = v.getTag();
         // Only an armed popup with an Integer tag reports a selection; any click disarms it and
         // starts the close.
         if (this.armed && tag instanceof Integer) {
            this.listener.selectAt((Integer)tag);
         }

         this.armed = false;
         this.animator.setTarget(0.0F);
      }

      @Override
      public void computeScroll() {
         super.computeScroll();
         this.animator.advance();
      }

      @Override
      protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // The rectangle is shifted up by slideOffset, matching the visible area when the view is
         // scrolled to -slideOffset.
         canvas.drawRect(0.0F, (float)(-this.slideOffset), (float)this.getWidth(), (float)(this.getHeight() - this.slideOffset), this.shadowPaint);
      }

      @Override
      public float computeStep(float value, float target) {
         // Constant step, so 300 steps cover one unit of value.
         return 0.0033333334F;
      }

      @Override
      public void applyValue(View target, float value) {
         // Current and target both at 0 means the close has finished, so the popup goes invisible
         // and stops animating.
         if (this.animator.getCurrent() == this.animator.getTarget() && this.animator.getCurrent() == 0.0F) {
            this.animating = false;
            if (this.getVisibility() != View.INVISIBLE) {
               this.setVisibility(View.INVISIBLE);
            }
         }

         // Alpha only switches between shown and hidden; the slide and the shadow carry the
         // easing.
         this.setAlpha(value != 0.0F ? 1.0F : 0.0F);
         // cosine easing of the slide and shadow fade
         float visibility = (float)(Math.cos(3.141592653589793 * (double)(value + 1.0F)) / 2.0) + 0.5F;
         // With slideOffset 100 and value 0.5 the eased 0.5 gives scrollTo(0, -50) and shadow
         // alpha 63.
         this.scrollTo(0, (new Float(-this.slideOffset * (1.0F - visibility))).intValue());
         this.shadowPaint.setAlpha((new Float(127.0F * visibility)).intValue());
         this.invalidate();
      }

      protected SalonPopup() {
         super((Context)null);
      }
   }

   public abstract static class ItemSelectListener {
      private SelectionData selection;

      /**
       * Hands the chosen index to onSelected together with the stored selection.
       */
      private void selectAt(int at) {
         this.onSelected(at, this.selection);
      }

      protected abstract void onSelected(int index, SelectionData data);

      protected static class SelectionData {
      }
   }
}
