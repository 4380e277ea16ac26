/*
 * Crops an image off the main thread and hands back the saved result. cropBitmap reads the encoded
 * bytes for the Uri and checks their EXIF rotation. It decodes only the part of the image that
 * displayRect covers, at a reduced sample size, and turns that part upright. It then draws it with
 * the user's flip and rotation into a bitmap sized from cropRect. BitmapSaver saves that bitmap on
 * the io scheduler, and the Uri reaches CropResultSubscriber on the main thread.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.BitmapSaver;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.RectUtils;
import com.qualator.wdimage.imagelib.util.GeometryUtil;

import io.reactivex.Observable;

public class CropPresenter extends BasePresenter<HasPresenter> {

    /**
     * rotate is in degrees: Matrix.postRotate takes it directly and scaleToFit gets it converted
     * to radians. displayRect, rounded to whole pixels and passed through rotateRect, picks the
     * decode region. cropRect's width and height, times the fitted scale, size the output.
     */
    public void cropBitmap(Uri source,RectF cropRect,RectF displayRect,float rotate,boolean flipHorizontal,boolean flipVertical){
        // A null or zero-width rect ends the call silently: nothing is scheduled and the
        // subscriber never hears back. Zero height is not checked here.
        if (cropRect==null || cropRect.width()==0 || displayRect==null || displayRect.width()==0)return;
        // Any failure in this chain is thrown as IllegalArgumentException. The decoded bitmap then
        // goes to BitmapSaver.saveBitmap, and the subscriber receives the resulting Uri.
        Observable.just(source)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(uri -> {
                    Bitmap result = null;
                    CloseableReference<PooledByteBuffer> bufferRef = null;
                    PooledByteBufferInputStream sourceStream = null;
                    try {
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                        // A null reference means nothing could be fetched, and it is reported as a
                        // missing file.
                        bufferRef = BitmapLoader.fetchEncoded(request);
                        if (bufferRef == null) throw new IllegalArgumentException("file not exists");
                        EncodedImage encodedImage = new EncodedImage(bufferRef);
                        encodedImage.parseMetaData();
                        // After parseMetaData, an angle of -1 is rejected as incomplete data. The
                        // EncodedImage is closed on both paths, and bufferRef is still closed in
                        // finally.
                        if (encodedImage.getRotationAngle()==-1){
                            encodedImage.close();
                            throw new IllegalArgumentException("img not finished");
                        }
                        int degree = encodedImage.getRotationAngle();
                        encodedImage.close();

                        // Only the four quarter turns are accepted; any other angle fails the
                        // whole crop.
                        switch (degree){
                            case 0:
                            case 90:
                            case 180:
                            case 270:
                                break;
                            default:
                                throw new IllegalArgumentException("degree error");
                        }

                        sourceStream = new PooledByteBufferInputStream(bufferRef.get());
                        // The decoder reads from the pooled buffer, so sourceStream and bufferRef
                        // must stay open until decodeRegion is done. The finally block closes them
                        // after the whole map step.
                        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(sourceStream, true);

                        Rect preSelectRect = new Rect();
                        displayRect.round(preSelectRect);

                        // degree%180 is 0 for 0 and 180, so only 90 and 270 pass the decoder's
                        // width and height to rotateRect in swapped order.
                        if (degree%180==0)
                            RectUtils.rotateRect(preSelectRect,bitmapRegionDecoder.getWidth(),bitmapRegionDecoder.getHeight(),degree);
                        else
                            RectUtils.rotateRect(preSelectRect,bitmapRegionDecoder.getHeight(),bitmapRegionDecoder.getWidth(),degree);

                        // Clamp the region to the decoder's image so decodeRegion is never asked
                        // for pixels outside it.
                        preSelectRect.left = preSelectRect.left < 0 ? 0 : preSelectRect.left;
                        preSelectRect.top = preSelectRect.top < 0 ? 0 : preSelectRect.top;
                        preSelectRect.right = preSelectRect.right > bitmapRegionDecoder.getWidth() ? bitmapRegionDecoder.getWidth() : preSelectRect.right;
                        preSelectRect.bottom = preSelectRect.bottom > bitmapRegionDecoder.getHeight() ? bitmapRegionDecoder.getHeight() : preSelectRect.bottom;
                        int maxWidth = Math.max(preSelectRect.right-preSelectRect.left, preSelectRect.bottom-preSelectRect.top);
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Sample size is the longer side of the region divided by 1080. A 4000 px
                        // region gives 3, while anything under 1080 px gives 0, which the next
                        // line raises to 1 (full size).
                        opt.inSampleSize = maxWidth / 1080;
                        opt.inSampleSize = opt.inSampleSize==0 ? 1 : opt.inSampleSize;
                        Bitmap preSelectBitmap = bitmapRegionDecoder.decodeRegion(preSelectRect, opt);

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // Redraw the decoded region upright. For 90 and 270, where (degree/90)&1
                        // is 1, the target swaps width and height. The matrix rotates about the
                        // source centre, then shifts by half the size difference so the centres
                        // meet. For example, a 400x300 region at 90 becomes 300x400 with a shift
                        // of (-50, 50).
                        if (degree!=0){
                            Canvas canvas = new Canvas();
                            int rotateWidthPath = preSelectBitmap.getWidth();
                            int rotateHeightPath = preSelectBitmap.getHeight();

                            if (((degree/90) & 1)!=0){
                                rotateWidthPath = preSelectBitmap.getHeight();
                                rotateHeightPath = preSelectBitmap.getWidth();
                            }

                            Bitmap rotatedBitmap = Bitmap.createBitmap(rotateWidthPath, rotateHeightPath, preSelectBitmap.getConfig());
                            canvas.setBitmap(rotatedBitmap);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degree,preSelectBitmap.getWidth()>>1,preSelectBitmap.getHeight()>>1);
                            matrix.postTranslate((rotatedBitmap.getWidth()-preSelectBitmap.getWidth())/2,(rotatedBitmap.getHeight()-preSelectBitmap.getHeight())/2);
                            canvas.drawBitmap(preSelectBitmap,matrix,paint);
                            // The unrotated bitmap has been drawn into the new one and is not used
                            // again.
                            preSelectBitmap.recycle();
                            preSelectBitmap = rotatedBitmap;
                        }


                        // scaleToFit takes the angle in radians, so 90 degrees arrives as PI/2.
                        double scale = GeometryUtil.scaleToFit(cropRect, new RectF(0, 0, preSelectBitmap.getWidth(), preSelectBitmap.getHeight()), rotate / 180f * Math.PI);

                        // Output size is cropRect times that factor, truncated to whole pixels.
                        result = Bitmap.createBitmap((int) (cropRect.width() * scale), (int) (cropRect.height() * scale), preSelectBitmap.getConfig());
                        Canvas canvas = new Canvas(result);

                        Matrix matrix = new Matrix();
                        // Flip first, then rotate, both about the bitmap centre, then translate
                        // that centre onto the output's centre. With both a flip and a non-180
                        // rotation, swapping the first two steps would give a different image.
                        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, preSelectBitmap.getWidth() >> 1, preSelectBitmap.getHeight() >> 1);
                        matrix.postRotate(rotate, preSelectBitmap.getWidth() >> 1, preSelectBitmap.getHeight() >> 1);
                        matrix.postTranslate((result.getWidth() - preSelectBitmap.getWidth()) / 2, (result.getHeight() - preSelectBitmap.getHeight()) / 2);
                        canvas.drawBitmap(preSelectBitmap, matrix, paint);
                        // The source bitmap is not used after this draw.
                        preSelectBitmap.recycle();
                    } catch (Exception e) {
                        throw new IllegalArgumentException(e.getMessage());
                    }finally {
                        // Runs whether the map step succeeds or fails, releasing the stream and
                        // the pooled buffer reference.
                        Closeables.closeQuietly(sourceStream);
                        CloseableReference.closeSafely(bufferRef);
                    }
                    // result is non-null here, since every path that would leave it unset throws
                    // first.
                    return result;
                })
                .map(BitmapSaver::saveBitmap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CropResultSubscriber(this,nextRequestId(),true,true));
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return HasPresenter.class;
    }
}
