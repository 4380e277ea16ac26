package com.jalnelix.tuwen.imgeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Steps of the image editor's crop and filter tests: an image of one colour, the plugin's 完成. */
final class EditorSteps {
    private EditorSteps() {
    }

    /** Opens the editor from the start on a 400x300 png of one colour. */
    static ImageEditorActivity editor(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return (ImageEditorActivity) AppRun.follow(ImageEditorActivity.createIntent(AppRun.start(null), Uri.fromFile(file)));
    }

    /** Taps the open plugin's 完成 (the plugin's own, over the editor's); answers the new image. */
    static Bitmap complete(ImageEditorActivity screen, View inPlugin) throws Exception {
        // Finishing a plugin yields a new current URI. The old one is kept to detect that.
        Uri before = screen.getPresenter().getCurrentUri();
        ((View) inPlugin.getParent().getParent()).findViewById(R.id.img_complete).performClick();
        Screens.await(() -> !before.equals(screen.getPresenter().getCurrentUri()));
        return BitmapFactory.decodeStream(new FileInputStream(screen.getPresenter().getCurrentUri().getPath()));
    }
}
