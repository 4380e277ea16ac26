package com.jalnelix.tuwen.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageRouter {

    /**
     * actionType is boxed into the request code, so this page is always opened for a result.
     */
    public static boolean openVideoPicker(Context con, int actionType) {
        return navigate(con, buildJalnelixUrl("/video_picker"), null, null, null, null, actionType);
    }

    public static boolean openAbout(Context con) {
        return openPath(con, buildJalnelixUrl("/about"));
    }

    public static boolean openMain(Context con) {
        return openPath(con, buildJalnelixUrl("/main"));
    }

    public static boolean openGeneral(Context con) {
        // A null code means createNav never calls forResult, yet showTogether=false is still
        // written into the query.
        return openGeneralWithTogether(con, null, false);
    }

    public static boolean openGeneralWithTogether(Context con, Integer code, boolean showTogether) {
        HashMap<String, String> params = new HashMap<>();
        params.put("showTogether", String.valueOf(showTogether));

        String path = buildJalnelixUrlWithQuery("/general", params);
        return navigate(con, path, null, null, null, null, code);
    }

    public static boolean openLab(Context con) {
        return openPath(con, buildJalnelixUrl("/lab"));
    }

    public static boolean openSystemMessage(Context con, String msgType, String msgName) {
        HashMap<String, String> params = new HashMap<>();
        // HashMap iteration order is not guaranteed to match insertion order, so msg_type and
        // msg_name may appear in either order in the query.
        params.put("msg_type", msgType);
        params.put("msg_name", msgName);
        String path = buildJalnelixUrlWithQuery("/message/system", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openColumn(Context con, String authorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authorId", authorId);
        String path = buildJalnelixUrlWithQuery("/column", params);
        return openPath(con, path);
    }

    public static boolean openVideo(Context con, String vid) {
        HashMap<String, String> params = new HashMap<>();
        // The video id is sent under the key "url", not under a key named after the id.
        params.put("url", vid);
        String path = buildJalnelixUrlWithQuery("/video", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openLongBitmap(Context con, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        String path = buildJalnelixUrlWithQuery("/long_bitmap", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openArticlePreview(Context con, String currentUri, ArrayList<String> uris) {
        String path = buildJalnelixUrl("/article_preview");
        Bundle bundle = new Bundle();
        bundle.putString("current", currentUri);
        // ArrayList is Serializable, so the whole list travels as one extra, and showCover is
        // always false from this entry point.
        bundle.putSerializable("uris", uris);
        bundle.putBoolean("showCover", false);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openArticleSearch(Context con, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        String path = buildJalnelixUrlWithQuery("/article_search", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openWebView(Context con, ToWebViewPageBundle pageBundle) {
        String path = buildJalnelixUrl("/webview");
        Bundle bundle = new Bundle();
        // The whole page bundle object goes into a single Serializable extra under "webview_param"
        // instead of being split into query parameters.
        bundle.putSerializable("webview_param", pageBundle);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openDraftList(Context con) {
        return openPath(con, buildJalnelixUrl("/draft_list"));
    }

    public static boolean openRecycleBin(Context con) {
        return openPath(con, buildJalnelixUrl("/recycle_bin"));
    }

    public static boolean openCollect(Context con, String authorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authorId", authorId);
        String path = buildJalnelixUrlWithQuery("/collect", params);
        return openPath(con, path);
    }

    public static boolean openMyArticle(Context con) {
        return openPath(con, buildJalnelixUrl("/my_article"));
    }

    public static boolean openMyMessage(Context con) {
        return openPath(con, buildJalnelixUrl("/message/my"));
    }

    public static boolean openSetting(Context con, int requestCode) {
        // The int request code is boxed, so the settings page is always opened for a result.
        return navigate(con, buildJalnelixUrl("/setting"), null, null, null, null, requestCode);
    }

    public static boolean openPost(Context con) {
        return openPath(con, buildJalnelixUrl("/post"));
    }

    public static boolean openArticleComments(Context con, String articleId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        String path = buildJalnelixUrlWithQuery("/article_comments", params);
        return openPath(con, path);
    }

    public static boolean openArticleDetail(Context con, GetArticleDetailResponse data) {
        String path = buildJalnelixUrl("/article_detail");
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openArticleStatus(Context con, String articleId, int isPublic) {
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        // isPublic is written as a decimal string, e.g. 1 gives isPublic=1.
        params.put("isPublic", String.valueOf(isPublic));
        String path = buildJalnelixUrlWithQuery("/article_status", params);
        return openPath(con, path);
    }

    public static boolean openCloudImageList(Context con, String albumId, ArrayList<String> streamUrls, boolean showHeader, int requestCode) {
        String path = buildJalnelixUrl("/cloud_img_list");
        Bundle bundle = new Bundle();
        bundle.putString("album_id", albumId);
        bundle.putSerializable("select_imgs", streamUrls);
        bundle.putBoolean("show_header", showHeader);
        // The request code is stored both as the "request_code" extra and as the forResult code,
        // so the opened page can read the same value it will answer with.
        bundle.putInt("request_code", requestCode);
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openMusicImageSelector(Context con, TemplateRespDTO.ArticleTemplate template, String frontTagId) {
        String path = buildJalnelixUrl("/music_img_selector");
        Bundle bundle = new Bundle();
        bundle.putSerializable("img_selector_template_info", template);
        bundle.putString("front_tagId", frontTagId);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openMusicImageAlbumList(Context con, ArrayList<ImageFolder> selectImgs, int maxCount, int requestCode) {
        String path = buildJalnelixUrl("/music_img_album_list");
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs ImageFolder to be Parcelable; the list travels as
        // parcelables rather than through Serializable like the cloud list above.
        bundle.putParcelableArrayList("select_imgs", selectImgs);
        bundle.putInt("img_selector_max_count", maxCount);
        // Here, unlike openCloudImageList, the request code is used only for forResult and is not
        // copied into the extras.
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openMusicAlbum(Context con, String frontTagId) {
        Map<String, String> params = new HashMap<>();
        params.put("front_tagId", frontTagId);
        String path = buildJalnelixUrlWithQuery("/music_album", params);
        return openPath(con, path);
    }

    public static boolean openMusicAlbumDetail(Context con, MusicAlbumParam param) {
        // A null param returns false before any Nav is built, the same result a null Context
        // gives.
        if (param == null) return false;
        String path = buildJalnelixUrl("/music_album_detail");
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_album_detail_param", param);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openMusicAlbumPublish(Context con, String previewArticleId, int templateId, String audioCover, int musicId) {
        String path = buildJalnelixUrl("/music_album_publish");
        Bundle bundle = new Bundle();
        bundle.putString("music_album_preview_id", previewArticleId);
        bundle.putInt("music_album_template_id", templateId);
        bundle.putString("music_album_cover", audioCover);
        bundle.putInt("music_album_music", musicId);
        // No request code is passed, so the publish page is opened without forResult.
        return openWithBundle(con, path, bundle);
    }

    public static boolean openMusicAlbumImageOrder(Context con, ArrayList<String> imgList, int requestCode) {
        String path = buildJalnelixUrl("/music_album_img_order");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("img_list_for_order", imgList);
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openHyperlinkEdit(Context con, int itemType, String itemDesc, String itemUrl, String linkImgUrl, Serializable itemData, int requestCode) {
        String path = buildJalnelixUrl("/hyperlink_edit");
        Bundle bundle = new Bundle();
        bundle.putInt("link_item_type", itemType);
        bundle.putString("link_item_desc", itemDesc);
        bundle.putString("link_item_url", itemUrl);
        bundle.putString("link_item_link_img_url", linkImgUrl);
        // itemData can be any Serializable, so its concrete type has to be known by whoever reads
        // "link_item_data".
        bundle.putSerializable("link_item_data", itemData);
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openAuthBind(Context con, String afterBindH5Page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", afterBindH5Page);
        // Qualifying with PageRouter changes nothing; these are the same static methods the other
        // helpers call unqualified.
        String path = PageRouter.buildJalnelixUrlWithQuery("/auth_bind", params);
        return PageRouter.navigate(con, path, null, null, null, null, null);
    }

    public static boolean openMyInfo(Context con, com.jalnelix.tuwen.account.model.response.UserProfile userProfile) {
        String path = buildJalnelixUrl("/my_info");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfile);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openChangeNickname(Context con, String oldNickname, int requestCode) {
        String path = buildJalnelixUrl("/change_nickname");
        Bundle bundle = new Bundle();
        bundle.putSerializable("nickname", oldNickname);
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openChangeIntro(Context con, String introduction, int requestCode) {
        String path = buildJalnelixUrl("/change_intro");
        Bundle bundle = new Bundle();
        bundle.putSerializable("introduction", introduction);
        return openWithBundleAndCode(con, path, bundle, requestCode);
    }

    public static boolean openArticleMark(Context con, String articleId) {
        // Any Map implementation works here, since buildQuery only walks entrySet; ArrayMap just
        // changes the map's storage and entry order.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("articleId", articleId);
        String path = buildJalnelixUrlWithQuery("/article_mark", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openUserTemplateRename(Context con, int pos, int templateId, String templateName, boolean stat) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_template_position", String.valueOf(pos));
        params.put("user_template_id", String.valueOf(templateId));
        params.put("user_template_name", templateName);
        // The position and id become decimal strings and stat becomes "true" or "false", e.g. pos
        // 3 gives user_template_position=3.
        params.put("user_template_stat", String.valueOf(stat));
        String path = buildJalnelixUrlWithQuery("/user_template_rename", params);
        return navigate(con, path, null, null, null, null, null);
    }

    /**
     * 打开专栏页
     */
    public static boolean openChannel(Context con, int columnType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The int column type is sent under the query key tagId.
        params.put("tagId", String.valueOf(columnType));
        String path = buildJalnelixUrlWithQuery("/channel", params);
        return navigate(con, path, null, null, null, null, null);
    }

    /**
     * 打开某一个专栏的详情页
     */
    public static boolean openChannelDetail(Context con, int columnType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tagId", String.valueOf(columnType));
        String path = buildJalnelixUrlWithQuery("/channel_detail", params);
        return navigate(con, path, null, null, null, null, null);
    }

    /**
     * 打开专栏的介绍页
     */
    public static boolean openChannelIntro(Context con, int columnType, String introduction) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tagId", String.valueOf(columnType));
        // The introduction text is URL-encoded by buildQuery, so a space becomes "+" and "&"
        // becomes "%26" in the query.
        params.put("introduction", introduction);
        String path = buildJalnelixUrlWithQuery("/channel_intro", params);
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openAuditMain(Context con) {
        return openPath(con, buildJalnelixUrl("/audit_main"));
    }

    public static boolean openAuditArticleDetail(Context con, String articleId) {
        String path = buildJalnelixUrl("/audit_article_detail");
        Bundle bundle = new Bundle();
        // The article id travels as a Bundle extra here, while openArticleComments sends the same
        // kind of id as a query parameter.
        bundle.putString("articleId", articleId);
        return openWithBundle(con, path, bundle);
    }

    public static boolean openAuditChannel(Context con, String articleId) {
        String path = buildJalnelixUrl("/audit_channel");
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        return openWithBundle(con, path, bundle);
    }

    public static String buildJalnelixUrl(String path) {
        // Scheme and host are fixed for every page; only the path and query vary between helpers.
        return buildUrl("vdianruyu", "luc", path, null);
    }

    public static String buildJalnelixUrlWithQuery(String path, Map<String, String> params) {
        return buildUrl("vdianruyu", "luc", path, params);
    }

    public static String buildUrl(String scheme, String host, String path, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(scheme).append("://").append(host).append(path);

        String query = buildQuery(params);
        // A null or empty query leaves the URL without a trailing "?".
        if (query != null && query.length() > 0) {
            builder.append("?").append(query);
        }
        return builder.toString();
    }

    public static String buildQuery(Map<String, String> params) {
        // Returns null rather than an empty string for a null or empty map; buildUrl treats both
        // alike.
        if (params == null || params.size() == 0) return null;

        StringBuilder queryBuilder = new StringBuilder();

        for (Map.Entry<String, String> param : params.entrySet()) {

            // "&" goes before every entry except the first, so {a=1, b=2} yields a=1&b=2 in the
            // map's iteration order.
            if (queryBuilder.length() > 0) {
                queryBuilder.append("&");
            }

            // A value that fails to encode has its stack trace printed and is dropped, but the "&" for it may
            // already be written, so the query can hold an empty segment.
            try {
                // Only the value is encoded, as UTF-8, and keys are written raw, e.g. value "a
                // b&c" becomes a+b%26c.
                queryBuilder.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return queryBuilder.toString();
    }

    public static boolean openPath(Context con, String path) {
        // Opens with no animations, no extras and no request code.
        return navigate(con, path, null, null, null, null, null);
    }

    public static boolean openWithBundle(Context con, String path, Bundle bundle) {
        return navigate(con, path, null, null, null, bundle, null);
    }

    public static boolean openWithBundleAndCode(Context con, String path, Bundle bundle, Integer requestCode) {
        // requestCode is an Integer so callers can pass null to skip forResult.
        return navigate(con, path, null, null, null, bundle, requestCode);
    }

    /**
     * Every open* helper ends here. It returns false when no Nav could be created, and otherwise
     * whatever nav.toUri returns for the same path used to build it.
     */
    public static boolean navigate(Context con, String path, String animName, Integer inAnim, Integer outAnim, Bundle bundle, Integer requestCode) {
        // createNav returns null only when the Context is null, which is the single case where
        // navigate answers false without calling toUri.
        Nav nav = createNav(con, path, animName, inAnim, outAnim, bundle, requestCode);
        return nav == null ? false : nav.toUri(path);
    }

    public static Nav createNav(Context con, String path, String animName, Integer inAnim, Integer outAnim, Bundle bundle, Integer requestCode) {
        // Without a Context no Nav can be created, so the caller gets null and navigate reports
        // false.
        if (con == null) return null;
        Nav nav = Nav.from(con);
        // Starting an activity from a non-Activity Context such as an Application needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(con instanceof Activity)) nav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each null argument leaves the matching Nav setting at its default, so only explicitly
        // given animations are applied.
        if (inAnim != null) nav.setEnterAnim(inAnim.intValue());
        if (outAnim != null) nav.setExitAnim(outAnim.intValue());
        if (bundle != null) nav.putExtras(bundle);
        // A null requestCode skips forResult entirely, so helpers passing null never request a
        // result, while any non-null value, including 0, is forwarded.
        if (requestCode != null) nav.forResult(requestCode.intValue());
        // The named animation is set after the numeric enter and exit animations have been
        // applied.
        if (animName != null) nav.setAnimation(animName);
        return nav;
    }
}
