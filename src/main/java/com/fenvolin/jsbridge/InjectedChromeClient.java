/*
 * WebChromeClient that forwards load progress to an optional listener, treats JavaScript prompt()
 * messages prefixed "hybrid" or "kdbridge" as bridge calls, and answers HTML file inputs with a
 * camera-or-gallery picker. A file request stores the page's callback, selectImage shows the
 * picker, and the chosen branch checks permissions and starts the camera or gallery, or hands off
 * to JsBridgeManager's router or permission handler. The host must forward onActivityResult so
 * that the resulting Uri reaches callBack. The two pending callbacks are shared state: one request
 * is served at a time, and callBack clears them after answering.
 */
package com.fenvolin.jsbridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvolin.compat.permission.PermissionRequest;
import com.fenvolin.jsbridge.util.ImageUtils;
import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.lib.jsbridge.dispatch.JsBridge;
import com.qualator.lib.jsbridge.handler.JsInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InjectedChromeClient extends WebChromeClient {
    /**
     * 图片上传回调
     */
    private ValueCallback<Uri> mUploadMessage;
    private final String TAG = "InjectedChromeClient";
    /**
     * Set by onShowFileChooser, the API 21+ path; answered with a one-element array, or with null.
     */
    private ValueCallback<Uri[]> mUploadCallbacks;

    public final static int FILE_CHOOSER_RESULT_CODE = 1;
    private AlertDialog mAlertDialog;

    private JsInvoker mRequestHandler;
    private WDWebView.ProgressListener mOnProgressChangeListener;

    Context mContext;

    /**
     * Device model names, matched exactly against Build.MODEL, for which picking is refused;
     * filled only by the one-argument constructor.
     */
    private List<String> mDeviceBlackList = new ArrayList<>();
    private WebChromeClient.FileChooserParams mFileChooserParams;
    private JsCallJava mJsCallJava = new JsCallJava();


    /**
     * Loads the blacklist from the "upload_img_black_list" config entry, and a null or empty array
     * leaves it empty; mRequestHandler stays null until setRequestHandler is called.
     */
    public InjectedChromeClient(Context context) {
        this.mContext = context;
        String[] deviceBlackStrings = ConfigCenter.getInstance().getConfig("upload_img_black_list", String[].class);
        if (deviceBlackStrings != null && deviceBlackStrings.length > 0) {
            mDeviceBlackList.addAll(Arrays.asList(deviceBlackStrings));
        }
    }

    /**
     * This constructor does not read the blacklist, so isInBlackList is always false for clients
     * built with it.
     */
    public InjectedChromeClient(Context context, JsInvoker requestHandler) {
        this.mContext = context;
        this.mRequestHandler = requestHandler;
    }

    public void setRequestHandler(JsInvoker handler) {
        this.mRequestHandler = handler;
    }

    public WDWebView.ProgressListener getOnProgressChangeListener() {
        return mOnProgressChangeListener;
    }

    public void setOnProgressChangeListener(WDWebView.ProgressListener mOnProgressChangeListener) {
        this.mOnProgressChangeListener = mOnProgressChangeListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mOnProgressChangeListener != null) {
            mOnProgressChangeListener.onProgress(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message)) {
            if (message.startsWith("hybrid")) {
                ut(message);
                result.confirm(mJsCallJava.call(view, message));
                result.cancel();
                return true;
            } else if (message.startsWith("kdbridge")) {
                ut(message);
                JsBridge.getInstance().invoke(message, mRequestHandler, "kdbridge");
                result.cancel();
                return true;
            }
        }
        return false;
    }

    private void ut(String message) {
        // Commits a PageEvent with id 4007 whose name is the full bridge message.
        PageEvent.Builder builder = new PageEvent.Builder();
        builder.setEventId(4007);
        builder.setEventName(message);
        WDUT.commitEvent(builder);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsg;
        selectImage();
    }

    /**
     * Both overloads match other legacy signatures and funnel into the two-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        if (uploadMsg != null) {
            mUploadCallbacks = uploadMsg;
        }
        mFileChooserParams = fileChooserParams;
        selectImage();
        return true;
    }

    /**
     * Linear scan; true on the first exact, case-sensitive model match.
     */
    private boolean isInBlackList() {
        boolean isHandle = false;
        for (String blackModel : mDeviceBlackList) {
            if (TextUtils.equals(Build.MODEL, blackModel)) {
                isHandle = true;
                break;
            }
        }
        return isHandle;
    }

    protected final void selectImage() {
        // Blacklisted devices get a toast and an immediate null answer, which also clears the
        // pending callbacks so a later request is not ignored.
        if (isInBlackList()) {
            Toast.makeText(mContext, mContext.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            callBack(null);
            return;
        }
        // Camera is item 0 and gallery item 1; the clicked index is what ImageSourceClickListener
        // receives.
        String[] items = new String[]{mContext.getString(R.string.js_camera), mContext.getString(R.string.js_gallery)};
        mAlertDialog = new AlertDialog.Builder(mContext).setItems(items,
                new ImageSourceClickListener(InjectedChromeClient.this)).show();
        mAlertDialog.setOnDismissListener(new ImageChooserDismissListener(this));
    }

    /**
     * 回调给网页
     *
     * @param uri 文件Uri
     */
    final void callBack(Uri uri) {
        // Both callback styles are answered if set, and each is cleared afterwards, which lets
        // openFileChooser's pending check pass on the next request.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mUploadCallbacks != null) {
            // The Uri[] callback gets null rather than an array holding null, which WebView treats
            // as a cancelled pick.
            if (uri == null) {
                mUploadCallbacks.onReceiveValue(null);
            } else {
                mUploadCallbacks.onReceiveValue(new Uri[]{uri});
            }
            mUploadCallbacks = null;
        }
    }

    /**
     * Request codes for startActivityForResult and the hand-off hooks; onActivityResult dispatches
     * on them.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    //原图路径
    String imagePaths;
    //压缩后路径
    String compressFilePath;
    /**
     * Output target handed to the camera, and later returned to the page as the camera result.
     */
    Uri cameraUri;
    boolean isShown;

    /**
     * From an Activity, it proceeds directly when both camera and write-storage permissions are
     * granted; otherwise it requests camera plus both storage permissions, with
     * CameraPermissionCallback receiving the outcome. Without an Activity no request can be made,
     * so it goes straight to openCameraWithPermissionCheck, which toasts if a permission is
     * missing.
     */
    final void openCamera() {
        if (mContext != null && mContext instanceof Activity) {
            boolean hasGrantCamera = ContextCompat.checkSelfPermission(mContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
            boolean hasGrantStorage = ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (hasGrantCamera && hasGrantStorage) {
                openCameraWithPermissionCheck();
            } else {
                PermissionRequest.forActivity((Activity) mContext)
                        .addPermission("android.permission.CAMERA")
                        .addPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .addPermission("android.permission.READ_EXTERNAL_STORAGE")
                        .setCallback(new CameraPermissionCallback(this))
                        .request();
            }
        } else {
            openCameraWithPermissionCheck();
        }
    }

    final void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    public static Uri formatFileProviderUri(Context context, File file) {

        Uri mediaPicturesUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT > 23) {
            mediaPicturesUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return mediaPicturesUri;
    }

    final void openCameraWithPermissionCheck() {
        // Checked again here because this is also reached from a non-Activity context; both
        // missing permissions show the same message.
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            toast(mContext.getString(R.string.have_no_camera_permission));
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            toast(mContext.getString(R.string.have_no_camera_permission));
            return;
        }
        //图片路径
        imagePaths = ImageUtils.getDefaultTempDir().getPath()
                + "/" + System.currentTimeMillis()
                + ".jpg";
        // The photo goes to <temp dir>/<current millis>.jpg, so each capture gets a fresh name.
        File image = new File(imagePaths);
        // Only the immediate parent is created (mkdir, not mkdirs); a file already at the name is
        // deleted so the camera writes to an empty target.
        if (!image.exists()) {
            image.getParentFile().mkdir();
        } else {
            if (image.exists()) {
                image.delete();
            }
        }
        cameraUri = formatFileProviderUri(mContext, image);
        // When JsBridgeManager has a router, the capture is handed to it with REQ_CAMERA instead
        // of starting the camera intent here.
        if (JsBridgeManager.getInstance().getRouter() != null) {
            JsBridgeManager.getInstance().getRouter().onUriResult(null, cameraUri, REQ_CAMERA);
        } else {
            openCamera(cameraUri);
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full-size photo to cameraUri; the grant flags give
     * it access to the content Uri used above API 23. Nothing is started when the context is not
     * an Activity.
     */
    private void openCamera(Uri cameraUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (this.mContext instanceof Activity) {
            ((Activity) this.mContext).startActivityForResult(intent, REQ_CAMERA);
        }

    }


    /**
     * Runs after a successful capture: it registers the photo in MediaStore and writes a
     * compressed copy to compressFilePath, while the page still receives cameraUri, not the
     * compressed file.
     */
    private void afterOpenCamera() {
        File imageFile = new File(imagePaths);
        if (imageFile != null && imageFile.exists()) {
            addImageGallery(imageFile);
            ImageUtils.compressUriToFile(imageFile.getPath(), compressFilePath);
        }
    }

    //添加到相册
    private void addImageGallery(File file) {
        try {
            // Inserts a MediaStore row pointing at the file only when external storage is mounted
            // and write permission is held; any failure is only logged, so the caller carries on.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCamera, but it needs only storage permission; GalleryPermissionCallback
     * receives the request outcome.
     */
    final void chosePic() {
        if (mContext != null && mContext instanceof Activity) {
            boolean hasGrantStorage = ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (hasGrantStorage) {
                openGalleryWithPermissionCheck();
            } else {
                PermissionRequest.forActivity((Activity) mContext)
                        .addPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .addPermission("android.permission.READ_EXTERNAL_STORAGE")
                        .setCallback(new GalleryPermissionCallback(this))
                        .request();
            }
        } else {
            openGalleryWithPermissionCheck();
        }

    }

    /**
     * A registered permission handler takes over with REQ_CHOOSE; otherwise the system picker is
     * started directly.
     */
    final void openGalleryWithPermissionCheck() {
        if (JsBridgeManager.getInstance().getPermissionHandler() != null) {
            JsBridgeManager.getInstance().getPermissionHandler().onIndexResult(null, REQ_CHOOSE);
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choosePictureIntent.setType("image/*");
        Intent chooseIntent = Intent.createChooser(choosePictureIntent, null);
        if (this.mContext instanceof Activity) {
            ((Activity) this.mContext).startActivityForResult(chooseIntent, REQ_CHOOSE);
        }

    }

    private Uri afterChosePic(Intent intent) {
        Uri uri = null;
        if (intent != null && intent.getData() != null) {
            Cursor cursor = null;
            String[] projects = new String[]{MediaStore.Images.Media.DATA};
            String picPath = null;
            Uri picUri = intent.getData();
            if (picUri != null) {
                String uriStr = picUri.toString();
                if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("file")) {
                    uriStr = Uri.decode(uriStr);
                    picPath = uriStr.replace("file://", "");
                }
            }
            if (this.mContext instanceof Activity) {
                Activity activity = (Activity) this.mContext;
                // The cursor is queried even when a file path was already found, but is read only
                // when it was not; from API 19, document-picker Uris need their id translated
                // through getCursor.
                if (Build.VERSION.SDK_INT < 19) {
                    cursor = activity.getContentResolver().query(intent.getData(), projects, null, null, null);
                } else if (Build.VERSION.SDK_INT >= 19) { // 4.4以后
                    if (DocumentsContract.isDocumentUri(activity, picUri)) {
                        cursor = getCursor(projects, picUri);
                    } else {
                        cursor = activity.getContentResolver().query(intent.getData(), projects, null, null, null);
                    }
                }
                if (TextUtils.isEmpty(picPath)) {
                    if (cursor == null) {
                        Toast.makeText(this.mContext, R.string.js_check_file, Toast.LENGTH_SHORT).show();
                        return uri;
                    }
                    int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor leaves picPath null, which then fails the image check below.
                    if (cursor.moveToFirst()) {
                        picPath = cursor.getString(picIndex);
                    } else {
                        Toast.makeText(this.mContext, this.mContext.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
                    }
                }
                if (picPath != null && isImage(picPath)) {
                    File compressFile;
                    // Compression is skipped when the picked file already is the compressed
                    // output, so a file is never compressed onto itself.
                    if (!TextUtils.equals(picPath, compressFilePath)) {
                        compressFile = ImageUtils.compressUriToFile(picPath, compressFilePath);
                    } else {
                        compressFile = new File(picPath);
                    }
                    if (compressFile == null) {
                        Toast.makeText(this.mContext, this.mContext.getString(R.string.jsbridge_file_read_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        uri = Uri.fromFile(compressFile);
                    }
                } else {
                    Toast.makeText(this.mContext, this.mContext.getString(R.string.js_check_file), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "upload file path:" + picPath);
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uri;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Cursor getCursor(String[] projects, Uri uri) {
        try {
            String catgoryPath = DocumentsContract.getDocumentId(uri);
            String docId = null;
            if (!TextUtils.isEmpty(catgoryPath)) {
                String[] paths = catgoryPath.split(":");
                if (paths != null) {
                    if (1 < paths.length) {
                        docId = paths[1];
                        return mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projects, MediaStore.Images.Media._ID + "=?", new String[]{docId}, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isImage(String path) {
        // Case-insensitive suffix test: "IMG.JPG" passes and "a.gif" does not; no dot is required
        // before the suffix.
        if (!TextUtils.isEmpty(path)) {
            String[] illegalImage = new String[]{"png", "jpg", "jpeg", "webp", "jpe"};
            for (String im : illegalImage) {
                if (path.toLowerCase().endsWith(im)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Must be forwarded by the host Activity. Success with nothing pending answers no one;
     * otherwise success dispatches on the request code, and an unknown code yields null. A
     * cancelled result answers null, which clears the pending callbacks so the next input can open
     * a picker.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri = null;
        isShown = false;
        if (resultCode == Activity.RESULT_OK) {
            if (mUploadMessage == null && mUploadCallbacks == null) {
                callBack(null);
                return;
            }
            if (requestCode == REQ_CAMERA) {
                afterOpenCamera();
                uri = cameraUri;
            } else if (requestCode == REQ_CHOOSE) {
                uri = afterChosePic(intent);
            }
            callBack(uri);
        } else {
            callBack(uri);
        }
    }

}
