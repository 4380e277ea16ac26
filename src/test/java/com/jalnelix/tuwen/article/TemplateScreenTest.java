/*
 * Gives the user a template of their own by publishing an earlier article through the preview and
 * publish apis. The test then opens a preview from the editor and checks the order of the template
 * strip. It chooses a catalog template and checks the page colour, then renames the user's
 * template through its long-press menu and a rename screen, and deletes it. Finally it publishes
 * and reopens the article by route to see that the chosen colour was kept.
 */
package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.data.UserTemplate;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The preview lists the catalog's templates and the user's own; one is chosen, one renamed and deleted; the article keeps the chosen look. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreenTest {

    /**
     * Reads the solid colour of the article root. It throws if the background is not a
     * ColorDrawable, which is why the reread below waits for one.
     */
    private static int background(Activity page) {
        return ((ColorDrawable) page.findViewById(R.id.article_parent).getBackground()).getColor();
    }

    /** Long-presses the template strip's item showing name. */
    private static void hold(Activity page, String name) {
        View item = Screens.withText(page.getWindow().getDecorView(), name);
        // Climbs from the text view to the nearest long-clickable ancestor, as a press on the
        // strip item would land. The name must be on screen inside such an item, or the helper
        // throws.
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
    }

    @Test
    public void aTemplateIsChosenAndTheUsersOwnRenamedAndDeleted() throws Exception {
        Activity top = Screens.startSignedIn("13800000141");
        // an earlier article was published with a template of the user's own (made with a custom cover)
        PreviewArticleRequest earlier = new PreviewArticleRequest();
        earlier.title = "旧文";
        PreviewArticleRequest.ArticleItem item = new PreviewArticleRequest.ArticleItem();
        item.type = 10;
        item.text = "旧";
        item.extra = "{}";
        earlier.contents = Collections.singletonList(item);
        PublishArticleParam param = new PublishArticleParam();
        // publishArticle needs the preview id from the first call, so the two calls run in this
        // order.
        param.previewId = Screens.await(VapManager.INSTANCE.getService(PreviewApi.class).preview(earlier)).previewId;
        // The name given here is the one the strip shows later; the image url points at the test
        // backend's assets.
        param.userTemplate = new UserTemplate(5, AppRun.standIn.getBaseUrl() + "/assets/template/mine.png", "我的模板");
        Screens.await(VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(param));

        Activity editor = Screens.write(top);
        ArticleDetailActivity preview = Screens.preview(editor, "湖边散步", "傍晚的湖边很安静。");
        Screens.awaitText(preview, "我的模板"); // the attribute bar shows once the preview page has loaded
        // Entry 0 of the visible texts is skipped. Entries 1 to 5 are the publish button, then the
        // three catalog templates, then the user's own.
        assertEquals("[发布, 简约, 清新, 复古, 我的模板]", Screens.texts(preview.getWindow().getDecorView()).subList(1, 6).toString());

        Screens.tap(preview, "清新");
        // The colour is checked straight after the tap, with no wait, so choosing a template must
        // repaint the page synchronously.
        assertEquals(0xFFEAF6EE, background(preview));

        hold(preview, "我的模板");
        Screens.tap(preview, "重命名");
        Activity rename = Screens.next();
        ((EditText) rename.findViewById(R.id.edit_template_name)).setText("湖光");
        Screens.tap(rename, "完成");
        // The rename screen must finish before the strip is expected to show the new name.
        Backend.await(rename::isFinishing);
        Screens.awaitText(preview, "湖光");

        hold(preview, "湖光");
        Screens.tap(preview, "删除");
        // Deletion is confirmed by the name leaving the visible tree.
        Backend.await(() -> Screens.withText(preview.getWindow().getDecorView(), "湖光") == null);

        Screens.tap(preview, "发布");
        // Publishing raises a permission prompt; the article is published even when the prompt is
        // denied.
        Screens.denyPermissions(preview);
        Screens.awaitText(preview, "更多");
        // read again: the article comes back with its template's look
        Shadows.shadowOf(preview.getApplication()).getNextStartedActivity(); // the permission prompt, answered above
        // Reopening by article id shows the copy the backend stored, not the preview page's own
        // state.
        String articleId = preview.getPresenter().getArticleDetail().articleId;
        ArticleDetailActivity read = (ArticleDetailActivity) Screens.open(top, "vdianruyu://luc/article_detail?aid=" + articleId);
        // The background is set after the detail loads. Waiting for a ColorDrawable keeps
        // background() from failing on whatever was there before.
        Backend.await(() -> read.findViewById(R.id.article_parent).getBackground() instanceof ColorDrawable);
        assertEquals(0xFFEAF6EE, background(read));
    }
}
