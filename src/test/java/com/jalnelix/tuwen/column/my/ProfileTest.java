package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoPresenter;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoView;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.api.UploadApi;
import com.qualator.upload.model.Status;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile screen's updates (text, uploaded avatar) are read back by its next profile load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * Maps a view method name to the arguments of its call; the await conditions and the read-back
     * cast read from it.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @Test
    public void anUpdatedProfileIsReadBack() {
        MyInfoPresenter presenter = signedInScreen("13800000003");

        UserProfile profile = load(presenter);
        profile.nickName = "小鱼";
        profile.intro = "写点图文";
        // update also stops on showMessage, so a failed save still returns; the load that follows
        // shows whether the fields were kept.
        update(presenter, profile);

        UserProfile read = load(presenter);
        assertEquals("小鱼", read.nickName);
        assertEquals("写点图文", read.intro);
    }

    @Test
    public void anUploadedAvatarBecomesTheHeadImage() throws Exception {
        MyInfoPresenter presenter = signedInScreen("13800000005");
        File picture = File.createTempFile("avatar", ".png");
        // Desktop ImageIO writes a real 8x8 PNG on the JVM for the presenter to upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);

        presenter.uploadImage(Uri.fromFile(picture).toString());
        // Stops on either outcome. If only the error arrived, the get below yields null and the
        // test fails there.
        Backend.await(() -> calls.containsKey("showAvatarUpdated") || calls.containsKey("showAvatarUploadError"));
        String avatar = (String) calls.get("showAvatarUpdated")[0];
        UserProfile profile = load(presenter);
        // The uploaded URL becomes the head image only after the profile is saved with it.
        profile.headImg = avatar;
        update(presenter, profile);

        assertEquals(avatar, load(presenter).headImg);
    }

    @Test
    public void anUploadAnsweredWithAServerErrorCodeEndsInAnError() throws Exception {
        Status[] error = new Status[1];
        // The transport status is 200 OK, so the error can only come from the code 500 inside the
        // body's status object.
        Response reply = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/upload/v2/direct").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":{\"code\":500,\"message\":\"busy\"}}")).build();
        UploadApi.handleResponse(backend.app, null, "", 0, reply, new UploadCallback<String>() {
            @Override public void onProgress(long progress, long total, boolean success) { }
            @Override public void onError(Status status, Throwable th) { error[0] = status; }
            @Override public void onSuccess(String result) { }
        }, new TypeReference<String>() { });
        // assertSame requires the callback to be handed the shared SERVER_ERROR_STATUS instance
        // itself, not an equal object.
        assertSame(Status.SERVER_ERROR_STATUS, error[0]);
    }

    private MyInfoPresenter signedInScreen(String phone) {
        backend.signIn(phone);
        MyInfoPresenter presenter = new MyInfoPresenter(backend.app);
        presenter.attachView(Backend.view(MyInfoView.class, calls));
        return presenter;
    }

    private void update(MyInfoPresenter presenter, UserProfile profile) {
        presenter.updateProfile(profile);
        // update does not clear calls; it relies on the load before it having done so, or an older
        // showProfileUpdated would end the wait early.
        Backend.await(() -> calls.containsKey("showProfileUpdated") || calls.containsKey("showMessage"));
    }

    private UserProfile load(MyInfoPresenter presenter) {
        calls.clear();
        presenter.loadProfile();
        Backend.await(() -> calls.containsKey("showProfile") || calls.containsKey("showMessage"));
        // If the load answered with showMessage instead, the get yields null and the test fails
        // here.
        return ((GetUserInfoResponse) calls.get("showProfile")[0]).userProfile;
    }
}
