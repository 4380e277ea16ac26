/*
 * A DialogFragment that shows an icon and a message, both given as resource ids, in a dialog
 * placed near the bottom of the screen. newInstance stores the ids in the fragment arguments and
 * bindViews reads them back when the view is inflated, so they survive recreation; a tap anywhere
 * on the layout goes to a WelcomeUserClickListener given this fragment.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * Description : 欢迎用户
 */

public class WelcomeUserDialog extends DialogFragment {


    Context activity;

    /**
     * Use this factory rather than the constructor: bindViews reads getArguments() without a null
     * check.
     */
    public static WelcomeUserDialog newInstance(int iconResId, int messageResId) {
        WelcomeUserDialog dialog = new WelcomeUserDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("icon", iconResId);
        bundle.putInt("message", messageResId);
        dialog.setArguments(bundle);
       return dialog;
    }

    int iconResId;
    int messageResId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Set in onCreate because a style applied after the dialog is created has no effect.
        setStyle(STYLE_NO_TITLE, R.style.WelcomeDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_welcome_layout, container, false);
        bindViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With bottom gravity, y moves the window up 200 pixels from the bottom edge.
        params.gravity = Gravity.BOTTOM;
        params.y = 200;
        window.setAttributes(params);
        return dialog;
    }

    private void bindViews(View view){
        iconResId = getArguments().getInt("icon");
        // Must name a string resource, since it is passed to getString below.
        messageResId = getArguments().getInt("message");
        WdImageView iconImageView = (WdImageView)view.findViewById(R.id.user_icon_welcome);
        iconImageView.setImageResId(iconResId);
        ((TextView)view.findViewById(R.id.message_welcome)).setText(view.getContext().getResources().getString(messageResId));
        view.findViewById(R.id.welcome_dialog_layout).setOnClickListener(new WelcomeUserClickListener(this));
    }

}
