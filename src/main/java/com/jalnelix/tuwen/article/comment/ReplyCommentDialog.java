/*
 * A bottom-sheet dialog for replying to one comment. It shows the parent comment's author, time
 * and text above an input field, with cancel and submit buttons. The item is only displayed if
 * setItem runs before onCreate, because onCreate builds the window, finds the views and binds the
 * item in that order, and submitComment also reads the item. Submit runs through
 * SubmitClickListener, which validates the input and shows a loading dialog before calling
 * submitComment. ReplyCommentCallback later hides the loading and either closes the dialog or
 * keeps it open.
 */
package com.jalnelix.tuwen.article.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.comment.api.AddCommentApi;
import com.jalnelix.tuwen.article.comment.model.request.AddCommentParam;
import com.jalnelix.tuwen.article.comment.model.response.CommentDetailResponse;
import com.jalnelix.tuwen.ui.view.ProcessDialog;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.VapCore;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class ReplyCommentDialog extends Dialog {
    /**
     * The parent comment being replied to. It is package-visible so that SubmitClickListener can
     * check it for null.
     */
    CommentDetailResponse.ItemsBean item;
    private WdImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private TextView cancelView;
    private TextView submitView;

    /**
     * Package-visible so that ShowKeyboardRunnable can raise the soft keyboard for this field.
     */
    EditText editText;

    private LinearLayout container;

    /**
     * Created lazily by showLoading and reused on later submits.
     */
    protected ProcessDialog loadingDialog;

    public void setItem(CommentDetailResponse.ItemsBean item) {
        this.item = item;
    }

    private void bindItem() {
        // With no item, the header keeps whatever the layout defines.
        if (item != null) {
            contentView.setText(item.content);
            avatarView.setImageUrl(item.author.headImg);
            nicknameView.setText(item.author.nickName);
            timeView.setText(item.createTimeFormat);
            // For one fixed author id the submit button gets a different label. The null check
            // covers the case where views have not been bound yet.
            if (item.authorId.equals("882306515") && submitView != null) {
                submitView.setText("走你");
            }
        }
    }

    public ReplyCommentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which runs inside setupWindow, or Android rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupWindow();
        bindViews();
        bindItem();
        // Posting to the edit field delays showing the keyboard until the current message finishes
        // and the view is attached, rather than doing it during onCreate.
        editText.post(new ShowKeyboardRunnable(this));
    }

    private void bindViews() {
        // Views are looked up inside the container found in setupWindow, so bindViews must run
        // after it.
        contentView = (TextView) container.findViewById(R.id.comment_detail);
        avatarView = (WdImageView) container.findViewById(R.id.avatar);
        nicknameView = (TextView) container.findViewById(R.id.nickname);
        timeView = (TextView) container.findViewById(R.id.time);
        cancelView = (TextView) container.findViewById(R.id.cancel);
        submitView = (TextView) container.findViewById(R.id.submit);
        editText = (EditText) container.findViewById(R.id.comment_edit);

        cancelView.setOnClickListener(new CancelClickListener(this));
        submitView.setOnClickListener(new SubmitClickListener(this));
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Length is counted after trimming and removing newlines, which is the same text that
     * submitComment sends. For example, "  hi\n " counts as 2 and passes, 101 characters shows the
     * limit toast, and blank input shows a prompt. A null Editable returns false with no toast.
     */
    final boolean validateInput() {
        boolean validate = false;
        if (editText.getText() != null) {
            if (editText.getText().toString().trim().replace("\n", "").length() > 100) {
                ToastUtils.showToast(getContext(), "评论字数不能多于100字哦");
            } else if (editText.getText().toString().trim().replace("\n", "").length() == 0) {
                ToastUtils.showToast(getContext(), "请输入评论!");
            } else {
                validate = true;
            }
        }
        return validate;
    }

    final void submitComment() {
        AddCommentApi service =
                VapCore.getInstance().createService(AddCommentApi.class);
        AddCommentParam param = new AddCommentParam();
        param.articleId = item.articleId;
        // Uses the same normalisation as validateInput, so the text sent matches the text that was
        // checked.
        param.content = editText.getText().toString().trim().replace("\n", "");
        // The parent comment's author id and comment id link the reply to the comment it answers.
        param.parentAuthorId = item.authorId;
        param.parentId = item.commentId;
        service.addComment(param, new ReplyCommentCallback(this));
    }

    /**
     * Falls back to a fixed message when the status is null or its description is empty.
     */
    String getErrorMessage(Status status) {
        if (status != null && !TextUtils.isEmpty(status.getDescription())) {
            return status.getDescription();
        }
        return "服务器开小差";
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_reply_comment);
        container = (LinearLayout) findViewById(R.id.reply_comment_container);
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full display width, and together with bottom gravity this
        // pins it to the lower edge of the screen.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setWindowAnimations(R.style.bottomSheetAnim);
    }

    public void dismissLoading() {
        // Only acts while this dialog is still showing. ReplyCommentCallback calls it before
        // dismissing the dialog.
        if(loadingDialog != null && isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // Nothing is shown while this dialog is hidden. A second call while loading is already
        // visible does nothing.
        if(isShowing()) {
            if(loadingDialog == null) {
                loadingDialog = new ProcessDialog(getContext());
            }
            if(!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
}
