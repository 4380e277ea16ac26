/*
 * Saves a titled one-paragraph draft through ArticleEditManager against a recording view, opens
 * the draft list by its route, deletes the draft through its row menu and a confirmation, and
 * checks both the list and DraftManager's stored drafts.
 */
package com.jalnelix.tuwen.column.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.ArticleEditView;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.channel.Steps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A draft the editor saves is listed in the drafts; deleting it from the list removes it from the device. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    @Test
    public void aSavedDraftIsListedAndDeleted() throws Exception {
        Activity main = AppRun.start(null);
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        ArticleEditManager editor = new ArticleEditManager(RuntimeEnvironment.getApplication());
        editor.attachView(Backend.view(ArticleEditView.class, calls));
        // The title goes on the manager's property before saveDraft; the save ends when the view's
        // finish is called.
        editor.getProperty().setTitle("没写完的游记");
        RichTextItem text = new RichTextItem();
        text.setText(new SpannableStringBuilder("第一天到了山脚下。"));
        editor.saveDraft(new ArrayList<BaseItem>(Collections.singletonList(text)));
        Backend.await(() -> calls.containsKey("finish"));

        Activity drafts = Steps.open(main, "vdianruyu://luc/draft_list");
        Backend.await(() -> Steps.texts(drafts).contains("没写完的游记"));
        // The row's menu is the clickable child that is a ViewGroup with no children of its own.
        // Every such child of the first row is clicked, which opens the delete confirmation.
        ViewGroup row = (ViewGroup) ((RecyclerView) drafts.findViewById(R.id.draft_list)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View menu = row.getChildAt(i);
            if (menu.hasOnClickListeners() && menu instanceof ViewGroup && ((ViewGroup) menu).getChildCount() == 0) {
                menu.performClick();
            }
        }
        // press drains the main looper after the click, so the list can be checked right away.
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Steps.texts(drafts).contains("没写完的游记"));
        // Zero drafts on the device, read synchronously, shows that the delete removed the stored
        // draft as well as the row.
        assertEquals(0, DraftManager.INSTANCE.getDraftArticleListSync().size());
    }
}
