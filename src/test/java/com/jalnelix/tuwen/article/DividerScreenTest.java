/*
 * Publishes an article directly through PreviewApi and PublishArticleApi: a type 10 text item and
 * a type 6 divider of dividerType line, previewed and then published by preview id. The test opens
 * the article, goes to edit through 更多, opens the divider's style list, waits for three styles and
 * picks the third. It then previews and publishes from the preview page with permissions denied.
 * The published detail must still hold the text and a divider whose extra names the wave style.
 */
package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A divider of an article edited again takes another style from the backend's list. */
@RunWith(RobolectricTestRunner.class)
public class DividerScreenTest {
    @Test
    public void aDividerTakesAnotherStyle() throws Exception {
        Activity top = Screens.startSignedIn("13800000026");
        PreviewArticleRequest req = new PreviewArticleRequest();
        req.title = "分段";
        PreviewArticleRequest.ArticleItem text = new PreviewArticleRequest.ArticleItem();
        text.type = 10;
        text.text = "上半";
        // A text item carries an empty JSON object as its extra; the divider's style lives in its
        // extra under divider_info.
        text.extra = "{}";
        PreviewArticleRequest.ArticleItem divider = new PreviewArticleRequest.ArticleItem();
        divider.type = 6;
        divider.extra = "{\"divider_info\":{\"dividerType\":\"line\"}}";
        req.contents = Arrays.asList(text, divider);
        PublishArticleParam param = new PublishArticleParam();
        // Screens.await blocks on the call and answers its response; the publish call is given
        // only the preview id.
        param.previewId = Screens.await(VapManager.INSTANCE.getService(PreviewApi.class).preview(req)).previewId;
        String aid = Screens.await(VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(param)).articleId;

        Activity page = Screens.open(top, "vdianruyu://luc/article_detail?aid=" + aid);
        Screens.awaitText(page, "更多");
        Screens.tap(page, "更多");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_edit).performClick();
        Activity editor = Screens.next();
        // The editor's items appear only after it loads the article, so txt_edit is waited for
        // before it is tapped.
        Backend.await(() -> editor.findViewById(R.id.txt_edit) != null);
        editor.findViewById(R.id.txt_edit).performClick();

        // The check waits until the latest dialog's list has bound exactly three styles, because
        // the next step picks one of them by index.
        Backend.await(() -> {
            RecyclerView styles = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_divider);
            return styles != null && styles.getChildCount() == 3;
        });
        RecyclerView styles = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_divider);
        // Index 2 is the third style in the list's order; the final check expects its extra to
        // name wave.
        styles.getChildAt(2).findViewById(R.id.layout_parent).performClick();
        Screens.tap(editor, "预览");
        ArticleDetailActivity preview = (ArticleDetailActivity) Screens.next();
        Screens.tap(preview, "发布");
        // 发布 raises a permission prompt, which is denied here; publishing goes on without it.
        Screens.denyPermissions(preview);
        Screens.awaitText(preview, "更多");

        // The presenter's detail after publishing is checked, not a fresh fetch.
        GetArticleDetailResponse published = preview.getPresenter().getArticleDetail();
        assertTrue(published.contents.stream().anyMatch(c -> c.type == 10 && "上半".equals(c.text)));
        // The extra is matched as text on the quoted style name, so the divider must have moved
        // off line.
        assertTrue(published.contents.stream().anyMatch(c -> c.type == 6 && c.extra.contains("\"wave\"")));
    }
}
