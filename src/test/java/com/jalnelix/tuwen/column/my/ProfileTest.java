package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoPresenter;
import com.jalnelix.tuwen.column.my.myinfo.MyInfoView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: the profile screen's update is read back by its next profile load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anUpdatedProfileIsReadBack() {
        backend.signIn("13800000003");
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MyInfoPresenter presenter = new MyInfoPresenter(backend.app);
        presenter.attachView(Backend.view(MyInfoView.class, calls));

        UserProfile profile = load(presenter, calls);
        profile.nickName = "小鱼";
        profile.intro = "写点图文";
        presenter.updateProfile(profile);
        Backend.await(() -> calls.containsKey("showProfileUpdated") || calls.containsKey("showMessage"));

        UserProfile read = load(presenter, calls);
        assertEquals("小鱼", read.nickName);
        assertEquals("写点图文", read.intro);
    }

    private static UserProfile load(MyInfoPresenter presenter, Map<String, Object[]> calls) {
        calls.clear();
        presenter.loadProfile();
        Backend.await(() -> calls.containsKey("showProfile") || calls.containsKey("showMessage"));
        return ((GetUserInfoResponse) calls.get("showProfile")[0]).userProfile;
    }
}
