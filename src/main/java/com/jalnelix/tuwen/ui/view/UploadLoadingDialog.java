/*
 * A non-cancelable upload dialog with a title, a progress bar and a loading image. The views are
 * bound in onCreate; show starts the loading image's animation and dismiss stops it.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;

public class UploadLoadingDialog extends Dialog {

    @BindView(R.id.progress_bar)
    FuckCustomerProgressBar progressBar;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.img_loading)
    LoadingImageView loadingImageView;

    public UploadLoadingDialog(@NonNull Context context) {
        // Uses the ProcessDialog style; back presses and outside touches cannot dismiss it.
        super(context, R.style.ProcessDialog);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_upload);
        // Dialog runs onCreate on the first show, so the bound fields stay null until then and
        // updateProgress needs a prior show.
        ButterKnife.bind(this, getWindow().getDecorView());
    }

    /**
     * The title text is set as given, and precent goes straight to the progress bar.
     */
    public void updateProgress(String titleFormat, int precent) {
        txtTitle.setText(titleFormat);
        progressBar.setProgress(precent);
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show, which has run onCreate and bound loadingImageView.
        loadingImageView.startAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingImageView.stopAnimation();
    }
}
