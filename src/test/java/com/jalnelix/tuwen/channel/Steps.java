package com.jalnelix.tuwen.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the screen tests of channels, columns, drafts and the recycle bin share. */
public class Steps {
    /** Signs the phone in with the code the stand-in sent, as the login screens do; answers the user id. */
    public static String signIn(String phone) {
        // Each call builds its own Backend against the running application and AppRun.standIn. The
        // tests switch users by signing in again.
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;
        return backend.signIn(phone).userId;
    }

    /** Previews and publishes a one-paragraph article as the editor's calls do; answers its id. */
    public static String publish(String title, String text, String frontTagId) {
        PreviewArticleRequest preview = new PreviewArticleRequest();
        preview.title = title;
        // frontTagId is the channel the article is posted to; ColumnRulesTest passes null.
        preview.frontTagId = frontTagId;
        PreviewArticleRequest.ArticleItem item = new PreviewArticleRequest.ArticleItem();
        item.text = text;
        preview.contents = Collections.singletonList(item);
        PublishArticleParam post = new PublishArticleParam();
        // Publishing needs the preview's id, so the preview must succeed first; a failure of
        // either call throws from call().
        post.previewId = call(VapManager.INSTANCE.getService(PreviewApi.class).preview(preview)).previewId;
        return call(VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(post)).articleId;
    }

    /** The answer of one api call, the main looper running meanwhile. */
    public static <T> T call(Observable<T> call) {
        Object[] answer = new Object[1];
        // The item or the error lands on an io thread while Backend.await runs the main looper;
        // both share one slot and are told apart by type.
        call.subscribeOn(Schedulers.io()).subscribe(r -> answer[0] = r, e -> answer[0] = e);
        // An Observable that completes without an item leaves the slot null, so this wait cannot
        // succeed.
        Backend.await(() -> answer[0] != null);
        if (answer[0] instanceof Throwable) {
            throw new AssertionError((Throwable) answer[0]);
        }
        return (T) answer[0];
    }

    /** Opens the route through the app's Nav from the top activity, as a link in the app does; answers the new top activity. */
    public static Activity open(Activity from, String route) throws Exception {
        com.fenvolin.nav.Nav.from(from).toUri(route);
        return AppRun.follow(null);
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs what the click posted before the caller checks, so the dialog's action has started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of the app's last toast, or null. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The text is read from the toast's lucille_toast_txt view; a toast whose view lacks it
        // fails here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.jalnelix.tuwen.R.id.lucille_toast_txt)).getText().toString();
    }

    /** Taps the shown text's nearest view that takes clicks, as a finger on that row would. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the first ancestor with a click listener, since a text
        // inside a row may not take the click itself.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth first: the first shown TextView whose whole text equals the argument wins, and
        // hidden subtrees are skipped.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the activity's shown views. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the view's shown views. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when any ancestor is hidden, so hidden subtrees add nothing. Texts are
        // listed parent first, in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
