package com.jalnelix.tuwen.article;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Screen-test helpers: the app started and signed in, an article posted by the app's own api calls, routes opened, texts read. */
public final class Screens {
    private Screens() {
    }

    /** Starts the app and signs the phone in as the code page does. */
    public static Activity startSignedIn(String phone) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The user has allowed the app storage (the editor asks for it).
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity top = AppRun.start(null);
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;
        backend.signIn(phone);
        return top;
    }

    /** Previews and posts a one-text article through the editor's and the preview page's apis; answers its id. */
    public static String publish(String title, String text) {
        PreviewArticleRequest req = new PreviewArticleRequest();
        req.title = title;
        PreviewArticleRequest.ArticleItem item = new PreviewArticleRequest.ArticleItem();
        item.type = 10;
        item.text = text;
        item.extra = "{}";
        req.contents = Collections.singletonList(item);
        PublishArticleParam param = new PublishArticleParam();
        param.previewId = await(VapManager.INSTANCE.getService(PreviewApi.class).preview(req)).previewId;
        return await(VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(param)).articleId;
    }

    public static <T> T await(Observable<T> call) {
        List<Object> got = new ArrayList<>();
        call.subscribe(got::add, got::add);
        Backend.await(() -> !got.isEmpty());
        if (got.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) got.get(0));
        }
        @SuppressWarnings("unchecked") T t = (T) got.get(0);
        return t;
    }

    /** Opens the route through the app's Nav from the top activity; answers the new top one. */
    public static Activity open(Activity from, String route) throws Exception {
        Nav.from(from).toUri(route);
        return AppRun.follow(null);
    }

    /** Opens the editor as a user does, from the main screen: the create tab, then 写文章. */
    public static Activity write(Activity main) throws Exception {
        main.findViewById(com.jalnelix.tuwen.R.id.main_tab_create).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main, "写文章");
        return next();
    }

    /** Writes a title and a paragraph in the editor, as a user types them, and opens the preview. */
    public static ArticleDetailActivity preview(Activity editor, String title, String text) throws Exception {
        ((EditText) editor.findViewById(com.jalnelix.tuwen.R.id.edt_title)).setText(title);
        tap(editor, "文字");
        Backend.await(() -> editor.findViewById(com.jalnelix.tuwen.R.id.edit_content) != null);
        ((EditText) editor.findViewById(com.jalnelix.tuwen.R.id.edit_content)).setText(text);
        tap(editor, "预览");
        return (ArticleDetailActivity) next();
    }

    /** Waits for an activity to be started, then follows it; answers the new top one. */
    public static Activity next() throws Exception {
        Backend.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRun.follow(null);
    }

    /** The visible view under root showing exactly text (null if none). */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text in the activity (or in the latest dialog when the activity has none). */
    public static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null && ShadowDialog.getLatestDialog() != null) {
            view = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
        }
        // A tap on a view that takes no clicks goes to the nearest parent that does.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the activity shows text. */
    public static void awaitText(Activity activity, String text) {
        try {
            Backend.await(() -> withText(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError timedOut) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
        }
    }

    /** Answers the system's permission prompt the activity raised: the user denies it. */
    public static void denyPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(activity);
        Backend.await(() -> shadow.getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
    }

    /** The texts the latest toast shows (the app's toasts carry their own view). */
    public static List<String> toast() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? new ArrayList<>() : texts(toast.getView());
    }

    /** The texts of the visible views under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
