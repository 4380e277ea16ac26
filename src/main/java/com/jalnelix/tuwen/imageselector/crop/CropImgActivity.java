/*
 * Crop screen. It shows an image in CropZoomableDrawee with a centred window of the requested
 * ratio, and on select cuts that window out of the full-size file. decodeCropBitmap does the work
 * on an io thread: it fetches the encoded bytes, reads the rotation, maps the window to image
 * pixels through computeCropRect, decodes only that region, turns it upright and passes it to
 * saveBitmap. The saved file's Uri goes back to the caller under RESULT_URI, which getResultUri
 * reads. showLoading and hideLoading share one dialog field that both the main and other threads
 * may touch.
 */
package com.jalnelix.tuwen.imageselector.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.ui.activity.LucBaseActivity;
import com.jalnelix.tuwen.ui.view.ProcessDialog;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.RectUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪页面
 */

public class CropImgActivity extends LucBaseActivity {
    /**
     * These keys are private, so createIntent is the only way to fill them.
     */
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_CROP_RATIO = "extra_crop_ratio";

    /**
     * Public so the caller can read the result; getResultUri wraps the lookup.
     */
    public static final String RESULT_URI = "result_uri";

    /**
     * ButterKnife.bind sets this field in onCreate, and it must be set before sendSureBroadcast
     * reads it.
     */
    @BindView(R.id.crop_drawee_view)
    CropZoomableDrawee cropDrawee;

    /**
     * Taken from EXTRA_URI and may be null or empty; onSelectClick refuses to crop in that case.
     */
    private String imageUri;

    /**
     * Non-null only between showLoading and hideLoading, because hideLoading clears it.
     */
    private ProcessDialog progressDialog;

    /**
     * ratio is crop width divided by height, since the view makes the window height equal to width
     * / ratio. For example, 1f gives a square and 2f a window half as tall as it is wide.
     */
    public static Intent createIntent(Context context, String uri, float ratio) {
        Intent intent = new Intent(context, CropImgActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_CROP_RATIO, ratio);
        return intent;
    }

    /**
     * 获取intent携带的uri
     */
    public static Uri getResultUri(Intent intent) {
        // Reads the Parcelable Uri that onSelectClick stored; returns null if the intent has none.
        return intent.getParcelableExtra(RESULT_URI);
    }

    @OnClick(R.id.txt_cancel)
    public void onCancelClick() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no Uri.
        finish();
    }

    @OnClick(R.id.txt_select)
    public void onSelectClick() {
        // With no source uri, only a toast is shown; no dialog appears and no work starts.
        if (TextUtils.isEmpty(imageUri)) {
            ToastUtils.showToast(this, "图片不存在");
            return;
        }

        showLoading();
        // decodeCropBitmap runs on io, and observeOn moves the result to the main thread so
        // setResult, finish and the toasts run on the UI thread. Both the success and error paths
        // hide the dialog first.
        decodeCropBitmap().observeOn(AndroidSchedulers.mainThread()).subscribe(
                uri -> {
                    hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_URI, uri);
                    setResult(RESULT_OK, intent);
                    finish();
                },
                throwable -> {
                    hideLoading();
                    ToastUtils.showToast(this, ErrorUtils.getErrorMessage(this, throwable));
                });
    }

    public void showLoading() {
        // The dialog is created lazily and made non-cancelable, so back or an outside tap cannot
        // close it while the crop runs.
        if (progressDialog == null) {
            progressDialog = new ProcessDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Off the main thread the show is posted to the UI thread. The runnable rechecks the field
        // because hideLoading may clear it before the post runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            });
        } else {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null) {
            // The field is cleared before dismissing, so a second hideLoading does nothing and the
            // next showLoading builds a new dialog. temp keeps the dismiss aimed at this dialog.
            ProcessDialog temp = progressDialog;
            progressDialog = null;

            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(DismissRunnable.create(temp));
            } else {
                temp.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_circle);
        // Binding must come before sendSureBroadcast, which reads cropDrawee.
        ButterKnife.bind(this);

        sendSureBroadcast();
        showCropImage();
    }

    /**
     * Reads both extras. A missing ratio falls back to the view's current one through
     * applyPending, which is 1f on a fresh view, so the window stays square.
     */
    private void sendSureBroadcast() {
        imageUri = getIntent().getStringExtra(EXTRA_URI);
        float cropRatio = getIntent().getFloatExtra(EXTRA_CROP_RATIO, cropDrawee.applyPending());
        cropDrawee.setCropRatio(cropRatio);
    }

    private void showCropImage() {
        // A missing uri is passed to the view as a null Uri rather than parsed.
        cropDrawee.setImageUri(imageUri == null ? null : Uri.parse(imageUri));
    }

    /**
     * 裁剪图片,耗时操作
     *
     * @return 返回裁剪后的图片Uri
     */
    private Observable<Uri> decodeCropBitmap() {
        // The chain is cold: nothing runs until onSelectClick subscribes. Both map steps then run
        // in order on the io scheduler.
        return Observable.just(imageUri)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(uriString -> {
                    CloseableReference<PooledByteBuffer> pooledByteBufferRef = null;
                    PooledByteBufferInputStream is = null;
                    try {
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(uriString))
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                        pooledByteBufferRef = BitmapLoader.fetchEncoded(request);

                        // A null reference means no bytes were found for the uri, so it is
                        // reported as a missing file.
                        if (pooledByteBufferRef == null) {
                            throw new ErrorUtils.MessageException("图片文件不存在");
                        }

                        // EncodedImage keeps its own clone of the reference, so closing it later
                        // leaves pooledByteBufferRef open for the stream. parseMetaData fills in
                        // width, height and rotation.
                        EncodedImage encodedImage = new EncodedImage(pooledByteBufferRef);
                        encodedImage.parseMetaData();

                        // Fresco reports -1 when it cannot determine the rotation, so the crop
                        // stops here.
                        if (encodedImage.getRotationAngle() == -1) {
                            encodedImage.close();
                            throw new ErrorUtils.MessageException("图片角度为负值");
                        }

                        final int rotationAngle = encodedImage.getRotationAngle();
                        encodedImage.close();
                        int imageWidth = encodedImage.getWidth();
                        int imageHeight = encodedImage.getHeight();

                        // For 90 and 270 the stored size is swapped so it describes the image as
                        // shown. For example, a 4000x3000 file tagged 90 becomes 3000x4000. 0 and
                        // 180 keep the size unchanged.
                        switch (rotationAngle) {
                            case 0:
                                break;
                            case 90:
                            case 270:
                                // XOR swap without a temporary. Trace with w=4, h=3: w becomes 7,
                                // h becomes 4, then w becomes 3.
                                imageWidth ^= imageHeight;
                                imageHeight ^= imageWidth;
                                imageWidth ^= imageHeight;
                                break;
                            case 180:
                                break;
                            default:
                                // Any angle that is not a quarter turn, such as 45, is rejected.
                                throw new ErrorUtils.MessageException("图片角度错误");
                        }

                        is = new PooledByteBufferInputStream(pooledByteBufferRef.get());
                        // The decoder's width and height are the file's stored size before
                        // rotation, which is why the rect is rotated before it is clamped against
                        // them.
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, true);
                        // 获取待截取矩形区域相对于图片自身左上角的相对坐标
                        RectF relativeRect = computeCropRect(imageWidth, imageHeight);
                        Rect rect = new Rect();
                        // 计算截取矩形区域
                        relativeRect.round(rect);
                        // 按旋转角度换算截取区域的坐标
                        RectUtils.rotateRect(rect, imageWidth, imageHeight, rotationAngle);
                        // The rect is clamped to the stored image, since rounding and rotation can
                        // push an edge just past it and the region must lie inside the file.
                        rect.left = rect.left < 0 ? 0 : rect.left;
                        rect.top = rect.top < 0 ? 0 : rect.top;
                        rect.right = rect.right > decoder.getWidth() ? decoder.getWidth() : rect.right;
                        rect.bottom = rect.bottom > decoder.getHeight() ? decoder.getHeight() : rect.bottom;

                        // A rect that collapses to zero or negative size after clamping, for
                        // example when the window lies outside the image, is reported as a size
                        // error.
                        if (rect.width() <= 0 || rect.height() <= 0) {
                            throw new ErrorUtils.MessageException("裁剪图片大小异常");
                        }

                        // The longest side sets the downsample factor so the decoded long side
                        // stays near 1200 pixels. For example, 3000 gives 2, about 1500 pixels,
                        // while 1000 gives 0, which is raised to 1 so small crops decode at full
                        // size.
                        int maxWidth = Math.max(rect.right - rect.left, rect.bottom - rect.top);
                        int sampleSize = maxWidth / 1200;

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inSampleSize = sampleSize;
                        options.inSampleSize = options.inSampleSize == 0 ? 1 : options.inSampleSize;

                        Bitmap bitmap = decoder.decodeRegion(rect, options);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // The region is decoded in the file's stored orientation, so a non-zero
                        // angle is redrawn upright onto a new bitmap.
                        if (rotationAngle != 0) {
                            Canvas canvas = new Canvas();
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();

                            // Odd quarter turns swap the output width and height: 90 gives 1 and
                            // 270 gives 3. 180 gives 2 and keeps them.
                            if (((rotationAngle / 90) & 0x01) != 0) {
                                w = bitmap.getHeight();
                                h = bitmap.getWidth();
                            }

                            Bitmap rotationBitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
                            canvas.setBitmap(rotationBitmap);

                            Matrix matrix = new Matrix();
                            // The bitmap rotates about its own centre, then shifts so that centre
                            // lands on the target's centre. For example, a 400x300 region at 90
                            // rotates into x 50..350, y -50..350, and the shift of (-50, 50) moves
                            // it to 0..300 by 0..400, filling the 300x400 target.
                            matrix.postRotate(rotationAngle,
                                    bitmap.getWidth() >> 1,
                                    bitmap.getHeight() >> 1);
                            matrix.postTranslate((rotationBitmap.getWidth() - bitmap.getWidth()) / 2,
                                    (rotationBitmap.getHeight() - bitmap.getHeight()) / 2);
                            canvas.drawBitmap(bitmap, matrix, paint);

                            // The unrotated source is freed once drawn; only the rotated copy
                            // continues down the chain.
                            bitmap.recycle();
                            bitmap = rotationBitmap;
                        }

                        return bitmap;
                    } catch (Exception e) {
                        // A MessageException passes through so its specific text reaches the
                        // toast. Any other failure is logged and replaced with a generic crop
                        // error.
                        if (e instanceof ErrorUtils.MessageException) {
                            throw e;
                        } else {
                            e.printStackTrace();
                            throw new ErrorUtils.MessageException("裁剪异常");
                        }
                    } finally {
                        // This runs on every path. The bitmap is already decoded by now, so the
                        // stream and buffer reference are released even on success.
                        Closeables.closeQuietly(is);
                        CloseableReference.closeSafely(pooledByteBufferRef);
                    }
                })
                .map(bitmap -> saveBitmap(bitmap));
    }

    /**
     * @param imageW 图片真实宽度
     * @param imageH 图片真实高度
     */
    private RectF computeCropRect(int imageW, int imageH) {
        RectF result = new RectF();

        Matrix imageMatrix = new Matrix();

        RectF imageBounds = new RectF();
        RectF viewBounds = new RectF();
        RectF layoutBounds = new RectF();

        imageMatrix.reset();

        cropDrawee.getImageBounds(imageBounds);
        cropDrawee.getLayoutBounds(layoutBounds);
        cropDrawee.getViewBounds(viewBounds);

        cropDrawee.computeMatrix(layoutBounds, imageBounds, viewBounds, imageMatrix);

        // The zoom is post-concatenated so it applies after the base fit, the same order the view
        // draws in.
        imageMatrix.postConcat(cropDrawee.getZoomMatrix());

        // 计算待截取区域相对于图片原始位置的矩形坐标
        cropDrawee.inverseTransformRect(imageBounds, viewBounds, imageMatrix, result);

        // 计算图片被放大缩小的倍数
        float scale = imageW / imageBounds.width();
        // A single factor taken from the width is applied to both axes, which holds when
        // imageBounds keeps the image's aspect ratio. For example, imageW 4000 over a bounds width
        // of 1000 gives 4, so a window edge span of 100..600 becomes 400..2400.
        result.left *= scale;
        result.right *= scale;
        result.top *= scale;
        result.bottom *= scale;

        // 修正截取区域
        result.left = result.left < 0 ? 0 : result.left;
        result.top = result.top < 0 ? 0 : result.top;
        // The window can reach past the image when zoomed out or panned, so the rect is clamped to
        // 0..imageW by 0..imageH.
        result.right = result.right > imageW ? imageW : result.right;
        result.bottom = result.bottom > imageH ? imageH : result.bottom;

        return result;
    }

    /**
     * The path is the storage root, then img_crop/, then the name. The folder may not exist yet;
     * saveBitmap creates it.
     */
    private File getCropFile(Context context, String origFileName) {
        String dirPath = StorageUtils.getStorageRoot(TuWenApp.getInstance());
        return new File(dirPath, "img_crop/" + origFileName);
    }

    /**
     * Names the file after the current millisecond, writes a JPEG at quality 80 and returns its
     * file Uri. A null bitmap returns a null Uri and writes nothing. An IOException becomes a
     * MessageException, which reaches the error toast.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        Uri resultUri = null;
        if (bitmap != null) {
            String path = getCropFile(TuWenApp.getInstance(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            resultUri = UriHelper.toFileUri(path);

            FileOutputStream fos = null;
            try {
                File file = new File(path);
                // img_crop may not exist on first use, so the parent folder is made before the
                // file.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw new ErrorUtils.MessageException("保存图片失败");
            } finally {
                if (fos != null) {
                    try {
                        // A failed close is only logged, because the data was already flushed.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultUri;
    }
}
