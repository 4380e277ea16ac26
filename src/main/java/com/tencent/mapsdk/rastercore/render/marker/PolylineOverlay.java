/*
 * Draws a polyline as an overlay layer. draw projects the LatLng points to screen pixels through
 * the map projection. It then strokes an optional wider border path and the colored line, either
 * dashed or with rounded corners. When a style id is set, it also stamps a cached texture bitmap
 * along the line. isReady lets the renderer skip lines whose bounds miss the visible area. The
 * static helpers build a NinePatchDrawable from an asset image whose one-pixel black guide border
 * marks stretch regions and padding, using little-endian int readers and writers for the chunk
 * bytes.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.TextureBitmap;
import com.tencent.mapsdk.raster.model.TextureCache;
import com.tencent.mapsdk.rastercore.render.OverlayLayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PolylineOverlay implements OverlayLayer {
	private int borderColor;
	private int color;
	private float borderWidth;
	/**
	 * Geographic extent of the line; isReady returns false while it is null.
	 */
	private LatLngBounds bounds;
	private float scale;
	private float strokeWidth;
	/**
	 * Supplies the projection that turns LatLng points into screen pixels and reports the visible
	 * bounds.
	 */
	private com.tencent.mapsdk.rastercore.control.MapContext projector;
	private List<com.tencent.mapsdk.raster.model.LatLng> points;
	private boolean filled;
	private boolean dashed;
	/**
	 * Key into TextureCache for the bitmap stamped along the line; null or empty turns stamping
	 * off.
	 */
	private String styleId;
	/**
	 * Spacing in screen pixels between stamped textures; drawAlongPath needs it to be positive.
	 */
	private float step;

	/**
	 * Reads four bytes at offset as a little-endian int, the layout writeInt and writeIntAt
	 * produce.
	 */
	private static int readInt(byte[] data, int offset) {
		return 0xFF & data[(offset + 0)] | (0xFF & data[(offset + 1)]) << 8 | (0xFF & data[(offset + 2)]) << 16
				| (0xFF & data[(offset + 3)]) << 24;
	}

	// Builds a nine-patch chunk from the black marker pixels on the border of the asset image.
	protected static Drawable loadNinePatch(Context ctx, String fn) throws Exception {
		Drawable ret = null;
		InputStream is = ctx.getAssets().open(fn);
		Bitmap bitmap = BitmapFactory.decodeStream(is);

		// The chunk starts with a zeroed 32-byte header: the counts go in bytes 1 to 3 and the
		// padding at offsets 12, 16, 20 and 24. The div and color ints are appended after it.
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		for (int i = 0; i < 32; i++) {
			chunk.write(0);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int numXDivs = 0;
		int numYDivs = 0;

		// Reads the top guide row without its corner pixels; the image must be at least 3 pixels
		// wide, or the array access below fails.
		int[] pixels = new int[width - 2];
		bitmap.getPixels(pixels, 0, width, 1, 0, width - 2, 1);
		int lastColor = 0;
		boolean paddingLeft = pixels[0] == -16777216;
		boolean paddingRight = pixels[(pixels.length - 1)] == -16777216;
		// Each color change records a div, so the divs alternate between the start and end of
		// black runs. Example: with 8 guide pixels black at 2 to 5, the divs are 2 and 6.
		for (int x = 0; x < pixels.length; x++) {
			if (lastColor != pixels[x]) {
				numXDivs++;
				writeInt(chunk, x);
				lastColor = pixels[x];
			}
		}
		// A black run that reaches the last pixel gets a closing div at the row length.
		if (paddingRight) {
			numXDivs++;
			writeInt(chunk, pixels.length);
		}
		// The regions between divs; a black run touching either edge drops the empty region on
		// that side. With divs 2 and 6 and no edge runs, numColumns is 3.
		int numColumns = numXDivs + 1;
		if (paddingLeft)
			numColumns--;
		if (paddingRight) {
			numColumns--;
		}

		pixels = new int[height - 2];
		// The same scan runs down the left guide column, over rows 1 to height - 2.
		bitmap.getPixels(pixels, 0, 1, 0, 1, 1, height - 2);
		lastColor = 0;
		boolean paddingTop = pixels[0] == -16777216;
		boolean paddingBottom = pixels[(pixels.length - 1)] == -16777216;
		for (int y = 0; y < pixels.length; y++) {
			if (lastColor != pixels[y]) {
				numYDivs++;
				writeInt(chunk, y);
				lastColor = pixels[y];
			}
		}
		if (paddingBottom) {
			numYDivs++;
			writeInt(chunk, pixels.length);
		}
		int numRows = numYDivs + 1;
		if (paddingTop)
			numRows--;
		if (paddingBottom) {
			numRows--;
		}
		int numColors = numColumns * numRows;
		// Writes the value 1 for every region in the columns-by-rows grid.
		for (int i = 0; i < numColors; i++) {
			writeInt(chunk, 1);
		}
		byte[] chunkData = chunk.toByteArray();
		// Byte 0 is set to 1, and each count is cast to a single byte.
		chunkData[0] = 1;
		chunkData[1] = ((byte) numXDivs);
		chunkData[2] = ((byte) numYDivs);
		chunkData[3] = ((byte) numColors);

		writePadding(bitmap, chunkData);

		// A chunk is attached only if NinePatch accepts it. The image is then cropped by one pixel
		// on every side to drop the guide border, and the chunk is set on Bitmap's private
		// mNinePatchChunk field by reflection so getNinePatchChunk returns it.
		if (NinePatch.isNinePatchChunk(chunkData)) {
			Bitmap cropped = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);

			bitmap.recycle();
			bitmap = cropped;

			Field frequire;
			frequire = bitmap.getClass().getDeclaredField("mNinePatchChunk");
			frequire.setAccessible(true);
			frequire.set(bitmap, chunkData);
		}

		is.close();

		// With no chunk, the uncropped bitmap, guide border included, becomes a plain
		// BitmapDrawable.
		if (bitmap.getNinePatchChunk() == null) {
			ret = new BitmapDrawable(bitmap);
		} else {
			Rect padding = new Rect();

			byte[] chunkind = bitmap.getNinePatchChunk();

			// Padding is read back from the offsets that writePadding filled.
			padding.left = readInt(chunkind, 12);
			padding.right = readInt(chunkind, 16);
			padding.top = readInt(chunkind, 20);
			padding.bottom = readInt(chunkind, 24);
			ret = new NinePatchDrawable(ctx.getResources(), bitmap, bitmap.getNinePatchChunk(), padding, null);
		}
		return ret;
	}

	/**
	 * Fills the left and right padding from the bottom guide row, and the top and bottom padding
	 * from the right guide column; a field stays 0 when its line has no black pixel.
	 */
	private static void writePadding(Bitmap bitmap, byte[] chunkData) {
		int[] pixels = new int[bitmap.getWidth() - 2];

		bitmap.getPixels(pixels, 0, pixels.length, 1, bitmap.getHeight() - 1, pixels.length, 1);

		for (int i = 0; i < pixels.length; i++) {
			if (-16777216 == pixels[i]) {
				writeIntAt(chunkData, 12, i);
				break;
			}
		}

		for (int i = pixels.length - 1; i >= 0; i--) {
			if (-16777216 == pixels[i]) {
				writeIntAt(chunkData, 16, pixels.length - i - 2);
				break;
			}
		}

		pixels = new int[bitmap.getHeight() - 2];

		bitmap.getPixels(pixels, 0, 1, bitmap.getWidth() - 1, 0, 1, pixels.length);

		for (int i = 0; i < pixels.length; i++) {
			if (-16777216 == pixels[i]) {
				writeIntAt(chunkData, 20, i);
				break;
			}
		}

		for (int i = pixels.length - 1; i >= 0; i--) {
			if (-16777216 == pixels[i]) {
				writeIntAt(chunkData, 24, pixels.length - i - 2);
				break;
			}
		}
	}

	// Stamps the style bitmap along the line every "step" pixels, rotated to each segment's direction.
	private void drawAlongPath(Canvas canvas, List<PointF> vertex) {
		if ((vertex == null) || (vertex.size() == 0)) {
			return;
		}
		// Nothing is drawn until TextureCache holds a texture with a bitmap for styleId.
		TextureBitmap texture = TextureCache.get(styleId);
		if ((texture == null) || (texture.getBitmap() == null)) {
			return;
		}
		int w = texture.getWidth();
		int h = texture.getHeight();

		// Scales the texture so its height equals the stroke width: a 16 px tall texture on an 8
		// px line is drawn at 0.5.
		double s = getStrokeWidth() / h;

		// tr carries the distance walked since the last stamp across segments and stays below
		// step. A zero-length segment or one with a null end therefore always takes the first
		// branch, so distance is never 0 in the else branch.
		double tr = 0.0D;
		for (int j = 0; j < vertex.size() - 1; j++) {
			PointF pf1 = vertex.get(j);
			PointF pf2 = vertex.get(j + 1);

			double distance = 0.0D;
			if ((pf1 != null) && (pf2 != null))
				distance = Math.sqrt(Math.pow(pf1.x - pf2.x, 2.0D) + Math.pow(pf1.y - pf2.y, 2.0D));
			double curD = tr + distance;
			if (curD < step) {
				tr += distance;
			} else {
				double stp = step;
				// divNum is the segment length in steps, and cutD is the position of the next
				// stamp in steps. With step 20, tr 5 and distance 50, divNum is 2.5 and cutD is
				// 0.75, so stamps land 15 and 35 px in.
				double divNum = distance / stp;
				double cutD = (stp - tr) / stp;
				// acos gives 0 to 180 degrees from the x axis. Both branches turn it into 360
				// minus that value when the segment heads down the y-down screen, so
				// rotate(-angle) lines the texture's x axis up with the segment.
				double angle = 180.0D * Math.acos((pf2.x - pf1.x) / distance) / 3.141592653589793D;
				if ((pf2.x <= pf1.x) && (pf2.y >= pf1.y))
					angle = 180.0D - angle + 180.0D;
				else if ((pf2.x >= pf1.x) && (pf2.y >= pf1.y))
					angle = 360.0D - angle;
				while (cutD <= divNum) {
					canvas.save();
					canvas.translate((float) (pf1.x + cutD * (pf2.x - pf1.x) / divNum),
							(float) (pf1.y + cutD * (pf2.y - pf1.y) / divNum));

					canvas.scale((float) s, (float) s);
					canvas.rotate(-(float) angle);
					// Drawn centred on the stamp point, in the texture's own pixels before
					// scaling.
					canvas.drawBitmap(texture.getBitmap(), -w / 2, -h / 2, null);
					canvas.restore();
					// After the last stamp on this segment, the leftover length is carried
					// forward: in the example, (2.5 - 1.75) * 20 = 15 px.
					if (1.0D + cutD > divNum) {
						tr = (divNum - cutD) * step;
					}
					cutD += 1.0D;
				}
			}
		}
	}

	/**
	 * Appends val as four little-endian bytes; writeIntAt below overwrites them in place instead.
	 */
	private static void writeInt(OutputStream out, int val) throws IOException {
		out.write(val >> 0 & 0xFF);
		out.write(val >> 8 & 0xFF);
		out.write(val >> 16 & 0xFF);
		out.write(val >> 24 & 0xFF);
	}

	private static void writeIntAt(byte[] data, int offset, int val) {
		data[(offset + 0)] = ((byte) (val >> 0));
		data[(offset + 1)] = ((byte) (val >> 8));
		data[(offset + 2)] = ((byte) (val >> 16));
		data[(offset + 3)] = ((byte) (val >> 24));
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		List<PointF> vertex = new ArrayList<PointF>();
		// Nothing is drawn without points or with a stroke width of zero or less.
		if ((this.points == null) || (this.points.size() == 0) || (this.strokeWidth <= 0.0F)) {
			return;
		}
		
		Path p = new Path();

		// Each point is projected once; the screen points go both into the stroked path and into
		// vertex for drawAlongPath.
		com.tencent.mapsdk.raster.model.LatLng en = this.points.get(0);
		PointF op = this.projector.getProjection().toScreenLocation(en);
		vertex.add(op);
		p.moveTo(op.x, op.y);
		for (int i = 1; i < this.points.size(); i++) {
			en = this.points.get(i);
			op = this.projector.getProjection().toScreenLocation(en);
			vertex.add(op);
			p.lineTo(op.x, op.y);
		}

		Paint cpt = new Paint();
		cpt.setStyle(Paint.Style.STROKE);
		if (this.dashed) {
			int delta = (int) getStrokeWidth();
			// Dashes are 3 stroke widths on and 1 off, with the width truncated to an int: a 2.5
			// px line gives 6 on and 2 off.
			DashPathEffect effect = new DashPathEffect(new float[] { delta * 3, delta, delta * 3, delta }, 1.0F);
			cpt.setPathEffect(effect);
		} else {
			// Solid lines round their joints with a radius equal to the stroke width.
			CornerPathEffect effect = new CornerPathEffect(getStrokeWidth());
			cpt.setPathEffect(effect);
		}
		cpt.setAntiAlias(true);
		// The border is the same path drawn first with a wider stroke, so borderWidth shows on
		// each side: stroke 4 with border 1 gives a 6 px underlay.
		if (this.borderWidth > 0.0F) {
			cpt.setColor(this.borderColor);
			float bw = this.strokeWidth + 2.0F * this.borderWidth;
			cpt.setStrokeWidth(bw);
			canvas.drawPath(p, cpt);
		}
		cpt.setColor(getColor());
		cpt.setStrokeWidth(getStrokeWidth());
		canvas.drawPath(p, cpt);
		// Textures are stamped last, on top of the line.
		if ((this.styleId != null) && (this.styleId.length() > 0)) {
			drawAlongPath(canvas, vertex);
		}
		vertex.clear();
	}

	public int getColor() {
		return this.color;
	}

	@Override
	public void recycle() {
	}

	@Override
	public float getZIndex() {
		return this.scale;
	}

	@Override
	public boolean isVisible() {
		return this.filled;
	}

	@Override
	public boolean isReady() {
		boolean ready = false;
		// A line without bounds is never ready; when the visible bounds are unknown, it is always
		// ready.
		if (this.bounds == null) {
			return false;
		}
		LatLngBounds mapbound = this.projector.getProjection().getVisibleBounds();
		if (mapbound == null) {
			return true;
		}
		// Otherwise the line is ready when the visible area contains or overlaps its bounds.
		if (mapbound.contains(this.bounds)) {
			ready = true;
		} else if (this.bounds.intersects(mapbound)) {
			ready = true;
		}
		return ready;
	}
}
