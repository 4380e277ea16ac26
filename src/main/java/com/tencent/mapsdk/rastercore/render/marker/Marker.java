/*
 * Places one map marker as a child view of the map view, tied to a geographic position, and
 * manages its icon, alpha, rotation and an optional info window. The constructor copies the
 * options, then addToMap measures the icon, applies alpha and rotation, and adds it with offsets
 * computed from the measured size and the anchor fractions. A change to the icon's size or
 * rotation recomputes these pixel anchors. A shown info window is re-added right after the icon,
 * so it follows rotation and stacking. Touch handling is attached only after any entry animation,
 * and removal waits for any exit animation.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerHandle;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.rastercore.control.MobileTouchListener;
import com.tencent.mapsdk.rastercore.control.RiskVerifyListener;
import com.tencent.tencentmap.mapsdk.map.MapView;

public final class Marker {
	private Object tag;
	private Animation hideAnimation = null;
	private com.tencent.mapsdk.raster.model.BitmapDescriptor icon = null;
	private String id;
	private Animation showAnimation = null;
	private boolean animateOnAdd = true;
	/**
	 * Anchor fractions of the icon's measured size; the default (0.5, 1.0) is the bottom-centre
	 * pixel.
	 */
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;
	private String title;
	private LatLng position;
	private boolean geodesic = false;
	private String snippet;

	boolean infoWindowShown = false;
	/**
	 * Starts as 25 and is multiplied by screen density in the constructor, e.g. 50 at density 2.
	 */
	int infoWindowOffset = 25;
	GestureDetector gestureDetector;
	View iconView;
	View infoWindow;
	boolean dragging = false;
	Animation iconHideAnimation, iconShowAnimation;
	MobileTouchListener mapController;
	RiskVerifyListener overlayManager;
	MapView mapView;
	boolean clickable = false;

	/**
	 * 顺时针旋转角度，单位：度
	 */
	private float rotation = 0f;
	private float alpha = 1.0f;

	/**
	 * 默认的Marker图标
	 */
	private static com.tencent.mapsdk.raster.model.BitmapDescriptor defaultIcon;
	private Context context;
	/**
	 * Shared by all markers and only ever incremented, so ids handed out here are not reused.
	 */
	private static int markerCount = 0;

	public Marker(MobileTouchListener mapController, MarkerOptions options) {
		this.mapController = mapController;
		context = MobileTouchListener.getContext();
		mapView = mapController.getMapView();
		overlayManager = mapController.getOverlayManager();
		geodesic = options.isGeodesic();
		if (options.getPosition() != null) {
			// Geodesic positions use the transformed coordinates, falling back to the raw option
			// value if the transform fails.
			if (geodesic) {// 地理坐标转换
				try {
					double[] coords = UdidListener.transform(options.getPosition().getLongitude(), options
							.getPosition().getLatitude());
					position = new LatLng(coords[1], coords[0]);
				} catch (Exception ex) {
					position = options.getPosition();
				}
			} else {
				position = options.getPosition();
			}
		}

		// iconView is still null at this point, so setIcon only stores the descriptor; the view is
		// built later in addToMap.
		setIcon(options.getIcon());
		iconView = options.getMarkerView();
		anchorX = options.getAnchorX();
		anchorY = options.getAnchorY();
		alpha = options.getAlpha();
		rotation = options.getRotation();
		animateOnAdd = options.isAnimateOnAdd();
		snippet = options.getSnippet();
		title = options.getTitle();
		clickable = options.isClickable();
		id = getId();
		hideAnimation = options.getInfoWindowHideAnimation();
		showAnimation = options.getInfoWindowShowAnimation();
		iconShowAnimation = options.getShowAnimation();
		iconHideAnimation = options.getHideAnimation();
		tag = options.getTag();
		// The int field is scaled by the float density and truncated back to int.
		infoWindowOffset *= context.getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
		// Runs last because it needs the position, anchors, alpha and rotation set above.
		addToMap();
	}

	/**
	 * 将Marker移动到屏幕坐标对应的地理位置
	 */
	final void moveTo(float x, float y) {
		// Screen coordinates are truncated to whole pixels before projection, e.g. 120.7 becomes
		// 120.
		setPosition(mapController.getProjection().fromScreenLocation((int) x, (int) y));
	}

	/**
	 * Excludes the lower bound and includes the upper, so 45 falls through to the top-edge case
	 * while 135 counts as the left edge.
	 */
	private static boolean inRange(float value, float min, float max) {
		return value > min && value <= max;
	}

	/**
	 * Without a custom view or icon, one default bitmap is created on first need and shared by
	 * every later marker.
	 */
	private void addToMap() {
		if (iconView == null) {
			if (icon == null) {
				if (defaultIcon == null) {
					defaultIcon = BitmapDescriptorFactory.defaultMarker();
				}
				icon = defaultIcon;
			}
			iconView = new ImageView(context);
			((ImageView) iconView).setImageBitmap(icon.getBitmap());
		}
		// Unspecified measure specs give the view's natural size, which getIconAnchor needs before
		// any offsets or rotation pivots can be computed.
		iconView.measure(0, 0);
		// Applied after measuring because the rotation pivot comes from the measured size; no info
		// window exists yet, so the sync inside setRotation does nothing.
		setAlpha(alpha);
		setRotation(rotation);
		com.tencent.tencentmap.mapsdk.map.MapView.LayoutParams params = createLayoutParams();
		mapView.addView(iconView, params);
		if (animateOnAdd && iconShowAnimation != null) {// 如果有定义入场动画,等动画完毕后再绑定交互事件
			iconView.clearAnimation();
			iconShowAnimation.setAnimationListener(new AnimationFinishListener(this));
			iconView.startAnimation(iconShowAnimation);
		} else {
			bindTouchListener();
		}
	}

	final void bindTouchListener() {
		iconView.setOnTouchListener(new TouchEventHandler(this));
	}

	/**
	 * Offsets are the negated anchor pixel, e.g. a 40x60 icon with anchor (0.5, 1.0) gets (-20,
	 * -60).
	 */
	private com.tencent.tencentmap.mapsdk.map.MapView.LayoutParams createLayoutParams() {
		PointF anchor = getIconAnchor();
		return new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, position, -(int) anchor.x, -(int) anchor.y,
						Gravity.NO_GRAVITY);
	}

	private PointF getIconAnchor() {
		PointF center = new PointF();
		center.x = iconView.getMeasuredWidth() * anchorX;
		center.y = iconView.getMeasuredHeight() * anchorY;
		return center;
	}

	/**
	 * Picks the edge centre that faces up after rotation, then rotates that point about the icon
	 * anchor to get its screen offset. Example: a 40x60 icon with anchor (20, 60) at 90 degrees
	 * uses the left edge centre (0, 30). That gives x=-20, y=30, length about 36.06, initial angle
	 * -0.588 and actual angle 0.983 rad, so the result is (30, -20).
	 */
	private PointF getInfoWindowAnchor() {
		PointF res = new PointF();
		PointF location;
		if (inRange(rotation, 45, 135)) {// 左边框中心
			location = new PointF(0, iconView.getMeasuredHeight() * 0.5f);
		} else if (inRange(rotation, 135, 225)) {// 下边框中心
			location = new PointF(iconView.getMeasuredWidth() * 0.5f,
					iconView.getMeasuredHeight());
		} else if (inRange(rotation, 225, 315)) {// 右边框中心
			location = new PointF(iconView.getMeasuredWidth(), iconView.getMeasuredHeight()
					* 0.5f);
		} else {// 上边框中心
			location = new PointF(iconView.getMeasuredWidth() * 0.5f, 0);
		}

		PointF center = getIconAnchor();
		float x = location.x - center.x;
		float y = -location.y + center.y;
		// 初始状态(即不旋转时)ICON中心至location的距离
		float length = (float) Math.sqrt(x * x + y * y);
		// atan only returns angles between -pi/2 and pi/2, so points below the pivot are rotated
		// by pi just below.
		double initAngle = Math.atan(x / y);
		if (y < 0) {// 计算出来的角与实际角偏差PI
			initAngle += Math.PI;
		}
		// Rotation is clockwise in degrees, converted to radians; the y used here is flipped to
		// point up, and the result is flipped back to screen y.
		double actualAngle = initAngle + rotation / 180.0f * Math.PI;
		res.x = (float) (length * Math.sin(actualAngle));
		res.y = -(float) (length * Math.cos(actualAngle));
		return res;
	}

	/**
	 * Re-adds the window rather than editing its params, so both the offset and the stacking
	 * position are rebuilt.
	 */
	private void updateInfoWindowPosition() {
		if (isInfoWindowShown()) {// info窗口位置同步
			infoWindow.clearAnimation();
			mapView.removeView(infoWindow);
			PointF anchor = getInfoWindowAnchor();
			MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, position, (int) anchor.x, (int) anchor.y,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Inserting right after the icon keeps the window drawn directly above its own marker.
			int index = mapView.indexOfChild(iconView);
			mapView.addView(infoWindow, index + 1, params);
		}
	}

	/**
	 * 删除这个Marker
	 */
	public final void remove() {
		mapController.getMarkerController().removeMarker(getId());
	};

	/**
	 * 设置顺时针旋转的角度（以度为单位）
	 * 
	 * @param rotation
	 *            rotation 顺时针旋转角度，360度模
	 */
	@SuppressLint("NewApi")
	public final void setRotation(float rotation) {
		// 按360度旋转
		rotation = (rotation + 360) % 360;
		// Only here are the stored and new angles both needed: a zero-length animation from the
		// old angle to the new one with fillAfter holds the final rotation.
		if (android.os.Build.VERSION.SDK_INT < 11) {// 11之前没有提供api,用Animation方案
			Animation anim = new RotateAnimation(this.rotation, rotation,
					RotateAnimation.RELATIVE_TO_SELF, anchorX,
					RotateAnimation.RELATIVE_TO_SELF, anchorY);
			anim.setFillAfter(true);
			anim.setDuration(0);
			iconView.clearAnimation();
			iconView.startAnimation(anim);
		} else {
			// The pivot is the anchor pixel, so the icon turns around the point fixed to the map
			// position.
			PointF anchor = getIconAnchor();
			iconView.setPivotX(anchor.x);
			iconView.setPivotY(anchor.y);
			iconView.setRotation(rotation);
		}
		// Stored after applying it because the pre-11 branch reads the previous angle; inputs from
		// -360 upward land in [0, 360), e.g. -90 becomes 270 and 450 becomes 90.
		this.rotation = rotation;
		// info窗口位置同步
		updateInfoWindowPosition();
	}

	/**
	 * 设置Marker覆盖物图标
	 */
	public final void setIcon(com.tencent.mapsdk.raster.model.BitmapDescriptor icon) {
		this.icon = icon;
		// Only image views get the new bitmap; a custom view keeps its content. Re-measuring
		// updates the anchor offsets to fit the new size.
		if (iconView != null && iconView instanceof ImageView) {
			((ImageView) iconView).setImageBitmap(this.icon.getBitmap());
			iconView.measure(0, 0);
			MapView.LayoutParams params = createLayoutParams();
			iconView.setLayoutParams(params);
		}
	}

	/**
	 * 地理坐标位置度
	 */
	public final void setPosition(LatLng position) {
		// Requires the icon to have been added with map layout params; a detached info window is
		// moved too, so it reappears in the right place.
		this.position = position;
		((MapView.LayoutParams) iconView.getLayoutParams()).setPosition(position);
		mapView.updateChildPosition(iconView);
		if (infoWindow != null) {
			((MapView.LayoutParams) infoWindow.getLayoutParams()).setPosition(position);
			mapView.updateChildPosition(infoWindow);
		}
	}

	/**
	 * 从地图上移除
	 */
	public final void removeFromMap() {
		// Touch handling is detached before the exit animation starts, so the marker cannot be
		// interacted with while it leaves.
		if (iconHideAnimation != null) {// 如果有定义出场动画，等动画结束后再移除MARKER
			iconHideAnimation.setAnimationListener(new DelayedRemoveListener(this));
			iconView.setOnTouchListener(null);
			iconView.clearAnimation();
			iconView.startAnimation(iconHideAnimation);
		} else {
			mapView.removeView(iconView);
			mapView.removeView(infoWindow);
		}
	}

	/**
	 * 0-1f 透明度
	 */
	public final void setAlpha(float alpha) {
		// Clamped to the range 0 to 1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
		alpha = alpha < 0 ? 0 : alpha > 1 ? 1 : alpha;
		if (android.os.Build.VERSION.SDK_INT < 11) {// 11之前没有提供api,用Animation方案
			Animation anim = new AlphaAnimation(this.alpha, alpha);
			anim.setFillAfter(true);
			anim.setDuration(0);
			iconView.clearAnimation();
			iconView.startAnimation(anim);
		} else {
			iconView.setAlpha(alpha);
		}
		this.alpha = alpha;
	}

	/**
	 * Info窗口是否显示
	 */
	public final boolean isInfoWindowShown() {
		// The window object is kept after hiding, so being shown means being attached to a parent,
		// not merely non-null.
		return infoWindow != null && infoWindow.getParent() != null;
	}

	/**
	 * 显示info窗口
	 */
	public final void showInfoWindow() {
		if (!isInfoWindowShown()) {
			// The adapter's view takes precedence; the built-in layout is used when there is no
			// adapter or the adapter returns null.
			if (overlayManager.getInfoWindowAdapter() != null) {
				MarkerHandle window = new MarkerHandle(this);
				View container = overlayManager.getInfoWindowAdapter().getInfoWindow(window);
				if (container == null) {// 信息窗口适配器没有返回view
					infoWindow = new InfoWindowLayout(context, title, snippet);
				} else {
					infoWindow = container;
				}
			} else {
				infoWindow = new InfoWindowLayout(context, title, snippet);
			}
			PointF anchor = getIconAnchor();
			anchor = getInfoWindowAnchor();
			StringBuilder sb = new StringBuilder();
			sb.append(anchor.x).append(", ").append(anchor.y);
			MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, position, (int) anchor.x, (int) anchor.y,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// The window is inserted right after the icon so it is drawn above it.
			int index = mapView.indexOfChild(iconView);
			mapView.addView(infoWindow, index + 1, params);
			Animation anim;
			if (showAnimation != null) {
				anim = showAnimation;
			} else {// 默认弹出动画：先放大再回缩
				// It grows from nothing to 110% over 150 ms with the bottom centre fixed. From 150
				// ms a second scale shrinks it by 10% over 100 ms, so the combined size settles
				// near 1.1 x 0.9 = 0.99. false lets each part keep its own interpolator.
				AnimationSet set = new AnimationSet(false);
				ScaleAnimation scaleUp = new ScaleAnimation(0, 1.1f, 0, 1.1f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
				scaleUp.setDuration(150);
				scaleUp.setInterpolator(new AccelerateInterpolator());
				ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
				scaleDown.setDuration(100);
				scaleDown.setInterpolator(new DecelerateInterpolator());
				scaleDown.setStartOffset(150);
				set.addAnimation(scaleUp);
				set.addAnimation(scaleDown);
				anim = set;
			}
			infoWindow.startAnimation(anim);
			infoWindow.setOnClickListener(new InfoClickListener(this));
		}
	}

	/**
	 * 隐藏info窗口
	 */
	public final void hideInfoWindow() {
		if (isInfoWindowShown()) {
			infoWindow.clearAnimation();
			Animation anim;
			if (hideAnimation != null) {
				anim = hideAnimation;
			} else {// 默认隐藏动画：淡出并缩小
				// true makes the fade and the shrink share the accelerating interpolator over 100
				// ms.
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(new AccelerateInterpolator());
				set.addAnimation(new AlphaAnimation(1, 0));
				set.addAnimation(new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f));
				set.setDuration(100);
				anim = set;
			}
			// The window is not detached here; that is left to this listener. Setting it replaces
			// any listener already on a caller-supplied animation.
			anim.setAnimationListener(new DelayedCleanupListener(this));
			infoWindow.startAnimation(anim);
		}
	}

	@Override
	public final boolean equals(Object other) {
		if (other == null || !(other instanceof Marker)) {
			return false;
		}
		// Because the hash is the id's hash, equality reduces to equal ids, and the hash
		// comparison is a quick reject.
		return other.hashCode() == hashCode() && ((Marker) other).getId().equals(getId());
	}

	/**
	 * 获取地理坐标位置
	 * 
	 * @return 当前地理坐标位置
	 */
	public final LatLng getPosition() {
		return position;
	}

	/**
	 * Id
	 */
	public final String getId() {
		// Ids are assigned on first request, e.g. the first marker gets "Marker1" and the next
		// "Marker2".
		if (id == null) {
			markerCount++;
			id = "Marker" + markerCount;
		}
		return id;
	}

	/**
	 * 将Marker前置显示
	 */
	public final void bringToFront() {
		if (android.os.Build.VERSION.SDK_INT < 11) {// 低版本需要清除旋转动画
			iconView.clearAnimation();
		}
		// Removing and re-adding puts the icon last among the children, so it draws on top; it
		// keeps its own layout params, and the info window then follows it.
		mapView.removeView(iconView);
		mapView.addView(iconView);
		updateInfoWindowPosition();
	}

	/**
	 * Consistent with equals, since both depend only on the id.
	 */
	@Override
	public final int hashCode() {
		return getId().hashCode();
	}
}
