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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: a group album made on the album list is listed, opens its invite page, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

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
        Nav.from(top).toUri("vdianruyu://luc/cloud_img_list");
        CloudImgListActivity screen = (CloudImgListActivity) AppRun.follow(null);
        Backend.await(() -> screen.loadingViewContainer.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null);

        screen.createAlbumBtn.performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_create_cloud_album)).setText("周末爬山");
        create.findViewById(R.id.tv_create_cloud_ensure).performClick();
        Backend.await(() -> screen.albumAdapter.getItems().size() == 1);
        CloudAlbumData.ItemsBean album = (CloudAlbumData.ItemsBean) screen.albumAdapter.getItems().get(0);
        assertEquals("周末爬山", ((TextView) row(screen.cloudImgList, 0).findViewById(R.id.item_cloud_img_title)).getText().toString());
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(album.inviteUrl, ((ToWebViewPageBundle) invite.getSerializableExtra("webview_param")).url);
        assertTrue(album.inviteUrl.endsWith("/album/" + album.albumId));

        row(screen.cloudImgList, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> screen.albumAdapter.getItems().isEmpty());
        idle();
        assertEquals(View.VISIBLE, screen.loadingViewContainer.getVisibility());
        assertEquals("删除成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.lucille_toast_txt)).getText().toString());
    }
}
