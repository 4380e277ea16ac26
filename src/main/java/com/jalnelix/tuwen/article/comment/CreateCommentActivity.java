package com.jalnelix.tuwen.article.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.comment.api.AddCommentApi;
import com.jalnelix.tuwen.article.comment.model.request.AddCommentParam;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.qualator.network.vap.core.VapCore;

/**
 * 写评论: the article comes as the "articleId" extra or url parameter; a sent comment closes the
 * screen with RESULT_OK.
 */
public class CreateCommentActivity extends LucToolbarActivity {

    @BindView(R.id.comment_input)
    protected EditText commentInput;

    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comment);
        // The url parameter is copied into the extra before it is read, so both ways of opening
        // the screen give an articleId.
        putExtraFromParams("articleId", String.class);
        articleId = getIntent().getStringExtra("articleId");
        initToolbar();
        setTitle(R.string.comment_create_title);
        // Binding needs the content view set above.
        ButterKnife.bind(this);
    }

    @Override
    protected void onFuncClick(View v) {
        String content = readComment(this, commentInput);
        // The text is checked before login, so a bad text only toasts; when signed out, checkLogin
        // opens the login page and nothing is sent.
        if (content != null && checkLogin(this)) {
            showLoading();
            AddCommentParam param = new AddCommentParam();
            param.articleId = articleId;
            param.content = content;
            VapCore.getInstance().createService(AddCommentApi.class)
                    .addComment(param, new CreateCommentCallback(this));
        }
    }

    /**
     * The text as sent: trimmed and without newlines, at most 100 characters; null, after a toast,
     * when it is empty or too long.
     */
    static String readComment(Context context, EditText input) {
        // Trim first, then drop newlines, which joins lines: "a\nb" becomes "ab", and 101
        // characters with one newline become 100 and pass.
        String content = input.getText().toString().trim().replace("\n", "");
        // Too long is checked before empty; each case toasts its own message and returns null.
        if (content.length() > 100) {
            ToastUtils.showToast(context, context.getString(R.string.comment_too_long));
            return null;
        }
        if (content.length() == 0) {
            ToastUtils.showToast(context, context.getString(R.string.comment_input_empty));
            return null;
        }
        return content;
    }

    /**
     * Commenting needs a signed-in user; otherwise the login page is opened.
     */
    static boolean checkLogin(Context context) {
        // False means the login page was opened; the caller must not send.
        if (AccountManager.isLoggedIn()) {
            return true;
        }
        LoginManager.getInstance().startLogin(context);
        return false;
    }
}
