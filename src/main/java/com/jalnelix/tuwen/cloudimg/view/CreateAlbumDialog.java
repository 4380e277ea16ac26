/*
 * Builds a dialog that asks for an album title and a number, then hands both to an
 * OnConfirmListener. TitleLengthFilter and TitleCountWatcher reach back into this dialog's views
 * to toast, recolour the confirm button and show the remaining character count. The number comes
 * from a NumEditView that starts at 5. A confirm tap acts only when a listener is set and the
 * trimmed title is non-empty, and a number outside 1..99 shows the view's error tip instead.
 */
package com.jalnelix.tuwen.cloudimg.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

public class CreateAlbumDialog extends Dialog {
    private EditText albumNameEdit;
    /**
     * Package-visible so TitleCountWatcher can update the remaining count and the button look.
     */
    TextView countText;
    TextView ensureBtn;

    private NumEditView numEditView;

    private TextView remarksText;
    private FrameLayout container;

    /**
     * Null until setConfirmListener is called, and while null a confirm tap does nothing.
     */
    private OnConfirmListener confirmListener;

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public CreateAlbumDialog(Context context, final int memberLimit, final int groupLimit, int nameLimit) {
        super(context, R.style.user_guide_dialog);
        setContentView(R.layout.dialog_create_cloud_album);

        initViews(memberLimit, groupLimit, nameLimit);

    }

    private void initViews(int memberLimit, int groupLimit, int nameLimit) {
        container = (FrameLayout) findViewById(R.id.fl_create_cloud_album_container);
        ensureBtn = (TextView) findViewById(R.id.tv_create_cloud_ensure);
        albumNameEdit = (EditText) findViewById(R.id.et_create_cloud_album);
        countText = (TextView) findViewById(R.id.tv_create_cloud_txt_count);
        remarksText = (TextView) findViewById(R.id.tv_create_cloud_remarks_1);
        numEditView = (NumEditView) findViewById(R.id.num_edit_view);

        // Starts at nameLimit because the title is empty; TitleCountWatcher later shows nameLimit
        // minus the current length.
        countText.setText(String.valueOf(nameLimit));
        // Same grey text and drawable that TitleCountWatcher restores for an empty title, so the
        // button starts in its inactive look.
        ensureBtn.setTextColor(Color.parseColor("#A6A4B3"));
        ensureBtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gray_color_3dp_round_bg));
        ViewUtils.expandTouchArea(ensureBtn, 30, 30, 30, 30);

        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // A density above 2 picks the 300dp width and anything else picks 260dp, so density 3.0
        // gives 300dp and density 2.0 gives 260dp.
        params.width = density > 2 ? DensityUtils.dp2px(getContext(), 300.0F) : DensityUtils.dp2px(getContext(), 260.0F);
        container.setLayoutParams(params);

        albumNameEdit.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                final Window window = getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        albumNameEdit.setFilters(new InputFilter[]{new TitleLengthFilter(this, nameLimit, nameLimit)});
        albumNameEdit.addTextChangedListener(new TitleCountWatcher(this, nameLimit));

        remarksText.setText(String.format("每个相册最多支持%d人上传", memberLimit));

        ensureBtn.setOnClickListener(v -> {
            // Because the text is trimmed, a title of only spaces is ignored here even though
            // TitleCountWatcher lights the button for it; the untrimmed text is what gets passed
            // on.
            if (confirmListener != null && !TextUtils.isEmpty(albumNameEdit.getText().toString().trim())) {
                if (numEditView.isValid()) {
                    confirmListener.onConfirm(albumNameEdit.getText().toString(), numEditView.getNum());
                } else {
                    ToastUtils.showToast(getContext(), numEditView.getErrorTip());
                }
            }
        });

        // Runs after the views are bound, so the field shows 5 and NumEditView.num is 5 before any
        // user input.
        numEditView.setNum(5);
    }

    public interface OnConfirmListener {
        void onConfirm(String title, int groupLimit);
    }

}
