/*
 * Base fragment that gives subclasses a loading dialog created on first use, a back-key hook that
 * defaults to not intercepting, a way to remove itself, and a trick key taken from the concrete
 * class name.
 */
package com.jalnelix.tuwen.ui.frgament;

import android.support.v4.app.Fragment;

import com.jalnelix.android.lib.vdtrick.TrickKeyProvider;
import com.jalnelix.tuwen.ui.view.ProcessDialog;

public class BaseFragment extends Fragment implements TrickKeyProvider {

    protected ProcessDialog loadingDialog;

    public void showLoading(){
        // The dialog is built once and reused, so the non-cancellable flags are set only at
        // creation.
        if (loadingDialog == null) {
            loadingDialog = new ProcessDialog(getContext());
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void hideLoading(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean removeSelf() {
        // A fragment that is not attached counts as already removed and returns true; false comes
        // only from a failed transaction.
        if (isAdded()) {
            try {
                // Allowing state loss lets removal go ahead even after the host has saved its
                // state.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return true;
            }catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getTrickKey() {
        // Each concrete subclass gets its own key, for example a subclass named HomeFragment
        // yields "HomeFragment".
        return this.getClass().getSimpleName();
    }
}
