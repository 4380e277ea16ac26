/*
 * Opens the system content picker for images as soon as the activity is first created. When the
 * picker returns, the activity fills ImagePicker's shared selection list with the returned uris,
 * capped at the select limit. It then finishes with that selection or with a cancel.
 */
package com.jalnelix.imagechooser.imageChooser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.jalnelix.imagechooser.imageChooser.ImagePicker;

import java.util.ArrayList;

/**
 * Lets the user pick images from the device (up to the picker's limit) and finishes with
 * RESULT_OK and their uris in {@link ImagePicker#EXTRA_RESULT_ITEMS}, or RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated while the picker was already open, so it
        // is not launched a second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.getInstance().isMultiMode());
            // If no app can handle the intent, the start throws and the activity ends cancelled.
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker picker = ImagePicker.getInstance();
        // The previous selection is dropped, but the photo file from takePicture is kept.
        picker.clearSelection(false);
        if (resultCode == RESULT_OK && data != null) {
            // A limit of 0 or less becomes Integer.MAX_VALUE, which means no cap.
            int limit = picker.getSelectLimit() > 0 ? picker.getSelectLimit() : Integer.MAX_VALUE;
            ClipData clip = data.getClipData();
            // Multiple picks arrive as ClipData. The loop stops at the limit, so with a limit of 9
            // and 12 picked images only the first 9 are kept.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && picker.getSelectedImages().size() < limit; i++) {
                    picker.getSelectedImages().add(clip.getItemAt(i).getUri().toString());
                }
            } else if (data.getData() != null) {
                picker.getSelectedImages().add(data.getData().toString());
            }
        }
        // Nothing picked, whether cancelled or empty, is reported as RESULT_CANCELED.
        if (picker.getSelectedImages().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // The selection goes out as an ArrayList copy of the shared list.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_RESULT_ITEMS,
                    new ArrayList<>(picker.getSelectedImages())));
        }
        finish();
    }
}
