/*
 * Mosaic editor view. It shows a source bitmap fitted and centred, and paints strokes from the
 * current style's tools onto a transparent mosaic layer the size of the fitted image. Touches are
 * mapped back through the zoom controller's matrix into layer coordinates: one finger drives a
 * tool, and a second finger hands the gesture to pan and zoom. Finished tools go onto an undo
 * stack, and beyond the cap the oldest are flattened into a cache bitmap. refresh rebuilds the
 * layer from the cache, the current tool and the undo stack, and setBitmap resets all of it.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicStyle;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicTool;
import com.qualator.wdimage.imagelib.util.GeometryUtil;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableController;

import java.util.Deque;
import java.util.LinkedList;

/**
 * 马赛克图片编辑器
 */

public class MosaicsImageView extends View implements ZoomableController.ViewDelegate {

  /**
   * pushTool trims the undo stack to this count before adding, so the stack holds at most 31 tools
   * after a push.
   */
  private final static int MAX_CACHE_SIZE = 30;

  /**
   * 当前图片
   */
  private Bitmap sourceBitmap;

  /**
   * 马赛克图片
   */
  private Bitmap mosaicBitmap;

  /**
   * 之前所有马赛克图片
   */
  private Bitmap cacheBitmap;
  /**
   * 马赛克图片画布
   */
  private Canvas mosaicCanvas;
  /**
   * 之前所有马赛克图层画布
   */
  private Canvas cacheCanvas;

  /**
   * 当前马赛克图县展示大小
   */
  private Matrix imageMatrix = new Matrix();
  /**
   * The fitted image rectangle in view coordinates. Its size sets the mosaic layer size, and its
   * origin is subtracted from touches.
   */
  private RectF imageBounds = new RectF();
  private Rect boundsRect = new Rect();

  /**
   * Scratch array reused by onTouchEvent so that no array is allocated per event.
   */
  private float[] matrixValues = new float[9];

  /**
   * undoStack has the oldest tool at its head and the newest at its tail. redoStack pushes and
   * pops at its head, so the most recently undone tool is redone first.
   */
  private Deque<MosaicTool> undoStack = new LinkedList<>();
  private Deque<MosaicTool> redoStack = new LinkedList<>();

  private OnToolChangeListener listener;

  private MosaicStyle style;
  private MosaicTool currentTool;

  /**
   * Pan and zoom controller. onDraw applies its image matrix, and onTouchEvent inverts it.
   */
  private ZoomableController gestureDetector = new ZoomableController(getContext(), this);
  /**
   * The last raw touch point, used to seed a synthetic ACTION_DOWN when a second finger lands.
   */
  private float lastX;
  private float lastY;
  /**
   * Start time for advanceFling's animation steps.
   */
  private long lastEventTime;


  @Override
  public RectF getLayoutBounds(RectF outBounds) {
    outBounds.set(0, 0, getWidth(), getHeight());
    return outBounds;
  }

  @Override
  public RectF getImageBounds(RectF outBounds) {
    if (sourceBitmap == null) {
      outBounds.set(0, 0, 0, 0);
    } else {
      outBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    }
    return outBounds;
  }

  @Override
  public RectF getViewBounds(RectF outBounds) {
    outBounds.set(0, 0, getWidth(), getHeight());
    return outBounds;
  }

  @Override
  public Matrix computeMatrix(RectF layoutBounds, RectF imageBounds, RectF viewBounds, Matrix outMatrix) {
    // Builds a fit-center transform of the image into the rounded layout bounds, centred at 0.5 on
    // each axis.
    layoutBounds.round(boundsRect);
    ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
    scaleType.getTransform(outMatrix, boundsRect, (int) imageBounds.width(), (int) imageBounds
        .height(), 0.5f, 0.5f);
    return outMatrix;
  }

  @Override
  public float getBaseScale(RectF layoutBounds, RectF imageBounds, RectF viewBounds) {
    // The scale at which the whole image fits. A 1080×1920 view with a 2160×1920 image gives
    // min(0.5, 1) = 0.5.
    return Math.min(viewBounds.width() / imageBounds.width(), viewBounds.height() / imageBounds
        .height());
  }

  @Override
  public float getMaxScale(RectF layoutBounds, RectF imageBounds, RectF viewBounds) {
    // Twice the fill scale, but never below 3. A 1080×1920 layout with a 540×1920 image gives
    // max(2, 1) × 2 = 4.
    float scale = Math.max(layoutBounds.width() / imageBounds.width(), layoutBounds.height() /
        imageBounds.height()) * 2;
    return scale < 3 ? 3 : scale;
  }

  @Override
  public float getMinScale(RectF layoutBounds, RectF imageBounds, RectF viewBounds) {
    // The result is the smaller of 0.1 and the scale at which the image's shorter side becomes 100
    // px. A 4000×2000 image gives max(0.025, 0.05) = 0.05.
    float scale = Math.max(100f / imageBounds.width(), 100f / imageBounds
        .height());
    return scale > 0.1f ? 0.1f : scale;
  }

  @Override
  public float getMaxScaleLimit(RectF layoutBounds, RectF imageBounds, RectF viewBounds) {
    float maxUpScale = Math.max(layoutBounds.width() / imageBounds.width(), layoutBounds.height() /
        imageBounds.height());
    // The fill scale is raised to at least 1, so the limit is never below 3.
    maxUpScale = maxUpScale < 1 ? 1 : maxUpScale;
    return (3 * maxUpScale);
  }

  @Override
  public void setInteracting(boolean interacting) {
    // While the controller is interacting, the parent is stopped from intercepting this touch
    // stream.
    getParent().requestDisallowInterceptTouchEvent(interacting);
  }

  public MosaicsImageView(Context context) {
    super(context);
  }


  public MosaicsImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 设置当前绘制工具
   */
  public boolean setStyle(MosaicStyle style) {
    // The old style is deactivated before the new one is activated. The argument must not be null,
    // because onActivate is called on it.
    if (this.style != null) {
      this.style.onDeactivate(this);
    }
    this.style = style;
    style.onActivate(this);
    return true;
  }

  public MosaicStyle getStyle(){
    return this.style;
  }

  public void setListener(OnToolChangeListener listener) {
    this.listener = listener;
  }

  /**
   * 设置图片
   */
  public void setBitmap(Bitmap origin) {
    // Both layers are dropped so they are recreated lazily at the new image's size. History is
    // cleared because its strokes belong to the old image.
    this.sourceBitmap = origin;
    // 清空历史
    this.cacheBitmap = null;
    this.cacheCanvas = null;
    // 清空缓存
    this.mosaicBitmap = null;
    this.mosaicCanvas = null;
    // 清空历史记录
    this.undoStack.clear();
    this.redoStack.clear();
    // 初始化
    layoutImage();
    resetGesture();
    invalidate();
  }

  public boolean undo() {
    if (undoStack.size() == 0) {
      return false;
    }
    // The newest tool leaves the tail and moves to the head of redoStack. Tools already flattened
    // into cacheBitmap cannot be undone.
    MosaicTool tool = undoStack.pollLast();
    redoStack.push(tool);
    if(this.listener != null){
      this.listener.onToolUndone(this, tool);
    }
    // The layer is rebuilt from scratch, because a drawn stroke cannot be subtracted from the
    // pixels.
    refresh();
    return true;
  }

  public int getUndoCount(){
    return this.undoStack.size();
  }

  public int getRedoCount(){
    return this.redoStack.size();
  }

  public boolean redo() {
    if (redoStack.size() == 0) {
      return false;
    }
    // The most recently undone tool returns to the tail of undoStack.
    MosaicTool tool = redoStack.pop();
    undoStack.add(tool);
    if(this.listener != null){
      this.listener.onToolRedone(this, tool);
    }
    refresh();
    return true;
  }

  /**
   * 重新绘制
   */
  public void refresh() {
    // The layer is created lazily and stays null while there is no source bitmap.
    ensureMosaicLayer();
    if (mosaicCanvas == null) {
      return;
    }
    // 清空画布
    mosaicCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
    if (cacheBitmap != null) {
      mosaicCanvas.drawBitmap(cacheBitmap, 0, 0, null);
    }
    // The in-progress tool is drawn first, so recorded strokes paint over it.
    if (currentTool != null) {
      currentTool.draw(this, mosaicCanvas, imageBounds.width(), imageBounds.height());
    }
    // History is replayed from oldest to newest on top of the flattened cache.
    for (MosaicTool tool : undoStack) {
      tool.draw(this, mosaicCanvas, imageBounds.width(), imageBounds.height());
    }
    invalidate();
  }

  /**
   * 应用工具
   */
  public void applyTool(MosaicTool tool) {
    ensureMosaicLayer();
    if (mosaicCanvas == null) {
      return;
    }
    // This draws onto the existing layer without recording the tool, so a later refresh drops it
    // unless it is also in undoStack.
    tool.draw(this, mosaicCanvas, imageBounds.width(), imageBounds.height());
    // 重新绘制
    invalidate();
  }

  public Bitmap getResultBitmap() {
    Bitmap bitmap;
    // Throws unless a bitmap is set and refresh or applyTool has already created the layer.
    if (sourceBitmap == null || mosaicBitmap == null) {
      throw new IllegalArgumentException("生成马赛克错误");
    }
    bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(sourceBitmap, 0, 0, null);
    Matrix matrix = new Matrix();
    // The layer is at the fitted display size, and scaling by the source-to-layer ratio maps it
    // back to full resolution. A 4000×3000 source shown at 1080×810 gives about 3.7 on each axis.
    matrix.setScale(sourceBitmap.getWidth() * 1.0f / mosaicBitmap.getWidth(), sourceBitmap.getHeight() * 1.0f /
        mosaicBitmap.getHeight());
    canvas.drawBitmap(mosaicBitmap, matrix, null);
    return bitmap;
  }

  public Bitmap getBitmap() {
    return sourceBitmap;
  }

  /**
   * 布局
   */
  private void layoutImage() {
    if (sourceBitmap == null) {
      return;
    }
    // The fit scale, for example: a 1080×1920 view with a 2160×1440 bitmap gives min(0.5, 1.33) =
    // 0.5. That makes a 1080×720 image with its top at (1920 − 720) / 2 = 600.
    float mScaleX = getWidth() * 1.0f / sourceBitmap.getWidth();
    float mScaleY = getHeight() * 1.0f / sourceBitmap.getHeight();
    float scale = Math.min(mScaleX, mScaleY);
    float imageWidth = sourceBitmap.getWidth() * scale;
    float imageHeight = sourceBitmap.getHeight() * scale;
    imageBounds.left = (getWidth() - imageWidth) / 2;
    imageBounds.top = (getHeight() - imageHeight) / 2;
    imageBounds.right = imageBounds.left + imageWidth;
    imageBounds.bottom = imageBounds.top + imageHeight;
    // The matrix centres the bitmap and then scales it about the view centre, so it lands on
    // imageBounds.
    imageMatrix.reset();
    imageMatrix.postTranslate((getWidth() - sourceBitmap.getWidth()) / 2f, (getHeight() -
        sourceBitmap.getHeight()) / 2f);
    imageMatrix.postScale(scale, scale,
        getWidth() / 2f, getHeight() / 2);
  }

  private void ensureMosaicLayer(){
    // The layer is created once per bitmap at the fitted size, truncated to int. A zero size there
    // makes createBitmap throw, so the view must already be laid out.
    if (mosaicBitmap != null || sourceBitmap == null) {
      return;
    }
    this.mosaicBitmap = Bitmap.createBitmap((int) imageBounds.width(), (int) imageBounds.height(),
        Bitmap.Config.ARGB_8888);
    this.mosaicCanvas = new Canvas(mosaicBitmap);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Recomputes the fit when the view changes size; an existing mosaic layer keeps its old size.
    layoutImage();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The time is recorded even when the event is ignored, so fling timing starts from the latest
    // touch.
    lastEventTime = SystemClock.uptimeMillis();
    if (sourceBitmap == null) {
      return false;
    }
    int action = event.getActionMasked();
    float x = event.getX();
    float y = event.getY();
    // 矫正
    gestureDetector.getImageMatrix().getValues(matrixValues);
    float scaleX = matrixValues[Matrix.MSCALE_X];
    float skewY = matrixValues[Matrix.MSKEW_Y];
    float transX = matrixValues[Matrix.MTRANS_X];
    float skewX = matrixValues[Matrix.MSKEW_X];
    float scaleY = matrixValues[Matrix.MSCALE_Y];
    float transY = matrixValues[Matrix.MTRANS_Y];
    float imageX = x;
    float imageY = y;
    // With no x scale, the inversion relies on skew. If the skew product is also zero, the point
    // is left unmapped.
    if (GeometryUtil.sign(scaleX, 1e-05) == 0) {
      if (GeometryUtil.sign((skewX * skewY), 1e-05) != 0) {
        imageY = (x - transX) / skewX;
        imageX = (y - scaleY * imageY - transY) / skewY;
      }
    } else {
      // Solves x = scaleX·ix + skewX·iy + transX and y = skewY·ix + scaleY·iy + transY. With scale
      // 2, no skew and translation 100, screen x 300 maps to 100.
      imageY = (scaleX * y - skewY * (x - transX) - transY * scaleX) / (scaleX * scaleY - skewY *
          skewX);
      imageX = (x - skewX * imageY - transX) / scaleX;
    }
    // 当前触屏位置
    x = imageX - imageBounds.left;
    y = imageY - imageBounds.top;
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // A stroke starts only while a style is set.
        if (this.style != null) {
          startStroke(x, y);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (currentTool != null) {
          endStroke(x, y);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (currentTool != null) {
          moveStroke(x, y);
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN: {
        // Feeds the controller a synthetic down at the previous point so that its gesture starts
        // from there. This case falls through to the pointer-up case, which cancels any stroke.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(lastX, lastY);
        copy.setAction(MotionEvent.ACTION_DOWN);
        gestureDetector.onTouchEvent(copy);
      }
      case MotionEvent.ACTION_POINTER_UP:
        // Multiple points pressed, cancel current tool
        if (event.getPointerCount() > 1
            && currentTool != null) {
          cancelStroke(x, y);
        }
        break;
    }
    lastX = event.getX();
    lastY = event.getY();
    // While a stroke is active, the controller never sees the event. Otherwise the controller
    // decides whether the event is consumed.
    return currentTool != null || gestureDetector.onTouchEvent(event);
  }

  /**
   * 开始绘制
   */
  private void startStroke(float x, float y) {
    // Each stroke gets its own tool from the style, so tools in history keep their own data.
    currentTool = this.style.createTool(this);
    currentTool.onDown(this, x, y);
  }

  private void moveStroke(float x, float y) {
    currentTool.onMove(this, x, y);
  }

  private void endStroke(float x, float y) {
    currentTool.onUp(this, x, y);
    // The tool is recorded before currentTool is cleared; clearing it sends later events to the
    // controller.
    pushTool(currentTool);
    currentTool = null;
  }

  private void cancelStroke(float x, float y) {
    // Dropping currentTool and then refreshing removes the unfinished stroke from the layer.
    currentTool = null;
    refresh();
  }

  protected void pushTool(MosaicTool tool) {
    // Flattens the oldest tools into cacheBitmap until at most 30 remain. If no mosaic layer
    // exists yet, those tools are dropped without being drawn.
    while (undoStack.size() > MAX_CACHE_SIZE) {
      MosaicTool first = undoStack.poll();
      if (first != null) {
        if (cacheBitmap == null) {
          if (mosaicBitmap == null) {
            continue;
          }
          // The cache matches the mosaic layer's size and config, so refresh can copy it at the
          // origin.
          cacheBitmap = Bitmap.createBitmap(
              mosaicBitmap.getWidth(),
              mosaicBitmap.getHeight(),
              mosaicBitmap.getConfig());
          cacheCanvas = new Canvas(cacheBitmap);
        }
        cacheCanvas.setBitmap(cacheBitmap);
        first.draw(this, cacheCanvas, cacheBitmap.getWidth(), cacheBitmap.getHeight());
      }
    }
    // A new stroke makes the redo history invalid.
    redoStack.clear();
    undoStack.add(tool);
    if (listener != null) {
      listener.onToolAdded(this, tool);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (sourceBitmap == null) {
      return;
    }
    // The layout is recomputed on every frame so that the fit follows any size change.
    layoutImage();
    final int count = canvas.save();
    gestureDetector.getImageMatrix().getValues(displayValues);
    // The controller matrix pans and zooms the bitmap and the mosaic layer together.
    canvas.concat(gestureDetector.getImageMatrix());
    // Draw bitmap
    canvas.drawBitmap(sourceBitmap, imageMatrix, null);

    // Draw mosaics
    if(mosaicBitmap != null){
      // The layer sits at the imageBounds origin, matching the offset that is subtracted from
      // touches.
      canvas.drawBitmap(mosaicBitmap, imageBounds.left, imageBounds.top, null);
    }

    canvas.restoreToCount(count);
  }

  @Override
  public void computeScroll() {
    // Keeps redrawing for as long as the controller's animation reports progress.
    if (advanceFling()) {
      // Need another invalidate
      postInvalidate();
    }
  }

  protected boolean advanceFling() {
    long now = SystemClock.uptimeMillis();
    // Seconds elapsed since the last touch or step; 16 ms gives 0.016.
    double timeElapsed = (now - lastEventTime) / 1000f;
    boolean result = gestureDetector.advanceAnimation(timeElapsed);
    lastEventTime = now;
    return result;
  }

  protected void resetGesture() {
    lastEventTime = SystemClock.uptimeMillis();
    gestureDetector.reset();
  }

  /**
   * Filled with the controller's matrix values on each onDraw.
   */
  float[] displayValues = new float[9];
  /**
   * Called after a tool is pushed, undone or redone.
   */
  public interface OnToolChangeListener {

    void onToolAdded(MosaicsImageView imageView, MosaicTool tool);

    void onToolUndone(MosaicsImageView imageView, MosaicTool tool);

    void onToolRedone(MosaicsImageView imageView, MosaicTool tool);

  }
}
