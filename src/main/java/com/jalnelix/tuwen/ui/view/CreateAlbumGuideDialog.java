/*
 * Dialog that collects an album title and a count, validates them and reports them through
 * OnCreateAlbumListener. The constructor sets the soft-input mode, inflates the layout and wires
 * every view, so the views exist as soon as the dialog is built. The AdaptLayout root passes its
 * size changes to CreateAlbumLayoutListener, which moves the content so the buttons stay in reach.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.cloudimg.view.NumEditView;
import com.jalnelix.tuwen.utils.ToastUtils;

public class CreateAlbumGuideDialog extends AppCompatDialog {

    private EditText titleEdit;
    private ImageView clearButton;
    private Button cancelButton;
    private Button createButton;
    private NumEditView numEdit;

    private OnCreateAlbumListener listener;

    public CreateAlbumGuideDialog(Context context) {
        super(context, R.style.user_guide_dialog);

        Window window = getWindow();
        if (null != window) {
            // ADJUST_RESIZE makes the window resize for the keyboard instead of panning, and
            // STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setContentView(R.layout.layout_create_cloud_album_guide);
        initViews();
    }

    public void setOnCreateAlbumListener(OnCreateAlbumListener listener) {
        this.listener = listener;
    }

    /**
     * Package-visible so CreateAlbumLayoutListener can translate its first child.
     */
    AdaptLayout adaptLayout;

    private void initViews() {

        adaptLayout = (AdaptLayout) findViewById(R.id.create_cloud_album_guide_parent);
        adaptLayout.setListener(new CreateAlbumLayoutListener(this));

        // Returning true makes the root consume touches that no child handles.
        adaptLayout.setOnTouchListener((v, event) -> true);

        titleEdit = (EditText) findViewById(R.id.dialog_cloud_album_title);

        clearButton = (ImageView) findViewById(R.id.dialog_cloud_album_clear);
        clearButton.setOnClickListener(v -> titleEdit.setText(""));

        numEdit = (NumEditView) findViewById(R.id.num_edit_view);
        numEdit.setNum(5);

        cancelButton = (Button) findViewById(R.id.dialog_cloud_album_cancel);
        // The listener is told before the dialog dismisses itself. With no listener set, the click
        // only dismisses.
        cancelButton.setOnClickListener(v -> {
            if (null != listener) {
                listener.onCancel();
            }
            dismiss();
        });

        createButton = (Button) findViewById(R.id.dialog_cloud_album_create);
        createButton.setOnClickListener(v -> {
            // The title is checked after trimming, so whitespace-only input is rejected, but
            // onCreate receives the untrimmed text. A valid create click does not dismiss the
            // dialog, and with no listener set it does nothing.
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                ToastUtils.showToast(getContext(), "请输入群相册标题");
            } else {
                if (null != listener) {
                    if (numEdit.isValid()) {
                        listener.onCreate(titleEdit.getText().toString(), numEdit.getNum());
                    } else {
                        ToastUtils.showToast(getContext(), numEdit.getErrorTip());
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnCreateAlbumListener {
        void onCancel();

        void onCreate(String title, int num);
    }
}
