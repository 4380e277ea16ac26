package com.jalnelix.tuwen.imageselector.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.cloudimg.api.CreateAlbumApi;
import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.tuwen.imageselector.adapter.CloudImageAdapter;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Photos picked for a group album are uploaded, added with together.addCloudPhoto and listed by together.getCloudPhotoList. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudPhotoUploadTest {

    @SuppressWarnings("unchecked")
    private static int photos(SelectCloudImgActivity screen) throws Exception {
        // The private field "adapters" is read by name through reflection, so renaming it breaks
        // this helper.
        java.lang.reflect.Field field = SelectCloudImgActivity.class.getDeclaredField("adapters");
        field.setAccessible(true);
        int count = 0;
        for (Object adapter : (List<Object>) field.get(screen)) {
            // Only CloudImageAdapter entries are counted, so any other adapters in the list add
            // nothing.
            if (adapter instanceof CloudImageAdapter) {
                count += ((CloudImageAdapter) adapter).getItems().size();
            }
        }
        return count;
    }

    @Test
    public void aPickedPhotoIsUploadedAndListedInTheAlbum() throws Exception {
        pickAPhotoIntoANewAlbum(false);
    }

    /** A server that times the upload out gets it again, whole, and the photo is listed. */
    @Test
    public void aPhotoWhoseUploadTheServerTimesOutIsSentAgainAndListed() throws Exception {
        pickAPhotoIntoANewAlbum(true);
    }

    private static void pickAPhotoIntoANewAlbum(boolean uploadTimesOut) throws Exception {
        Activity top = AppRun.start(null);
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;
        backend.signIn("13800000118");
        if (uploadTimesOut) {
            backend.standIn.timeOutNextUpload();
        }
        CreateAlbumRequest create = new CreateAlbumRequest();
        create.title = "班级合影";
        create.picLimit = 9;
        // A one-element array lets the callback store the id that the enclosing method waits on.
        String[] albumId = new String[1];
        VapManager.INSTANCE.getService(CreateAlbumApi.class).createAlbum(create, new SimpleCallback<CreateAlbumResponse>() {
            // Any error from album creation fails the test at once instead of leaving the wait to
            // spin.
            @Override public void handleError(Status status) { throw new AssertionError(status); }
            @Override public void handleSuccess(CreateAlbumResponse response) { albumId[0] = response.albumInfo.albumId; }
        });
        Backend.await(() -> albumId[0] != null);

        SelectCloudImgActivity screen = (SelectCloudImgActivity) AppRun.follow(new Intent(top, SelectCloudImgActivity.class)
                .putExtra("album_id", albumId[0]).putExtra("show_header", true).putExtra("select_imgs", new ArrayList<String>()));
        // The presenter learns its album id asynchronously, and the photo count is only checked
        // after that.
        Backend.await(() -> ((CloudPhotoPresenter) screen.getPresenter()).getAlbumId() != null);
        assertEquals(0, photos(screen));

        File picked = new File(backend.app.getCacheDir(), "class.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((CloudPhotoPresenter) screen.getPresenter()).openImageSelector();
        // The selector is not really run. The intent it was started with is taken back and
        // answered with RESULT_OK and a "select_imgs" list, as a finished pick would return.
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> selection = new ArrayList<>();
        selection.add(picked.getAbsolutePath());
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("select_imgs", selection));
        Backend.await(() -> {
            try {
                return photos(screen) == 1;
            } catch (Exception e) {
                // photos declares Exception, so the check wraps any reflection failure in an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }
}
