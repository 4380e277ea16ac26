package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoPresenter;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: the profile screen's update, with an uploaded avatar, is read back by its next profile load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anUpdateWithAnUploadedAvatarIsReadBack() throws Exception {
        backend.signIn("13800000003");
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MyInfoPresenter presenter = new MyInfoPresenter(backend.app);
        presenter.attachView(Backend.view(MyInfoView.class, calls));
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);

        presenter.uploadImage(Uri.fromFile(picture).toString());
        Backend.await(() -> calls.containsKey("showAvatarUpdated") || calls.containsKey("showAvatarUploadError"));
        String avatar = (String) calls.get("showAvatarUpdated")[0];
        UserProfile profile = load(presenter, calls);
        profile.nickName = "小鱼";
        profile.intro = "写点图文";
        profile.headImg = avatar;
        presenter.updateProfile(profile);
        Backend.await(() -> calls.containsKey("showProfileUpdated") || calls.containsKey("showMessage"));

        UserProfile read = load(presenter, calls);
        assertEquals("小鱼", read.nickName);
        assertEquals("写点图文", read.intro);
        assertEquals(avatar, read.headImg);
    }

    private static UserProfile load(MyInfoPresenter presenter, Map<String, Object[]> calls) {
        calls.clear();
        presenter.loadProfile();
        Backend.await(() -> calls.containsKey("showProfile") || calls.containsKey("showMessage"));
        return ((GetUserInfoResponse) calls.get("showProfile")[0]).userProfile;
    }
}
