package com.jalnelix.tuwen.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.my.MyFragment;
import com.jalnelix.tuwen.discover.DiscoverFragment;
import com.jalnelix.tuwen.message.center.MessageCenter;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.activity.LucBaseActivity;
import com.jalnelix.tuwen.ui.view.WelcomeUserDialog;
import com.jalnelix.wdupdate.lib.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The main screen: the home, discover and my tabs, the create menu, and a short welcome after a
 * login.
 */
public class MainActivity extends LucBaseActivity {
    private static final String TAG_HOME = "main_home";
    private static final String TAG_DISCOVER = "main_discover";
    private static final String TAG_MY = "main_my";

    TextView tabHome;
    TextView tabDiscover;
    TextView tabMy;
    TextView tabMessage;

    WelcomeUserDialog welcomeDialog;
    DialogDismissTimer welcomeTimer;

    private MainFragment mainFragment;
    private Fragment current;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, mainFragment, TAG_HOME).commit();
        }
        selectTab(mainFragment, tabHome);
        EventBus.getDefault().register(this);
        // 检查更新
        UpdateManager.getInstance().checkUpdate();
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.main_tab_home) {
            if (current == mainFragment) {
                mainFragment.scrollToTop();
            }
            selectTab(mainFragment, tabHome);
        } else if (id == R.id.main_tab_discover) {
            selectTab(findOrCreate(TAG_DISCOVER), tabDiscover);
        } else if (id == R.id.main_tab_my) {
            selectTab(findOrCreate(TAG_MY), tabMy);
        } else if (id == R.id.main_tab_create) {
            MainEditBlurMenuDialogFragment.newInstance().show(getSupportFragmentManager(),
                    MainEditBlurMenuDialogFragment.class.getSimpleName());
        } else if (id == R.id.main_tab_message) {
            PageRouter.openMyMessage(this);
        }
    }

    private Fragment findOrCreate(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = TAG_DISCOVER.equals(tag) ? new DiscoverFragment() : new MyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, tag).hide(fragment).commitNow();
        }
        return fragment;
    }

    private void selectTab(Fragment fragment, TextView tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        transaction.show(fragment).commit();
        current = fragment;
        mainFragment.setVisible(fragment == mainFragment);
        tabHome.setSelected(tab == tabHome);
        tabDiscover.setSelected(tab == tabDiscover);
        tabMy.setSelected(tab == tabMy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (isFinishing() || welcomeTimer != null) {
            return;
        }
        welcomeDialog = WelcomeUserDialog.newInstance(android.R.drawable.sym_def_app_icon, R.string.main_welcome_message);
        welcomeDialog.show(getSupportFragmentManager(), WelcomeUserDialog.class.getSimpleName());
        welcomeTimer = new DialogDismissTimer(this, 3000, 1000);
        welcomeTimer.start();
    }

    /**
     * The message tab shows the unread count last fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int unread = MessageCenter.getInstance().getUnreadCount();
        tabMessage.setText(unread > 0 ? getString(R.string.main_tab_message) + " " + unread : getString(R.string.main_tab_message));
    }

    @Override
    public void onBackPressed() {
        if (current == mainFragment && mainFragment.closeSearch()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (welcomeTimer != null) {
            welcomeTimer.cancel();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
