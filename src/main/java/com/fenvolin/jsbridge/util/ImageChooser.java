/*
 * Starts an image pick from a JavaScript options object, keeping the parsed options and the result
 * callback in static fields shared by every call. choose stores the callback and parses the
 * options, which also clears the shared picker selection. It then sets up the ImagePicker
 * singleton for multi-select up to count, and opens the grid activity for type 0 or camera capture
 * for type 1. Those screens report back to the hosting Activity under request codes 1001 and 1000,
 * and uploadFile separately hands a file path to the uploader.
 */
package com.fenvolin.jsbridge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.jsbridge.R;
import com.jalnelix.imagechooser.imageChooser.ImagePicker;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.qualator.upload.FileUploader;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.UploadResult;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ImageChooser {
    /**
     * Public and static, so a later choose call replaces the callback of an earlier one.
     */
    public static ChooseResultCallback callback;
    private static int maxCount = 0;
    private static int chooseType = -1;
    private static boolean gridMode = false;
    private static boolean singleMode = false;

    public interface ChooseResultCallback {
        void onChosen(int errorCode, List<String> picFiles, boolean success);
    }

    public static void choose(Context context, JSONObject options, ChooseResultCallback cb) {
        callback = cb;
        parseOptions(options);
        ImagePicker imageChooser = ImagePicker.getInstance();
        imageChooser.setThemeColor(R.color.jsbridge_capture_scan_laser);
        imageChooser.setImageLoader(new WdImageLoader());
        imageChooser.setMultiMode(true);
        imageChooser.setSelectLimit(maxCount);


        // For an invalid type neither flag is set, so after the error callback nothing is opened.
        if (gridMode) {
            openGrid(context);
        } else if (singleMode) {
            openChooser(context);
        }
    }

    private static void openChooser(Context context) {
        ImagePicker imageChooser = ImagePicker.getInstance();
        // Launching needs an Activity. A MutableContextWrapper is unwrapped one level, and any
        // other context does nothing.
        if (context instanceof Activity) {
            imageChooser.takePicture((Activity) context, 1000);

        } else if (context instanceof MutableContextWrapper) {
            Context lastContext = ((MutableContextWrapper) context).getBaseContext();
            if (lastContext instanceof Activity) {
                imageChooser.takePicture((Activity) lastContext, 1000);
            }
        }
    }

    private static void openGrid(Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, ImageGridActivity.class);
        // Resolves the Activity the same way as openChooser, using request code 1001 for the grid
        // result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1001);
        } else if (context instanceof MutableContextWrapper) {
            Context lastContext = ((MutableContextWrapper) context).getBaseContext();
            if (lastContext instanceof Activity) {
                ((Activity) lastContext).startActivityForResult(intent, 1001);
            }
        }
    }

    private static void parseOptions(JSONObject options) {
        reset();
        // optInt yields 0 when count is missing, so the selection limit then becomes 0.
        maxCount = options.optInt("count");
        chooseType = options.optInt("type", -1);

        // Only type 0 (grid) and type 1 (camera) are accepted. Anything else, including a missing
        // type, reports error code 100 with a null list.
        if (chooseType != 0 && chooseType != 1) {
            if (callback != null) {
                callback.onChosen(100, null, false);
            }
            return;
        }

        if (maxCount == 0) {

        }

        if (chooseType == 0) {
            gridMode = true;
        } else {
            singleMode = true;
        }
    }

    public static void uploadFile(String path, UploadCallback<UploadResult> cb) {
        FileUploader.getInstance(ApplicationHolder.getApplication()).upload(new File(path), cb);
    }

    private static void reset() {
        maxCount = 0;
        chooseType = -1;
        gridMode = false;
        singleMode = false;
        ImagePicker.getInstance().clearSelection(true);
    }
}
