package com.jalnelix.tuwen.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnelix.android.feedback.FeedbackManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.font.FontManagerActivity;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.jalnelix.wdupdate.lib.UpdateManager;

/**
 * The settings screen (/setting): fonts, feedback, the update check and, when signed in, logout.
 */
public class SettingActivity extends LucToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setTitle("设置");
        findViewById(R.id.setting_font).setOnClickListener(v -> startActivity(new Intent(this, FontManagerActivity.class)));
        // Feedback is sent under the signed-in user's id, or anonymously.
        findViewById(R.id.setting_feedback).setOnClickListener(v -> FeedbackManager.getInstance().open(this,
                AccountManager.isLoggedIn() ? AccountManager.getLoginResponse().userId : null));
        findViewById(R.id.setting_update).setOnClickListener(v -> UpdateManager.getInstance().checkUpdate());
        View logout = findViewById(R.id.setting_logout);
        // Visibility is set only here, so signing in while this screen is open does not show
        // logout.
        logout.setVisibility(AccountManager.isLoggedIn() ? View.VISIBLE : View.GONE);
        // The My tab follows the LogoutEvent the logout posts.
        logout.setOnClickListener(v -> {
            AccountManager.logout();
            // Settings closes right after logout.
            finish();
        });
    }
}
