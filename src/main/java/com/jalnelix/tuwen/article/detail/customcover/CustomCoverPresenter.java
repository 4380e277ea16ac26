/*
 * Presenter behind the custom cover screen: it turns the region a user framed in a zoomable drawee
 * into an uploaded cover image, and checks whether a chosen cover is animated. cropImage runs on
 * the IO scheduler, decodes only the framed region of the source, turns it upright, saves it as a
 * JPEG under the storage root, recompresses it into the temp directory, uploads it and emits the
 * remote URL. computeCropRect supplies that region by inverting the drawee's display matrix.
 * loadCover sets the animated flag on a background thread and reports an animated cover to the
 * view on the main thread.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.content.Context;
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
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.RectUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.upload.api.UploadApi;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A presenter for {@link CustomCoverView}
 *
 */
public class CustomCoverPresenter extends BasePresenter<CustomCoverView> {

    private Context context;
    /**
     * Written by loadCover's background step and read in its main-thread callback; false until a
     * cover has been checked.
     */
    private boolean animated = false;

    public CustomCoverPresenter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return CustomCoverView.class;
    }

    /**
     * Runs the crop, save and upload steps in sequence on the scheduler passed to subscribeOn(); any step's
     * MessageException ends the chain with that message.
     */
    Observable<String> cropImage(String srcUri, CustomCoverZoomableDrawee zoomableDrawee) {
        // RxJava 2 rejects a null returned from map, so a null from saveBitmap or uploadImage ends
        // the chain with an error instead of emitting a value.
        return Observable.just(srcUri)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(uriStr -> {
                    // crop image
                    Bitmap bitmap = null;
                    // Declared outside the try so the finally block can release them on every
                    // path, including a throw.
                    CloseableReference<PooledByteBuffer> rc = null;
                    PooledByteBufferInputStream bufferInputStream = null;
                    try {
                        rc = BitmapLoader.fetchEncoded(ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(uriStr))
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build());
                        EncodedImage encodedImage;
                        int rotationAngle = 0;
                        int finalImageWidth;
                        int finalImageHeight;
                        int targetWidth;

                        // A null reference means no encoded bytes could be fetched, which is
                        // reported as a missing file.
                        if (rc == null) {
                            throw new ErrorUtils.MessageException("图片文件不存在");
                        }
                        encodedImage = new EncodedImage(rc);
                        encodedImage.parseMetaData();
                        // Fresco uses -1 for an unknown rotation, so the crop cannot be mapped and
                        // is refused.
                        if (encodedImage.getRotationAngle() == -1) {
                            encodedImage.close();
                            throw new ErrorUtils.MessageException("图片角度为负值");
                        }
                        rotationAngle = encodedImage.getRotationAngle();
                        // Closing encodedImage does not close rc, which the decoder still reads
                        // below and the finally block closes; width and height stay available
                        // because they were parsed above.
                        encodedImage.close();
                        finalImageWidth = encodedImage.getWidth();
                        finalImageHeight = encodedImage.getHeight();
                        switch (rotationAngle) {
                            case 0:
                            case 180:
                                break;
                            // For 90 and 270 the displayed image is the stored one turned a
                            // quarter, so its sides are swapped through a sum: 4000x3000 gives
                            // targetWidth 7000, then height 4000 and width 3000.
                            case 90:
                            case 270:
                                // swap width and height
                                targetWidth = finalImageWidth + finalImageHeight;
                                finalImageHeight = targetWidth - finalImageHeight;
                                finalImageWidth = targetWidth - finalImageHeight;
                                break;
                            // Only multiples of 90 are accepted, because the rotation mapping and
                            // the quarter-turn test below assume them.
                            default:
                                throw new ErrorUtils.MessageException("图片角度错误");
                        }
                        bufferInputStream = new PooledByteBufferInputStream(rc.get());
                        // The region decoder reads straight from the pooled buffer, so only the
                        // cropped area is ever decoded.
                        BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(bufferInputStream, true);
                        // The crop is computed in displayed, rotated image coordinates and then
                        // mapped into the decoder's orientation below.
                        RectF cropRect = computeCropRect(zoomableDrawee, finalImageWidth, finalImageHeight);
                        Rect rect = new Rect();
                        cropRect.round(rect);
                        RectUtils.rotateRect(rect, finalImageWidth, finalImageHeight, rotationAngle);
                        // Rounding and the rotation mapping can push edges past the stored image,
                        // so the rectangle is clamped to the decoder's own bounds.
                        rect.left = rect.left < 0 ? 0 : rect.left;
                        rect.top = rect.top < 0 ? 0 : rect.top;
                        rect.right = rect.right > regionDecoder.getWidth() ? regionDecoder.getWidth() : rect.right;
                        rect.bottom = rect.bottom > regionDecoder.getHeight() ? regionDecoder.getHeight() : rect.bottom;
                        // A rectangle that is empty after clamping, such as a crop framed entirely
                        // outside the image, cannot be decoded.
                        if ((rect.width() <= 0) || (rect.height() <= 0)) {
                            throw new ErrorUtils.MessageException("裁剪图片大小异常");
                        }
                        int maxEdge = Math.max(rect.right - rect.left, rect.bottom - rect.top);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Scales large crops down toward a 1200 pixel edge: a 3000 pixel edge
                        // gives 3000 / 1200 = 2, while a 1000 pixel edge gives 0, which becomes 1
                        // so the region is decoded at full size.
                        options.inSampleSize = maxEdge / 1200;
                        options.inSampleSize = options.inSampleSize == 0 ? 1 : options.inSampleSize;
                        bitmap = regionDecoder.decodeRegion(rect, options);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        // The region was decoded in stored orientation, so it is turned by the
                        // same angle to match what the user saw.
                        if (rotationAngle != 0) {
                            Canvas canvas = new Canvas();
                            targetWidth = bitmap.getWidth();
                            finalImageHeight = bitmap.getHeight();
                            // True for 90 and 270 (1 and 3 are odd) and false for 180 (2 is even);
                            // only quarter turns swap the result's sides.
                            if ((rotationAngle / 90 & 1) != 0) {
                                targetWidth = bitmap.getHeight();
                                finalImageHeight = bitmap.getWidth();
                            }
                            Bitmap result = Bitmap.createBitmap(targetWidth, finalImageHeight, bitmap.getConfig());
                            canvas.setBitmap(result);
                            Matrix matrix = new Matrix();
                            // Rotating about the bitmap centre and then shifting by half the size
                            // difference centres it in the result: an 800x600 region at 90 degrees
                            // lands at x 100..700, y -100..700, and the shift of (-100, 100) moves
                            // it onto the 600x800 result.
                            matrix.postRotate(rotationAngle, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
                            matrix.postTranslate((result.getWidth() - bitmap.getWidth()) / 2, (result.getHeight() - bitmap.getHeight()) / 2);
                            canvas.drawBitmap(bitmap, matrix, paint);
                            // The unrotated bitmap is no longer needed once drawn, so its memory
                            // is freed before result replaces it.
                            bitmap.recycle();
                            bitmap = result;
                        }
                    } catch (Exception e) {
                        // A MessageException already carries the message for the user and is
                        // rethrown as is; any other failure is logged and replaced by a generic
                        // crop error.
                        if (e instanceof ErrorUtils.MessageException) {
                            throw e;
                        } else {
                            e.printStackTrace();
                            throw new ErrorUtils.MessageException("裁剪异常");
                        }
                    } finally {
                        Closeables.closeQuietly(bufferInputStream);
                        CloseableReference.closeSafely(rc);
                    }
                    return bitmap;
                })
                .map(bitmap -> saveBitmap(bitmap))
                .map(uri -> uploadImage(uri));
    }

    /**
     * Rebuilds the drawee's display matrix (layout fit, then zoom), maps the view bounds back
     * through its inverse to get the visible area in drawee image units, then scales that to
     * pixels of the rotated image.
     */
    private RectF computeCropRect(CustomCoverZoomableDrawee zoomableDrawee, int imageWidth, int imageHeight) {
        RectF cropRect = new RectF();
        Matrix imageMatrix = new Matrix();
        RectF imageBounds = new RectF();
        RectF imageLayoutBounds = new RectF();
        RectF viewBounds = new RectF();
        imageMatrix.reset();
        zoomableDrawee.getImageBounds(imageBounds);
        zoomableDrawee.getLayoutBounds(imageLayoutBounds);
        zoomableDrawee.getViewBounds(viewBounds);
        zoomableDrawee.computeMatrix(imageLayoutBounds, imageBounds, viewBounds, imageMatrix);
        imageMatrix.postConcat(zoomableDrawee.getZoomMatrix());
        zoomableDrawee.inverseTransformRect(imageBounds, viewBounds, imageMatrix, cropRect);
        // Uses the width ratio for both axes: a 3000 pixel wide image laid out 1000 units wide
        // gives 3.0, so a crop edge at 200 becomes 600.
        float scaleFactor = imageWidth / imageBounds.width();
        cropRect.left *= scaleFactor;
        cropRect.right *= scaleFactor;
        cropRect.top *= scaleFactor;
        cropRect.bottom *= scaleFactor;
        // Panning past an edge leaves part of the view outside the image, so the rectangle is cut
        // to the image's own bounds.
        cropRect.left = cropRect.left < 0 ? 0 : cropRect.left;
        cropRect.top = cropRect.top < 0 ? 0 : cropRect.top;
        cropRect.right = cropRect.right > imageWidth ? imageWidth : cropRect.right;
        cropRect.bottom = cropRect.bottom > imageHeight ? imageHeight : cropRect.bottom;
        return cropRect;
    }

    private File getCropFile(Context context, String filename) {
        String storageRoot = StorageUtils.getStorageRoot(TuWenApp.getInstance());
        // Places the file in an img_crop folder under the storage root; saveBitmap creates that
        // folder when it does not exist.
        return new File(storageRoot, "img_crop/" + filename);
    }

    @WorkerThread
    private Uri saveBitmap(Bitmap bitmap) {
        // Stays null when no bitmap is given, which is what the caller then receives.
        Uri saveUri = null;
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                // file path
                String filename = System.currentTimeMillis() + ".jpg";
                File saveFile = getCropFile(TuWenApp.getInstance(), filename);
                String filePath = saveFile.getAbsolutePath();
                // file
                saveUri = UriHelper.toFileUri(filePath);
                File file = new File(filePath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // save
                out = new FileOutputStream(file);
                // Writes JPEG at quality 80, whatever the source format was, which is why the name
                // ends in .jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is turned into a user message here; other exceptions pass
                // through unchanged.
                throw new ErrorUtils.MessageException("保存图片失败");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saveUri;
    }

    @WorkerThread
    private String uploadImage(@NonNull Uri oriUri) {
        // image process
        String ext = "";
        try {
            String filename = new File(oriUri.getPath()).getName();
            // Takes the text after the last dot: "171.jpg" gives "jpg", and a name with no dot
            // gives the whole name, since lastIndexOf returns -1 and the substring then starts at
            // 0.
            ext = filename.substring(filename.lastIndexOf('.') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            ext = "png";
        }
        // Without a temp directory nothing is recompressed or uploaded, and null is returned.
        String outputRootDir = StorageUtils.getTempDir(context);
        if (outputRootDir != null) {
            File outputFile = new File(outputRootDir, UUID.randomUUID() + "." + ext);
            String outputPath = outputFile.getAbsolutePath();
            Uri outputUri = UriHelper.toFileUri(outputPath);
            String outputPathStr = outputUri.toString();
            try {
                // Limits the result to 1200 pixels and to a twelfth of the maximum heap; a 192 MB
                // heap allows 16 MB.
                int maxPixels = 1200;
                float maxMemory = Runtime.getRuntime().maxMemory();
                outputFile = ImageUtils.compressImageToFile(
                        oriUri.getPath(),
                        outputPathStr,
                        new NoopBitmapPostprocessor(CustomCoverPresenter.this),
                        maxPixels,
                        maxMemory / 12.0F
                );
                // Compression that returns no file, or a file that was not written, returns null
                // before any upload is attempted.
                if ((outputFile == null) || (!outputFile.exists())) {
                    return null;
                }
            } catch (Exception e) {
                // Other compression errors are only logged, and the method still goes on to upload
                // from outputPathStr.
                e.printStackTrace();
            }
            // outputPathStr comes from a file URI and so is not empty here; oriUri then points at
            // the recompressed file.
            oriUri = TextUtils.isEmpty(outputPathStr) ? oriUri : Uri.parse(outputPathStr);
            // upload
            List<String> resultList = new ArrayList<>();
            String id = UploadApi.newRandomId();
            UploadApi.uploadImage(TuWenApp.getInstance(), id, new File(oriUri.getPath()), new UploadResultCollector(CustomCoverPresenter.this, resultList), new UploadResultTypeReference(CustomCoverPresenter.this));
            // Exactly one URL is required; none or several give null.
            return (resultList.size() == 1) ? resultList.get(0) : null;
        } else {
            return null;
        }
    }

    /**
     * Does nothing for a null coverUri; a failed load is only logged and leaves the view
     * unchanged.
     */
    void loadCover(String coverUri) {
        if (coverUri != null) {
            Observable.just(coverUri)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(uri -> BitmapLoader.loadEncodedImage(Uri.parse(uri)))
                    .doOnNext(bitmapEncodedImage -> {
                        if (ObjectUtils.equalsSafe(coverUri, coverUri)) {
                            // Runs on the IO thread, before the switch to the main thread, so the
                            // flag is already set when the subscriber reads it.
                            animated = !BitmapLoader.isStaticImage(bitmapEncodedImage);
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(bitmapEncodedImage -> {
                        // Toast and view call need the main thread, which observeOn provides.
                        if (animated) {
                            ToastUtils.showToast(context, "封面不支持动图");
                            getView().showAnimationNotSupported();
                        }
                    }, throwable -> throwable.printStackTrace());
        }
    }

}
