/*
 * Drives the group-album screens through the app's own navigation, apis and views. The first test
 * creates an album from the list screen's dialog, checks its row and the invite page that creation
 * starts, then deletes it with a long press and a confirmation. The second test creates an album
 * and adds two photos through the album and photo apis as one user, then signs in as another user.
 * It opens the album by its link, goes from its photos into the editor, and picks both photos
 * through the editor's album entry. Results are handed back from the picker to the album list to
 * the editor, and the editor must list the photos in reverse order of upload with their secure
 * base url, then fetch them to files. row() and idle() lay out and drain the main looper so the
 * views hold what the assertions read.
 */
package com.jalnelix.tuwen.cloudimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.cloudimg.model.reponse.CloudAlbumData;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.plugin.cloudimg.CloudImageItem;
import com.jalnelix.tuwen.cloudimg.api.CreateAlbumApi;
import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.tuwen.imageselector.cloud.SelectCloudImgActivity;
import com.jalnelix.tuwen.imageselector.cloud.api.AddCloudPhotoApi;
import com.jalnelix.tuwen.imageselector.cloud.model.request.AddCloudPhotoRequest;
import com.jalnelix.tuwen.imageselector.cloud.model.response.AddCloudPhotoResponse;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A group album made on the album list is listed, opens its invite page, and is deleted; an album's link
 * opens its photos, which the editor's album entry then hands to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    /**
     * Measures the list exactly at 1080 by 1920 and lays it out so the RecyclerView binds its
     * visible rows; a list that has never been laid out has no children to search. A row is then
     * matched by adapter position rather than child index, because after recycling the two can
     * differ. If no bound child has that position, an AssertionError names it.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildAdapterPosition(list.getChildAt(c)) == position) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row " + position);
    }

    /**
     * Runs every task queued on the main looper, such as posted clicks, adapter updates and
     * toasts, so the following assertions see their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlbumIsCreatedListedAndDeleted() throws Exception {
        Activity top = AppRun.start(null);
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;
        backend.signIn("13800000018");
        // Goes to the album list by the app's route, as a link would; AppRun.follow then hands
        // back the activity that was started.
        Nav.from(top).toUri("vdianruyu://luc/cloud_img_list");
        CloudImgListActivity screen = (CloudImgListActivity) AppRun.follow(null);
        // The create button is only pressed once the loading container is visible and a dialog has
        // been shown.
        Backend.await(() -> screen.loadingViewContainer.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null);

        screen.createAlbumBtn.performClick();
        // The dialog shown last is the create dialog the button just opened; its name field and
        // ensure button are looked up by id inside it.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_create_cloud_album)).setText("周末爬山");
        create.findViewById(R.id.tv_create_cloud_ensure).performClick();
        // Waiting for exactly one item means this account must start with no albums; a second
        // album would keep the wait from ending.
        Backend.await(() -> screen.albumAdapter.getItems().size() == 1);
        CloudAlbumData.ItemsBean album = screen.albumAdapter.getItems().get(0);
        assertEquals("周末爬山", ((TextView) row(screen.cloudImgList, 0).findViewById(R.id.item_cloud_img_title)).getText().toString());
        // Creating the album starts a web page. Its ToWebViewPageBundle under "webview_param" must
        // carry the same invite url as the listed album, and that url must end in "/album/" plus
        // the album id.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(album.inviteUrl, ((ToWebViewPageBundle) invite.getSerializableExtra("webview_param")).url);
        assertTrue(album.inviteUrl.endsWith("/album/" + album.albumId));

        // A long press on the first row asks for confirmation; its positive button confirms the
        // delete.
        row(screen.cloudImgList, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> screen.albumAdapter.getItems().isEmpty());
        // The delete's toast and the empty-list state are posted, so the looper is drained before
        // they are read.
        idle();
        assertEquals(View.VISIBLE, screen.loadingViewContainer.getVisibility());
        assertEquals("删除成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.lucille_toast_txt)).getText().toString());
    }

    /**
     * Depth-first walk that clicks every shown view with the id iv_select_flag, clicking a parent
     * before its children. Views that are not shown are not clicked, but the loop still visits
     * their children.
     */
    private static void selectAll(View view) {
        if (view.getId() == R.id.iv_select_flag && view.isShown()) {
            view.performClick();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            selectAll(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void anAlbumLinkOpensItsPhotosByTimeAndByPersonAndPickedOnesGoToTheEditor() throws Exception {
        // The first user creates the album and uploads to it; a second user is signed in at the
        // end of this block, so the photos belong to someone else.
        Activity top = com.jalnelix.tuwen.article.Screens.startSignedIn("13800000218");
        // a friend made the album and uploaded two photos
        CreateAlbumRequest create = new CreateAlbumRequest();
        create.title = "班级合影";
        create.picLimit = 9;
        // Collects both callbacks' results in order: the new album id first, then the add-photo
        // response. Waiting for one entry and then two keeps the upload after the album exists.
        List<Object> done = new ArrayList<>();
        VapManager.INSTANCE.getService(CreateAlbumApi.class).createAlbum(create, new SimpleCallback<CreateAlbumResponse>() {
            @Override public void handleError(Status status) { throw new AssertionError(status); }
            @Override public void handleSuccess(CreateAlbumResponse response) { done.add(response.albumInfo.albumId); }
        });
        Backend.await(() -> done.size() == 1);
        String albumId = (String) done.get(0);
        AddCloudPhotoRequest add = new AddCloudPhotoRequest();
        add.albumId = albumId;
        // Two photos, a.png then b.png, served from the base url; their order here fixes the order
        // the editor must show them in below.
        add.urls = Arrays.asList(AppRun.standIn.getBaseUrl() + "/assets/a.png", AppRun.standIn.getBaseUrl() + "/assets/b.png");
        VapManager.INSTANCE.getService(AddCloudPhotoApi.class).addCloudPhoto(add, new SimpleCallback<AddCloudPhotoResponse>() {
            @Override public void handleError(Status status) { throw new AssertionError(status); }
            @Override public void handleSuccess(AddCloudPhotoResponse response) { done.add(response); }
        });
        Backend.await(() -> done.size() == 2);
        com.jalnelix.tuwen.Screens.signIn(top, "13800000219");

        // the album's link (as a push gives it) opens its photos, by time, then by person
        Nav.from(top).toUri("vdianruyu://luc/cloud_img_list?albumId=" + albumId + "&from=push");
        // With an albumId and from=push, the cloud_img_list route opens the album's photos, a
        // SelectCloudImgActivity, rather than the album list.
        SelectCloudImgActivity photos = (SelectCloudImgActivity) AppRun.follow(null);
        com.jalnelix.tuwen.article.Screens.awaitText(photos, "全部照片");
        List<String> byTime = com.jalnelix.tuwen.Screens.texts(photos);
        // "2人 • 2张图片" is the header's count of people and pictures. The uploader's label must
        // appear exactly twice, once for each photo.
        assertTrue(byTime.toString(), byTime.containsAll(Arrays.asList("班级合影", "去编辑", "2人 • 2张图片")));
        assertEquals(2, byTime.stream().filter("来自 用户0218"::equals).count());
        // Tapping the 全部照片 label switches the grouping; the 按人展示 text shows that the per-person
        // view is in place before 去编辑 is tapped.
        com.jalnelix.tuwen.article.Screens.tap(photos, "全部照片");
        com.jalnelix.tuwen.article.Screens.awaitText(photos, "按人展示");
        com.jalnelix.tuwen.article.Screens.tap(photos, "去编辑");

        // in the editor, the album entry opens the same album's photos; the two picked go into the article
        EditActivity editor = (EditActivity) AppRun.follow(null);
        com.jalnelix.tuwen.article.Screens.tap(editor, "群相册");
        SelectCloudImgActivity pick = (SelectCloudImgActivity) AppRun.follow(null);
        com.jalnelix.tuwen.article.Screens.awaitText(pick, "全部照片");
        // Selects both photos, drains the looper so the done button's counter updates, then taps
        // it while it reads 完成2/2.
        selectAll(pick.getWindow().getDecorView());
        idle();
        com.jalnelix.tuwen.article.Screens.tap(pick, "完成2/2");
        // Finishing the pick starts the album list. The result passes from the picker to the album
        // list, which must then finish, and from the album list to the editor. Skipping either
        // returnResult leaves the editor without the photos.
        CloudImgListActivity albums = com.jalnelix.tuwen.Screens.started(CloudImgListActivity.class);
        com.jalnelix.tuwen.Screens.returnResult(pick, albums);
        assertTrue(albums.isFinishing());
        com.jalnelix.tuwen.Screens.returnResult(albums, editor);
        List<String> added = new ArrayList<>();
        // Keeps only the editor's CloudImageItem entries, in editor order, as their uris.
        for (Object item : editor.getBaseItems()) {
            if (item instanceof CloudImageItem) {
                added.add(((CloudImageItem) item).getUri());
            }
        }
        // The editor lists b.png before a.png, and each uri has the base url swapped for the
        // secure base url. For example, base + "/assets/b.png" is expected as secure base +
        // "/assets/b.png".
        String tls = AppRun.standIn.getSecureBaseUrl();
        assertEquals(Arrays.asList(add.urls.get(1).replace(AppRun.standIn.getBaseUrl(), tls), add.urls.get(0).replace(AppRun.standIn.getBaseUrl(), tls)), added);
        // the editor fetches them: the items then hold the downloaded files
        com.jalnelix.tuwen.Screens.await(() -> editor.getBaseItems().stream().filter(i -> i instanceof CloudImageItem)
                .allMatch(i -> ((CloudImageItem) i).getUri().startsWith("file:")));
    }
}
