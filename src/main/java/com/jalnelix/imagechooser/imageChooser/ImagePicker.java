package com.jalnelix.imagechooser.imageChooser;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolin.jsbridge.InjectedChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings and selection of the image chooser: how many images may be picked, in which theme
 * colour, shown with which loader; takePicture opens the camera.
 */
public class ImagePicker {

    /** Result extra of the grid: the picked images' uris as strings. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /** Shows an image (a path or url) in a view. */
    public interface ImageLoader {
        void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
    }

    private static final ImagePicker INSTANCE = new ImagePicker();

    private int themeColor;
    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private File takeImageFile;
    private final List<String> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /** At most this many images; 0 or less means no limit. */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public List<String> getSelectedImages() {
        return selectedImages;
    }

    public void clearSelection(boolean clearPhotoFile) {
        selectedImages.clear();
        if (clearPhotoFile) {
            takeImageFile = null;
        }
    }

    /** Opens the camera; the picture goes to a new file in the app's "camera" folder. */
    public void takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = activity.getExternalFilesDir("camera");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "camera");
        }
        dir.mkdirs();
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // From Android 7 the camera writes the picture through the app's FileProvider, not a file uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, InjectedChromeClient.formatFileProviderUri(activity, takeImageFile));
        activity.startActivityForResult(intent, requestCode);
    }
}
