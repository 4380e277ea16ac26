/*
 * Click handler for the welcome dialog. It dismisses the dialog and, if AccountManager reports no
 * logged-in user, starts login for a result from the dialog's activity with request code 1003.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;

import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.account.AccountManager;

class WelcomeUserClickListener implements View.OnClickListener {
    final WelcomeUserDialog dialog;

     WelcomeUserClickListener(WelcomeUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (!AccountManager.isLoggedIn()) {
            LoginManager.getInstance().startLoginForResult(dialog.activity, 1003);
        }
    }
}
