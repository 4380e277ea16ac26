// Stand-in for the app's backend data: the state behind each VAP api, login and upload answer, kept in memory.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Every answer is computed from what earlier calls stored, or from catalog.json (channels, fonts,
 * music, dividers, splash, templates, country codes).
 */
class Store {
    static class StoredFile {
        final String type;
        final byte[] data;

        StoredFile(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** An answer with a non-zero status. */
    static class Failure extends RuntimeException {
        final int code;
        final int subCode;
        final String description;
        final Object result;

        Failure(int code, int subCode, String message) {
            this(code, subCode, message, message);
        }

        Failure(int code, int subCode, String message, String description) {
            this(code, subCode, message, description, null);
        }

        Failure(int code, int subCode, String message, String description, Object result) {
            super(message);
            this.code = code;
            this.subCode = subCode;
            this.description = description;
            this.result = result;
        }
    }

    private final Supplier<String> baseUrl;
    private final Supplier<String> secureBaseUrl;
    private final JSONObject catalog;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, JSONObject> previews = new HashMap<>();
    private final Map<String, JSONObject> articles = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, JSONObject> marks = new LinkedHashMap<>();
    private final Map<String, JSONObject> templates = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> channels = new LinkedHashMap<>();
    private final List<JSONObject> dynamics = new ArrayList<>();
    private final Map<String, JSONObject> albums = new LinkedHashMap<>();
    private final List<JSONObject> photos = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Map<Integer, byte[]>> parts = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Set<String> unverified = new HashSet<>();
    private int collected;

    Store(Supplier<String> baseUrl, Supplier<String> secureBaseUrl) {
        this.baseUrl = baseUrl;
        this.secureBaseUrl = secureBaseUrl;
        try (InputStream in = Store.class.getResourceAsStream("catalog.json")) {
            catalog = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object c : catalog.getJSONArray("channels")) {
            JSONObject channel = (JSONObject) c;
            channel.put("members", new JSONObject(true));
            channels.put(channel.getIntValue("id"), channel);
        }
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The service's console asks the user of this phone for real-name verification: a publish then answers status 23. */
    synchronized void requireRealName(String phone) {
        unverified.add(phone);
    }

    /** The real-name page verifies the user; false for an unknown user. */
    synchronized boolean verify(String userId) {
        JSONObject user = users.get(userId);
        if (user == null) {
            return false;
        }
        unverified.remove(user.getString("phone"));
        return true;
    }

    /** A copy of a preview as stored (title, contents), or null. */
    synchronized JSONObject previewOf(String previewId) {
        JSONObject preview = previewId == null ? null : previews.get(previewId);
        return preview == null ? null : JSON.parseObject(preview.toJSONString());
    }

    /** An album as listed, with the urls of its photos, or null. */
    synchronized JSONObject albumOf(String albumId) {
        JSONObject album = albums.get(albumId);
        if (album == null) {
            return null;
        }
        JSONObject info = albumItem(album);
        info.put("photos", photos.stream().filter(p -> p.getString("albumId").equals(albumId)).map(p -> p.getString("url")).collect(Collectors.toList()));
        return info;
    }

    static JSONObject status(int code, String message, Object result) {
        return status(code, 0, message, result);
    }

    static JSONObject status(int code, int subCode, String message, Object result) {
        return status(code, subCode, message, message, result);
    }

    static JSONObject status(int code, int subCode, String message, String description, Object result) {
        JSONObject status = obj("code", code, "subCode", subCode, "message", message, "description", description);
        return obj("status", status, "result", result);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    synchronized JSONObject call(String scope, String name, JSONObject context, JSONObject request) {
        try {
            String me = sessions.get(context.getString("token"));
            return status(0, "ok", answer(name, context, request, me));
        } catch (Failure f) {
            return status(f.code, f.subCode, f.getMessage(), f.description, f.result);
        }
    }

    private Object answer(String name, JSONObject context, JSONObject req, String me) {
        switch (name) {
            // sign-in
            case "login.sendMsg": return sendMsg(req);
            case "login.loginByMsg": return loginByMsg(req);
            case "login.login": return loginByPassword(req);
            case "login.register": return register(req, true);
            case "login.resetPassword": return register(req, false);
            case "login.getCaptchaImg": return captcha(req);
            case "login.getCountryCode": return catalog("countryCodes");
            case "login.wxLogin":
            case "login.wxBind": throw new Failure(21001, 0, "微信未安装");
            case "login.qqLogin": throw new Failure(21002, 0, "QQ未安装");
            case "login.getTokenRefresh": return refresh(context);
            case "login.logout": sessions.remove(context.getString("token")); return obj("userId", me);
            // home, discover, channels
            case "splash": return obj("splashes", catalog("splash"));
            case "index": return index(req, me);
            case "discover": return page(visible(null).stream().map(a -> info(a, me)).collect(Collectors.toList()), req);
            case "index.channels": return channelList(req, me);
            case "frontTag.articleList": return channelArticles(req, me);
            case "channel.addUser": return join(req, me);
            case "channel.checkUserStatus": return memberStatus(channel(req.getIntValue("tagId")), me);
            case "channel.listDynamic": return listDynamic(req, me);
            case "channel.recmArticle": return recommend(req, me);
            case "channel.deleteDynamic": return deleteDynamic(req, me);
            case "channel.listUser": return listUser(req, me);
            case "channel.shieldUser": return shield(req, me, true);
            case "channel.unshieldUser": return shield(req, me, false);
            case "channel.updateDesc": return updateDesc(req, me);
            case "channel.addShareNum": return shareNum(req);
            // articles
            case "article.preview": return preview(req, me);
            case "article.post": return post(req, me);
            case "article.detail": return detail(req, me, false);
            case "article.extra": return detail(req, me, true);
            case "article.delete": return delete(req, me);
            case "article.restore": return restore(req, me);
            case "article.praise": return react(req, me, "praisedBy", true);
            case "article.unpraise": return react(req, me, "praisedBy", false);
            case "article.collect": return react(req, me, "collectedBy", true);
            case "article.uncollect": return react(req, me, "collectedBy", false);
            case "article.userArticleList": return column(req, me);
            case "article.myArticleList": return selfArticles(req, me, false);
            case "article.deletedList": return selfArticles(req, me, true);
            case "user.myCateList": return obj("items", myCategories(login(me)));
            case "comment.add": return addComment(req, me);
            case "comment.list": return commentList(req, me);
            case "comment.delete": return deleteComment(req, me);
            case "user.listCate": return listMarks(req, me);
            case "user.addCate": return addMark(req, me);
            case "user.deleteCate": return deleteMark(req, me);
            case "article.setUserCate": return setMarks(req, me);
            case "user.updateTemplateName": return renameTemplate(req, me);
            case "user.deleteTemplate": return deleteTemplate(req, me);
            // editor helpers
            case "article.dividerStyleList": return dividers(req);
            case "article.getFontList": return list(catalog("fonts"));
            case "article.resolveLink": return resolveLink(req);
            case "article.linkIntro": return obj("info", catalog.getString("linkIntro"));
            case "music.query": return musicQuery(req);
            case "music.hotwords": return obj("hotwords", catalog("hotwords"));
            case "music.backgroundMusic": return obj("musicList", catalog("backgroundMusic"));
            // cloud albums
            case "together.getCloudAlbumList": return albumList(req, me);
            case "together.addCloudAlbum": return addAlbum(req, me);
            case "together.deleteCloudAlbum": return deleteAlbum(req, me);
            case "together.getCloudPhotoNewNum": return newPhotoNum(req, me);
            case "together.getCloudPhotoList": return photoList(req, me, false);
            case "together.getCloudUserPhotoList": return photoList(req, me, true);
            case "together.addCloudPhoto": return addPhotos(req, me);
            // user
            case "user.profile": return profile(login(me));
            case "user.updateProfile": return updateProfile(req, me);
            case "yaoqing.buildFriend": return buildFriend(req, me);
            case "feedback.createFeedback": return createFeedback(req, me);
            case "feedback.queryFeedback": return page(feedbackOf(me), req);
            case "push.gettag": return obj("pushTag", me == null ? new ArrayList<String>() : myCategoryNames(me));
            case "pushTokenUpload": return pushTokens(req, me);
            case "vdash.utCollector": collected++; return true;
            case "message.summaryList": return messageSummary(login(me));
            default: throw new Failure(404, 0, "unknown api " + name);
        }
    }

    // ---------------------------------------------------------------- sign-in

    /**
     * A picture captcha answer, when one is sent, must match the picture issued for its session; a
     * wrong one is refused with a new session (the status message) to fetch the next picture with.
     */
    private void checkCaptcha(JSONObject req) {
        String session = req.getString("captchaSession");
        if (session != null && !session.isEmpty() && !String.valueOf(captchas.remove(session)).equals(req.getString("captchaAnswer"))) {
            throw new Failure(30001, 0, UUID.randomUUID().toString(), "图片验证码错误");
        }
    }

    private Object sendMsg(JSONObject req) {
        checkCaptcha(req);
        String phone = need(req, "phone");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code only goes to standard output and stays in smsCodes for smsCode(phone) to read
        // back. No text message reaches the phone, unlike a real SMS sign-in service, which sends
        // the code to the number.
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        return true;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Failure(20001, 0, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private Object loginByMsg(JSONObject req) {
        checkCaptcha(req);
        String phone = need(req, "phone");
        checkCode(phone, req.getString("vcode"));
        return signIn(userByPhone(phone, req.getString("countryCode"), true));
    }

    private Object loginByPassword(JSONObject req) {
        checkCaptcha(req);
        JSONObject user = userByPhone(need(req, "phone"), null, false);
        if (user == null || user.getString("password") == null || !user.getString("password").equals(req.getString("passwords"))) {
            throw new Failure(20002, 0, "账号或密码错误");
        }
        return signIn(user);
    }

    private Object register(JSONObject req, boolean create) {
        String phone = need(req, "phone");
        checkCode(phone, req.getString("vcode"));
        JSONObject user = userByPhone(phone, req.getString("countryCode"), create);
        if (user == null) {
            throw new Failure(20003, 0, "账号不存在");
        }
        user.put("password", need(req, "passwords"));
        return signIn(user);
    }

    private Object captcha(JSONObject req) {
        String answer = String.format("%04d", random.nextInt(10000));
        captchas.put(String.valueOf(req.getString("sessionId")), answer);
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(answer, 20, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return obj("imgByte", Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    private Object refresh(JSONObject context) {
        String userId = refreshTokens.remove(context.getString("refreshToken"));
        if (userId == null) {
            throw new Failure(21003, 0, "登录已失效");
        }
        sessions.remove(context.getString("token"));
        return signIn(users.get(userId));
    }

    private JSONObject userByPhone(String phone, String countryCode, boolean create) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        if (!create) {
            return null;
        }
        String userId = String.valueOf(ids.incrementAndGet());
        JSONObject user = obj("userId", userId, "phone", phone, "countryCode", countryCode == null ? "86" : countryCode,
                "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "headImg", asset("avatar/" + userId + ".png"),
                "intro", "", "gender", 0, "userBgImg", asset("bg/" + userId + ".png"), "friendCode", Integer.toString(Integer.parseInt(userId) * 7919, 36).toUpperCase());
        users.put(userId, user);
        return user;
    }

    private Object signIn(JSONObject user) {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        sessions.put(token, user.getString("userId"));
        refreshTokens.put(refresh, user.getString("userId"));
        JSONObject info = obj("userId", user.getString("userId"), "nickName", user.getString("nickName"),
                "headImgUrl", user.getString("headImg"), "gender", user.getString("gender"), "introduction", user.getString("intro"));
        return obj("userId", user.getString("userId"), "token", token, "refreshToken", refresh, "uss", token,
                "session", token, "info", info.toJSONString(),
                "user", obj("phone", user.getString("phone"), "code", user.getString("countryCode")), "cookie", new JSONArray());
    }

    private String login(String me) {
        if (me == null) {
            throw new Failure(2, 0, "请先登录");
        }
        return me;
    }

    private JSONObject user(String userId) {
        JSONObject user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new Failure(2, 0, "请先登录");
        }
        return user;
    }

    // ---------------------------------------------------------------- users

    private Object profile(String me) {
        JSONObject user = user(me);
        List<JSONObject> mine = articles.values().stream().filter(a -> me.equals(a.getString("authorId"))).collect(Collectors.toList());
        List<JSONObject> live = mine.stream().filter(a -> a.getIntValue("status") == 0).collect(Collectors.toList());
        int words = 0;
        int pictures = 0;
        int praises = 0;
        for (JSONObject article : live) {
            for (Object item : article.getJSONArray("contents")) {
                JSONObject content = (JSONObject) item;
                words += content.getString("text") == null ? 0 : content.getString("text").length();
                pictures += content.getString("url") == null ? 0 : 1;
            }
            praises += article.getJSONArray("praisedBy").size();
        }
        return obj("userProfile", userProfile(user), "wordNum", String.valueOf(words), "picNum", String.valueOf(pictures),
                "favNum", String.valueOf(praises), "selfArticleNum", live.size(),
                "collectArticleNum", articles.values().stream().filter(a -> a.getJSONArray("collectedBy").contains(me)).count(),
                "deleteArticleNum", mine.size() - live.size(),
                "recNum", dynamics.stream().filter(d -> d.getIntValue("type") == 2 && live.stream().anyMatch(a -> a.getString("articleId").equals(d.getString("articleId")))).count(),
                "cloudAlbumNum", albums.values().stream().filter(al -> al.getJSONArray("users").contains(me)).count(),
                "tagList", myCategories(me), "share", share(user), "picWallUrl", baseUrl.get() + "/h5/pictures/" + me);
    }

    private JSONObject userProfile(JSONObject user) {
        JSONObject profile = obj("userId", user.get("userId"), "friendCode", user.get("friendCode"), "headImg", user.get("headImg"),
                "gender", user.get("gender"), "nickName", user.get("nickName"), "intro", user.get("intro"), "userBgImg", user.get("userBgImg"),
                "profile", obj("gender", user.get("gender"), "phone", user.get("phone")));
        profile.put("isDefaultHead", user.getString("headImg").startsWith(asset("avatar/")));
        profile.put("isDefaultNick", user.getString("nickName").startsWith("用户"));
        return profile;
    }

    private Object updateProfile(JSONObject req, String me) {
        JSONObject user = user(login(me));
        for (String key : new String[]{"userBgImg", "headImg", "nickName", "intro"}) {
            if (req.getString(key) != null && !req.getString(key).isEmpty()) {
                user.put(key, req.getString(key));
            }
        }
        if (req.getIntValue("gender") != 0) {
            user.put("gender", req.getIntValue("gender"));
        }
        return null;
    }

    private Object buildFriend(JSONObject req, String me) {
        JSONObject user = user(login(me));
        String code = need(req, "friendCode");
        JSONObject friend = users.values().stream().filter(u -> code.equalsIgnoreCase(u.getString("friendCode"))).findFirst().orElse(null);
        if (friend == null || friend == user) {
            throw new Failure(30010, 0, "邀请码无效");
        }
        user.put("invitedBy", friend.getString("userId"));
        return obj("friendId", friend.getString("userId"));
    }

    private JSONObject simpleUser(String userId) {
        JSONObject user = users.get(userId);
        if (user == null) {
            return obj("userId", userId);
        }
        JSONObject simple = obj("userId", userId, "nickName", user.get("nickName"), "headImg", user.get("headImg"));
        simple.put("isDefaultHead", user.getString("headImg").startsWith(asset("avatar/")));
        simple.put("isDefaultNick", user.getString("nickName").startsWith("用户"));
        simple.put("allDefault", simple.getBooleanValue("isDefaultHead") && simple.getBooleanValue("isDefaultNick"));
        simple.put("anyDefault", simple.getBooleanValue("isDefaultHead") || simple.getBooleanValue("isDefaultNick"));
        return simple;
    }

    private JSONObject share(JSONObject user) {
        return obj("title", user.getString("nickName") + "的图文", "description", user.getString("intro"),
                "linkUrl", baseUrl.get() + "/h5/column?authorId=" + user.getString("userId"), "image", user.getString("headImg"));
    }

    // ---------------------------------------------------------------- articles

    private Object preview(JSONObject req, String me) {
        login(me);
        String previewId = req.getString("previewId");
        if (previewId == null || previewId.isEmpty() || !previews.containsKey(previewId)) {
            previewId = "p" + ids.incrementAndGet();
        }
        JSONObject preview = req.clone();
        preview.put("previewId", previewId);
        preview.put("authorId", me);
        previews.put(previewId, preview);
        JSONObject answer = obj("previewId", previewId, "previewUrl", baseUrl.get() + "/h5/preview?previewId=" + previewId,
                "coverImgUrl", cover(preview), "bgMusicId", req.get("bgMusicId"), "templateId", req.getIntValue("templateId"),
                "isPublic", req.getIntValue("isPublic") == 0 ? 1 : req.getIntValue("isPublic"), "hasVideo", hasVideo(preview.getJSONArray("contents")),
                "sourceTemplateList", catalog("templates"), "templateList", templateList(me));
        speakers(preview.getJSONArray("contents"), answer);
        return answer;
    }

    private Object post(JSONObject req, String me) {
        if (unverified.contains(user(login(me)).getString("phone"))) {
            throw new Failure(23, 0, "请先绑定账号", "请先绑定账号", obj("authPageUrl", baseUrl.get() + "/h5/realname/" + me));
        }
        JSONObject preview = previews.get(need(req, "previewId"));
        if (preview == null || !me.equals(preview.getString("authorId"))) {
            throw new Failure(40001, 0, "预览已失效");
        }
        String articleId = req.getString("articleId");
        if (articleId == null || articleId.isEmpty()) {
            articleId = preview.getString("articleId");
        }
        JSONObject article = articleId == null ? null : articles.get(articleId);
        if (article == null || !me.equals(article.getString("authorId"))) {
            articleId = String.valueOf(ids.incrementAndGet());
            article = obj("articleId", articleId, "authorId", me, "createTime", System.currentTimeMillis(), "visitCount", 0,
                    "shareNum", 0, "praisedBy", new JSONArray(), "collectedBy", new JSONArray(), "marks", new JSONObject());
            articles.put(articleId, article);
        }
        JSONArray contents = new JSONArray();
        int n = 0;
        for (Object o : preview.getJSONArray("contents") == null ? new JSONArray() : preview.getJSONArray("contents")) {
            JSONObject item = ((JSONObject) o).clone();
            item.put("id", ++n);
            item.put("articleId", articleId);
            vote(item);
            richText(item);
            contents.add(item);
        }
        article.put("contents", contents);
        article.put("status", 0);
        article.put("type", String.valueOf(preview.getIntValue("type")));
        article.put("frontTagId", preview.getString("frontTagId") != null ? preview.getString("frontTagId") : preview.getString("tagId"));
        article.put("albumId", preview.getString("albumId"));
        article.put("title", req.getString("title") != null ? req.getString("title") : preview.getString("title"));
        article.put("coverImgUrl", req.getString("coverImgUrl") != null ? req.getString("coverImgUrl") : cover(preview));
        article.put("isPublic", req.getIntValue("isPublic") != 0 ? req.getIntValue("isPublic") : Math.max(1, preview.getIntValue("isPublic")));
        article.put("templateId", req.getIntValue("templateId") != 0 ? req.getIntValue("templateId") : preview.getIntValue("templateId"));
        article.put("bgMusicId", req.getString("bgMusicId") != null ? req.getString("bgMusicId") : preview.getString("bgMusicId"));
        article.put("gps", req.get("gps"));
        article.put("fontInfo", preview.getJSONObject("extra") == null ? null : fontInfo(preview.getJSONObject("extra").getString("titleFontId")));
        JSONObject template = req.getJSONObject("articleTemplate");
        JSONObject chosen = template == null ? null : templates.get(template.getString("templateId"));
        String image = template == null ? null : template.getString("templateImgUrl");
        article.remove("userTemplateId");
        if (chosen != null && me.equals(chosen.getString("userId"))) {
            article.put("userTemplateId", chosen.getIntValue("id"));
        } else if (image != null && !image.isEmpty()) {
            String id = String.valueOf(ids.incrementAndGet());
            templates.put(id, obj("id", Integer.parseInt(id), "userId", me, "templateId", template.getIntValue("templateId"),
                    "name", template.getString("templateName") != null ? template.getString("templateName") : "我的模板" + (myTemplates(me).size() + 1),
                    "userTemplateImgUrl", template.getString("templateImgUrl")));
            article.put("userTemplateId", Integer.parseInt(id));
        }
        Integer tagId = article.getString("frontTagId") == null ? null : Integer.valueOf(article.getString("frontTagId"));
        if (tagId != null && channels.containsKey(tagId)) {
            members(channels.get(tagId)).putIfAbsent(me, obj("isAdmin", members(channels.get(tagId)).isEmpty(), "shielded", false, "id", ids.incrementAndGet()));
            dynamics.add(obj("id", ids.incrementAndGet(), "tagId", tagId, "type", 1, "senderId", me, "articleId", articleId,
                    "createTime", System.currentTimeMillis(), "status", 0));
        }
        JSONObject answer = detailOf(article, me);
        answer.put("auditMessage", null);
        return answer;
    }

    /** A vote item (type 7) is published with the vote its extra carries (vote_info), under the vote's id. */
    private void vote(JSONObject item) {
        String text = item.getString("extra");
        JSONObject extra = item.getIntValue("type") == 7 && text != null && text.startsWith("{") ? JSON.parseObject(text) : null;
        JSONObject vote = extra == null ? null : extra.getJSONObject("vote_info");
        if (vote != null) {
            String voteId = extra.getString("vote_id");
            vote.put("id", voteId != null && !voteId.isEmpty() ? Long.parseLong(voteId) : ids.incrementAndGet());
            item.put("voteInfo", vote);
        }
    }

    /** A text item is published with the font its extra names (fontId) as fontInfo, and its paragraph styles (rta) as richTextAttr. */
    private void richText(JSONObject item) {
        String text = item.getString("extra");
        JSONObject extra = text != null && text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        item.put("fontInfo", fontInfo(extra.getString("fontId")));
        if (extra.getJSONArray("rta") != null) {
            item.put("richTextAttr", extra.getJSONArray("rta").toJSONString());
        }
    }

    /** A font of the font catalog as an item's or an article's fontInfo; null for a font it doesn't hold. */
    private JSONObject fontInfo(String fontId) {
        return catalog("fonts").stream().map(f -> (JSONObject) f).filter(f -> f.getString("id").equals(fontId)).findFirst()
                .map(f -> obj("fontId", f.getString("id"), "fontName", f.getString("fontName"), "downloadLink", f.getString("downloadLink"))).orElse(null);
    }

    private JSONObject article(JSONObject req) {
        JSONObject article = articles.get(need(req, "articleId"));
        if (article == null) {
            throw new Failure(40004, 0, "文章不存在");
        }
        return article;
    }

    private Object detail(JSONObject req, String me, boolean extra) {
        JSONObject article = article(req);
        boolean mine = article.getString("authorId").equals(me);
        if (article.getIntValue("status") != 0 && !mine || article.getIntValue("isPublic") == 2 && !mine) {
            throw new Failure(40004, 0, "文章已删除或不可见");
        }
        if (req.getIntValue("visit") == 1 && !extra) {
            article.put("visitCount", article.getIntValue("visitCount") + 1);
        }
        JSONObject answer = detailOf(article, me);
        if (extra) {
            answer.put("tagAction", null);
        }
        return answer;
    }

    private JSONObject detailOf(JSONObject a, String me) {
        JSONObject d = info(a, me);
        JSONObject author = users.get(a.getString("authorId"));
        d.put("contents", a.getJSONArray("contents"));
        d.put("share", obj("title", a.getString("title"), "description", summary(a), "linkUrl", d.getString("articleUrl"), "image", a.getString("coverImgUrl")));
        d.put("articleCountUrl", baseUrl.get() + "/h5/count?aid=" + a.getString("articleId"));
        d.put("albumId", a.getString("albumId"));
        d.put("isPublic", a.getIntValue("isPublic"));
        d.put("shareNum", a.getIntValue("shareNum"));
        d.put("authorAvatar", author == null ? null : author.getString("headImg"));
        d.put("fontInfo", a.get("fontInfo"));
        for (Object m : catalog("backgroundMusic")) {
            if (((JSONObject) m).getString("id").equals(a.getString("bgMusicId"))) {
                d.put("backgroundMusic", m);
            }
        }
        JSONObject mine = a.get("userTemplateId") == null ? null : templates.get(a.getString("userTemplateId"));
        JSONObject template = mine != null ? templateOf(mine) : catalogTemplate(a.getIntValue("templateId"));
        if (template != null) {
            d.put("articleTemplate", template);
        }
        speakers(a.getJSONArray("contents"), d);
        return d;
    }

    /** The fields of ArticleInfoBean for one article. */
    private JSONObject info(JSONObject a, String me) {
        JSONObject author = users.get(a.getString("authorId"));
        JSONObject info = obj("articleId", a.getString("articleId"), "type", a.getString("type"), "title", a.getString("title"),
                "content", summary(a), "authorId", a.getString("authorId"), "author", author == null ? null : author.getString("nickName"),
                "authorAvatar", author == null ? null : author.getString("headImg"), "visitCount", a.getIntValue("visitCount"),
                "praiseCount", a.getJSONArray("praisedBy").size(), "collectCount", a.getJSONArray("collectedBy").size(),
                "commentCount", comments.stream().filter(c -> c.getString("articleId").equals(a.getString("articleId"))).count(),
                "status", a.getIntValue("status"), "isPublic", a.getIntValue("isPublic"), "praised", me != null && a.getJSONArray("praisedBy").contains(me),
                "collected", me != null && a.getJSONArray("collectedBy").contains(me), "hasVideo", hasVideo(a.getJSONArray("contents")),
                "articleUrl", articleUrl(a.getString("articleId")),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.getLongValue("createTime"))),
                "createTimestamp", a.getLongValue("createTime"), "templateId", a.getIntValue("templateId"), "coverImgUrl", a.getString("coverImgUrl"),
                "coverImgUrls", a.getJSONArray("contents").stream().map(c -> ((JSONObject) c).getString("url")).filter(u -> u != null).limit(3).collect(Collectors.toList()),
                "homeRecm", dynamics.stream().anyMatch(d -> d.getIntValue("type") == 2 && a.getString("articleId").equals(d.getString("articleId"))));
        info.put("videoCover", info.getBooleanValue("hasVideo"));
        return info;
    }

    /** An article's link, in the form the app opens on its article page. */
    private String articleUrl(String articleId) {
        return baseUrl.get() + "/m/article.html?aid=" + articleId;
    }

    private static String summary(JSONObject a) {
        for (Object o : a.getJSONArray("contents")) {
            String text = ((JSONObject) o).getString("text");
            if (text != null && !text.isEmpty()) {
                return text.length() > 60 ? text.substring(0, 60) : text;
            }
        }
        return "";
    }

    private static String cover(JSONObject preview) {
        if (preview.getString("coverImgUrl") != null && !preview.getString("coverImgUrl").isEmpty()) {
            return preview.getString("coverImgUrl");
        }
        JSONArray contents = preview.getJSONArray("contents");
        return contents == null ? null : contents.stream().map(c -> ((JSONObject) c).getString("url"))
                .filter(u -> u != null && !u.isEmpty()).findFirst().orElse(null);
    }

    private static boolean hasVideo(JSONArray contents) {
        return contents != null && contents.stream().anyMatch(c -> {
            String url = ((JSONObject) c).getString("url");
            return url != null && url.matches("(?i).*\\.(mp4|mov|3gp|m3u8)(\\?.*)?$");
        });
    }

    /** A conversation article (type 3) has its two speakers in the items' extra json. */
    private void speakers(JSONArray contents, JSONObject into) {
        if (contents == null) {
            return;
        }
        for (Object o : contents) {
            String extra = ((JSONObject) o).getString("extra");
            if (extra != null && extra.startsWith("{")) {
                JSONObject e = JSON.parseObject(extra);
                JSONObject speaker = e.getJSONObject("speaker");
                if (speaker != null) {
                    into.put(speaker.getIntValue("direction") == 1 ? "rightUser" : "leftUser", speaker);
                }
            }
        }
    }

    private Object delete(JSONObject req, String me) {
        JSONObject article = article(req);
        if (!article.getString("authorId").equals(login(me))) {
            throw new Failure(40003, 0, "只能删除自己的文章");
        }
        article.put("status", 2);
        return obj("success", true);
    }

    private Object restore(JSONObject req, String me) {
        JSONObject article = article(req);
        if (!article.getString("authorId").equals(login(me)) || article.getIntValue("status") != 2) {
            throw new Failure(40005, 0, "文章无法恢复");
        }
        article.put("status", 0);
        return obj("success", true);
    }

    private Object react(JSONObject req, String me, String key, boolean on) {
        JSONObject article = article(req);
        JSONArray who = article.getJSONArray(key);
        who.remove(login(me));
        if (on) {
            who.add(me);
        }
        return obj("count", who.size(), "success", true);
    }

    /** Public live articles, newest first, of one channel when tagId is given. */
    private List<JSONObject> visible(Integer tagId) {
        List<JSONObject> list = articles.values().stream()
                .filter(a -> a.getIntValue("status") == 0 && a.getIntValue("isPublic") != 2)
                .filter(a -> tagId == null || String.valueOf(tagId).equals(a.getString("frontTagId")))
                .collect(Collectors.toList());
        list.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
        return list;
    }

    private Object index(JSONObject req, String me) {
        JSONObject answer = page(visible(null).stream().map(a -> info(a, me)).collect(Collectors.toList()), req);
        JSONArray banners = new JSONArray();
        JSONArray list = new JSONArray();
        for (JSONObject channel : channels.values()) {
            banners.add(obj("link", "vdianruyu://luc/channel?tagId=" + channel.get("id"), "title", channel.get("name"),
                    "desc", channel.get("desc"), "imgUrl", asset(channel.getString("bannerImgUrl"))));
            JSONObject item = channelItem(channel, me);
            List<JSONObject> latest = visible(channel.getIntValue("id"));
            if (!latest.isEmpty()) {
                JSONObject info = info(latest.get(0), me);
                info.put("author", simpleUser(latest.get(0).getString("authorId")));
                info.put("commentNum", info.get("commentCount"));
                info.put("praise", info.get("praiseCount"));
                info.put("visit", info.get("visitCount"));
                info.put("collect", info.get("collectCount"));
                item.put("articleInfo", info);
            }
            item.put("isRecm", dynamics.stream().anyMatch(d -> d.getIntValue("type") == 2 && channel.getIntValue("id") == d.getIntValue("tagId")));
            list.add(item);
        }
        answer.put("banners", banners);
        answer.put("channels", list);
        answer.put("timestamp", System.currentTimeMillis());
        return answer;
    }

    // ---------------------------------------------------------------- channels

    private JSONObject channel(int tagId) {
        JSONObject channel = channels.get(tagId);
        if (channel == null) {
            throw new Failure(50004, 0, "频道不存在");
        }
        return channel;
    }

    private static JSONObject members(JSONObject channel) {
        return channel.getJSONObject("members");
    }

    private JSONObject channelItem(JSONObject channel, String me) {
        JSONObject item = tagInfo(channel);
        item.put("userNum", members(channel).size());
        item.put("dynamicNum", dynamics.stream().filter(d -> d.getIntValue("tagId") == channel.getIntValue("id")).count());
        item.put("unReadNum", unread(channel, me));
        item.put("users", members(channel).keySet().stream().limit(5).map(this::simpleUser).collect(Collectors.toList()));
        return item;
    }

    /** The channel's dynamics by others since the member last listed them (or joined); none for a non-member. */
    private long unread(JSONObject channel, String me) {
        JSONObject member = me == null ? null : members(channel).getJSONObject(me);
        return member == null ? 0 : dynamics.stream().filter(d -> d.getIntValue("tagId") == channel.getIntValue("id")
                && !me.equals(d.getString("senderId")) && d.getIntValue("id") > member.getIntValue(member.containsKey("readTo") ? "readTo" : "id")).count();
    }

    private JSONObject tagInfo(JSONObject channel) {
        return obj("id", channel.getIntValue("id"), "name", channel.get("name"), "desc", channel.get("desc"),
                "description", channel.get("desc"), "coverImgUrl", asset(channel.getString("coverImgUrl")),
                "bannerImgUrl", asset(channel.getString("bannerImgUrl")), "introImgUrl", asset(channel.getString("introImgUrl")));
    }

    private Object channelList(JSONObject req, String me) {
        JSONObject answer = page(channels.values().stream().map(c -> channelItem(c, me)).collect(Collectors.toList()), req);
        answer.put("timestamp", System.currentTimeMillis());
        return answer;
    }

    private Object channelArticles(JSONObject req, String me) {
        int tagId = req.getIntValue("frontTagId") != 0 ? req.getIntValue("frontTagId") : req.getIntValue("channelId");
        JSONObject channel = channel(tagId);
        List<JSONObject> list = visible(tagId);
        if (req.getIntValue("order") == 6) {
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            list = list.stream().filter(a -> a.getLongValue("createTime") >= weekAgo)
                    .sorted(Comparator.comparingInt((JSONObject a) -> a.getJSONArray("praisedBy").size() + a.getIntValue("visitCount")).reversed())
                    .collect(Collectors.toList());
        }
        JSONObject answer = page(list.stream().map(a -> info(a, me)).collect(Collectors.toList()), req);
        answer.put("tagInfo", tagInfo(channel));
        answer.put("share", obj("title", channel.get("name"), "desc", channel.get("desc"), "description", channel.get("desc"),
                "linkUrl", baseUrl.get() + "/h5/channel?tagId=" + tagId, "image", asset(channel.getString("coverImgUrl"))));
        return answer;
    }

    private JSONObject memberStatus(JSONObject channel, String me) {
        JSONObject member = me == null ? null : members(channel).getJSONObject(me);
        return obj("isAdmin", member != null && member.getBooleanValue("isAdmin"), "joined", member != null,
                "shielded", member != null && member.getBooleanValue("shielded"));
    }

    private Object join(JSONObject req, String me) {
        JSONObject channel = channel(req.getIntValue("tagId"));
        login(me);
        members(channel).putIfAbsent(me, obj("isAdmin", members(channel).isEmpty(), "shielded", false, "id", ids.incrementAndGet()));
        return null;
    }

    private JSONObject admin(JSONObject req, String me) {
        JSONObject channel = channel(req.getIntValue("tagId"));
        if (!memberStatus(channel, login(me)).getBooleanValue("isAdmin")) {
            throw new Failure(50003, 0, "只有频道管理员可以操作");
        }
        return channel;
    }

    private List<JSONObject> memberList(JSONObject channel) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : members(channel).entrySet()) {
            JSONObject m = (JSONObject) e.getValue();
            JSONObject user = simpleUser(e.getKey());
            list.add(obj("tagId", channel.getIntValue("id"), "userId", e.getKey(), "userHead", user.get("headImg"),
                    "userNick", user.get("nickName"), "isAdmin", m.getBooleanValue("isAdmin"), "id", m.getIntValue("id"),
                    "status", m.getBooleanValue("shielded") ? 1 : 0));
        }
        return list;
    }

    private Object listDynamic(JSONObject req, String me) {
        JSONObject channel = channel(req.getIntValue("tagId"));
        List<JSONObject> items = new ArrayList<>();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            JSONObject d = dynamics.get(i);
            JSONObject article = articles.get(d.getString("articleId"));
            if (d.getIntValue("tagId") != channel.getIntValue("id") || article == null || article.getIntValue("status") != 0) {
                continue;
            }
            JSONObject item = d.clone();
            item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getLongValue("createTime"))));
            item.put("senders", List.of(simpleUser(d.getString("senderId"))));
            item.put("senderIds", List.of(d.getString("senderId")));
            item.put("title", article.getString("title"));
            item.put("content", summary(article));
            item.put("articleInfo", obj("articleId", article.get("articleId"), "title", article.get("title"), "summary", summary(article),
                    "cover", article.get("coverImgUrl"), "articleUrl", articleUrl(article.getString("articleId"))));
            item.put("referenceUrl", d.getIntValue("type") == 3 ? "vdianruyu://luc/article_comments?articleId=" + article.get("articleId")
                    : articleUrl(article.getString("articleId")));
            items.add(item);
        }
        JSONObject answer = page(items, req);
        if (me != null && members(channel).containsKey(me)) {
            members(channel).getJSONObject(me).put("readTo", ids.get());
        }
        JSONObject status = memberStatus(channel, me);
        answer.put("isAdmin", status.get("isAdmin"));
        answer.put("joined", status.get("joined"));
        answer.put("userNum", members(channel).size());
        answer.put("userList", memberList(channel).stream().limit(Math.max(1, req.getIntValue("userLimit"))).collect(Collectors.toList()));
        answer.put("tagInfo", tagInfo(channel));
        answer.put("share", obj("title", channel.get("name"), "desc", channel.get("desc"), "linkUrl", baseUrl.get() + "/h5/channel?tagId=" + channel.get("id"),
                "image", asset(channel.getString("coverImgUrl"))));
        answer.put("userRankUrl", baseUrl.get() + "/h5/channel/" + channel.get("id") + "/rank");
        answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    private Object recommend(JSONObject req, String me) {
        JSONObject channel = admin(req, me);
        JSONObject article = article(req);
        dynamics.add(obj("id", ids.incrementAndGet(), "tagId", channel.getIntValue("id"), "type", 2, "senderId", me,
                "articleId", article.getString("articleId"), "createTime", System.currentTimeMillis(), "status", 0));
        return null;
    }

    private Object deleteDynamic(JSONObject req, String me) {
        JSONObject dynamic = dynamics.stream().filter(d -> d.getIntValue("id") == req.getIntValue("dynamicId")).findFirst()
                .orElseThrow(() -> new Failure(50005, 0, "动态不存在"));
        if (!login(me).equals(dynamic.getString("senderId"))) {
            admin(obj("tagId", dynamic.getIntValue("tagId")), me);
        }
        dynamics.remove(dynamic);
        return null;
    }

    private Object listUser(JSONObject req, String me) {
        JSONObject channel = channel(req.getIntValue("tagId"));
        JSONObject answer = page(memberList(channel), req);
        answer.put("tagInfo", tagInfo(channel));
        answer.put("isAdmin", memberStatus(channel, me).get("isAdmin"));
        answer.put("punchNum", members(channel).size());
        answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    private Object shield(JSONObject req, String me, boolean shielded) {
        JSONObject channel = admin(req, me);
        JSONObject member = members(channel).getJSONObject(need(req, "userId"));
        if (member == null) {
            throw new Failure(50006, 0, "用户不在频道中");
        }
        member.put("shielded", shielded);
        return null;
    }

    private Object updateDesc(JSONObject req, String me) {
        admin(req, me).put("desc", need(req, "desc"));
        return null;
    }

    synchronized int sharesOf(String articleId) {
        JSONObject article = articles.get(articleId);
        return article == null ? 0 : article.getIntValue("shareNum");
    }

    private Object shareNum(JSONObject req) {
        JSONObject article = article(req);
        article.put("shareNum", article.getIntValue("shareNum") + 1);
        return obj("shareNum", article.getIntValue("shareNum"));
    }

    // ---------------------------------------------------------------- columns

    private JSONObject authorInfo(String userId, int count) {
        JSONObject user = users.get(userId);
        if (user == null) {
            throw new Failure(60004, 0, "作者不存在");
        }
        JSONObject info = obj("authorId", userId, "author", user.get("nickName"), "authorAvatar", user.get("headImg"), "userBgImg", user.get("userBgImg"),
                "intro", user.get("intro"), "gender", user.get("gender"), "tagList", myCategories(userId), "articleCount", count,
                "authorAlbumUrl", baseUrl.get() + "/h5/pictures/" + userId);
        // the author's words, pictures and likes, counted as user.profile counts them
        JSONObject profile = (JSONObject) profile(userId);
        for (String key : new String[]{"wordNum", "picNum", "favNum"}) {
            info.put(key, profile.get(key));
        }
        return info;
    }

    private Object column(JSONObject req, String me) {
        String authorId = need(req, "authorId");
        List<JSONObject> list = visible(null).stream().filter(a -> authorId.equals(a.getString("authorId"))).collect(Collectors.toList());
        JSONObject answer = page(list.stream().map(a -> info(a, me)).collect(Collectors.toList()), req);
        answer.put("authorInfo", authorInfo(authorId, list.size()));
        answer.put("share", share(users.get(authorId)));
        return answer;
    }

    private Object selfArticles(JSONObject req, String me, boolean deleted) {
        login(me);
        String cate = req.getIntValue("userCateId") > 0 ? req.getString("userCateId") : null;
        List<JSONObject> list = articles.values().stream().filter(a -> me.equals(a.getString("authorId")))
                .filter(a -> (a.getIntValue("status") == 2) == deleted)
                .filter(a -> cate == null || a.getJSONObject("marks").getJSONArray(me) != null && a.getJSONObject("marks").getJSONArray(me).contains(cate))
                .sorted(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed()).collect(Collectors.toList());
        JSONObject answer = page(list.stream().map(a -> info(a, me)).collect(Collectors.toList()), req);
        answer.put("authorInfo", authorInfo(me, list.size()));
        if (cate != null && marks.containsKey(cate)) {
            answer.put("userCate", obj("id", Integer.parseInt(cate), "authorId", me, "name", marks.get(cate).get("markName")));
        }
        answer.put("share", share(users.get(me)));
        return answer;
    }

    // ---------------------------------------------------------------- comments

    private Object addComment(JSONObject req, String me) {
        JSONObject article = article(req);
        String content = need(req, "content");
        int id = ids.incrementAndGet();
        comments.add(obj("commentId", String.valueOf(id), "articleId", article.getString("articleId"), "authorId", login(me),
                "parentId", req.getString("parentId"), "parentAuthorId", req.getString("parentAuthorId"), "content", content,
                "createTime", System.currentTimeMillis()));
        if (article.getString("frontTagId") != null && channels.containsKey(Integer.valueOf(article.getString("frontTagId")))) {
            dynamics.add(obj("id", ids.incrementAndGet(), "tagId", Integer.valueOf(article.getString("frontTagId")), "type", 3,
                    "senderId", me, "articleId", article.getString("articleId"), "referenceId", String.valueOf(id),
                    "createTime", System.currentTimeMillis(), "status", 0));
        }
        return obj("status", 0, "commentId", id);
    }

    private Object commentList(JSONObject req, String me) {
        JSONObject article = article(req);
        List<JSONObject> items = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject c = comments.get(i);
            if (!c.getString("articleId").equals(article.getString("articleId"))) {
                continue;
            }
            JSONObject item = c.clone();
            item.put("createTimeFormat", new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.getLongValue("createTime"))));
            item.put("author", simpleUser(c.getString("authorId")));
            comments.stream().filter(p -> p.getString("commentId").equals(c.getString("parentId"))).findFirst().ifPresent(p -> {
                item.put("parentContent", p.getString("content"));
                item.put("parentAuthor", simpleUser(p.getString("authorId")));
            });
            items.add(item);
        }
        return page(items, req);
    }

    private Object deleteComment(JSONObject req, String me) {
        String id = need(req, "commentId");
        JSONObject comment = comments.stream().filter(c -> c.getString("commentId").equals(id)).findFirst()
                .orElseThrow(() -> new Failure(40014, 0, "评论不存在"));
        JSONObject article = articles.get(comment.getString("articleId"));
        if (!login(me).equals(comment.getString("authorId")) && !me.equals(article.getString("authorId"))) {
            throw new Failure(40013, 0, "不能删除他人的评论");
        }
        comments.remove(comment);
        return null;
    }

    // ---------------------------------------------------------------- marks and templates

    private List<JSONObject> myCategories(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject mark : marks.values()) {
            if (mark.getString("authorId").equals(userId)) {
                long count = articles.values().stream().filter(a -> a.getIntValue("status") == 0 && a.getJSONObject("marks").getJSONArray(userId) != null
                        && a.getJSONObject("marks").getJSONArray(userId).contains(mark.getString("markId"))).count();
                list.add(obj("id", Integer.parseInt(mark.getString("markId")), "name", mark.get("markName"), "articleNum", count));
            }
        }
        return list;
    }

    private List<String> myCategoryNames(String userId) {
        return myCategories(userId).stream().map(m -> m.getString("name")).collect(Collectors.toList());
    }

    private Object listMarks(JSONObject req, String me) {
        login(me);
        JSONArray onArticle = req.getString("articleId") == null || !articles.containsKey(req.getString("articleId")) ? new JSONArray()
                : articles.get(req.getString("articleId")).getJSONObject("marks").getJSONArray(me);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject mark : marks.values()) {
            if (mark.getString("authorId").equals(me)) {
                mine.add(cate(mark, onArticle != null && onArticle.contains(mark.getString("markId")) ? "1" : "0"));
            }
        }
        List<JSONObject> recommended = new ArrayList<>();
        for (Object name : catalog.getJSONArray("recommendMarks")) {
            if (mine.stream().noneMatch(m -> name.equals(m.getString("name")))) {
                recommended.add(obj("name", name));
            }
        }
        return obj("cateList", mine, "userCateLimit", 20, "recmCateList", recommended, "articleCateLimit", 3);
    }

    /** A mark as the app reads it (MarkDO). */
    private static JSONObject cate(JSONObject mark, String selected) {
        return obj("id", mark.getString("markId"), "name", mark.getString("markName"), "selected", selected);
    }

    private JSONObject newMark(String name, String me) {
        for (JSONObject mark : marks.values()) {
            if (mark.getString("authorId").equals(me) && mark.getString("markName").equals(name)) {
                return mark;
            }
        }
        if (marks.values().stream().filter(m -> m.getString("authorId").equals(me)).count() >= 20) {
            throw new Failure(70001, 0, "标签数量已达上限");
        }
        String id = String.valueOf(ids.incrementAndGet());
        JSONObject mark = obj("markId", id, "markName", name, "authorId", me, "markStatus", "0");
        marks.put(id, mark);
        return mark;
    }

    private Object addMark(JSONObject req, String me) {
        return obj("id", newMark(need(req, "name"), login(me)).getString("markId"));
    }

    private Object deleteMark(JSONObject req, String me) {
        JSONObject mark = marks.get(need(req, "id"));
        if (mark == null || !mark.getString("authorId").equals(login(me))) {
            throw new Failure(70004, 0, "标签不存在");
        }
        marks.remove(mark.getString("markId"));
        for (JSONObject article : articles.values()) {
            JSONArray on = article.getJSONObject("marks").getJSONArray(me);
            if (on != null) {
                on.remove(mark.getString("markId"));
            }
        }
        return mark.getString("markId");
    }

    private Object setMarks(JSONObject req, String me) {
        JSONObject article = article(req);
        JSONArray on = new JSONArray();
        if (req.getJSONArray("userCateIds") != null) {
            for (Object id : req.getJSONArray("userCateIds")) {
                JSONObject mark = marks.get(String.valueOf(id));
                if (mark != null && mark.getString("authorId").equals(login(me))) {
                    on.add(mark.getString("markId"));
                }
            }
        }
        if (req.getJSONArray("userCateNames") != null) {
            for (Object name : req.getJSONArray("userCateNames")) {
                String id = newMark(String.valueOf(name), login(me)).getString("markId");
                if (!on.contains(id)) {
                    on.add(id);
                }
            }
        }
        if (on.size() > 3) {
            throw new Failure(70002, 0, "每篇文章最多3个标签");
        }
        article.getJSONObject("marks").put(login(me), on);
        return obj("userCates", on.stream().map(id -> cate(marks.get(id), "1")).collect(Collectors.toList()));
    }

    /** The templates a preview offers: the catalog's, then the user's own. */
    private List<JSONObject> myTemplates(String me) {
        return templates.values().stream().filter(t -> t.getString("userId").equals(me)).collect(Collectors.toList());
    }

    /** The catalog's templates, then the user's own, as the app reads them (PreviewArticleResponse.ArticleTemplate). */
    private List<JSONObject> templateList(String me) {
        List<JSONObject> list = catalog("templates").stream().map(t -> (JSONObject) t).collect(Collectors.toList());
        myTemplates(me).forEach(t -> list.add(templateOf(t)));
        return list;
    }

    /** A user's template as the app reads it: the look of the catalog template it was made from, with its own id, name and image. */
    private JSONObject templateOf(JSONObject mine) {
        JSONObject template = catalogTemplate(mine.getIntValue("templateId"));
        template = template != null ? template : (JSONObject) catalog("templates").get(0);
        template.put("id", mine.getIntValue("id"));
        template.put("name", mine.getString("name"));
        template.put("userTemplateImgUrl", mine.getString("userTemplateImgUrl"));
        return template;
    }

    private JSONObject catalogTemplate(int id) {
        return catalog("templates").stream().map(t -> (JSONObject) t).filter(t -> t.getIntValue("id") == id).findFirst().orElse(null);
    }

    private JSONObject myTemplate(JSONObject req, String me) {
        JSONObject template = templates.get(need(req, "id"));
        if (template == null || !template.getString("userId").equals(login(me))) {
            throw new Failure(80004, 0, "模板不存在");
        }
        return template;
    }

    private Object renameTemplate(JSONObject req, String me) {
        myTemplate(req, me).put("name", need(req, "name"));
        return new JSONObject();
    }

    private Object deleteTemplate(JSONObject req, String me) {
        templates.remove(myTemplate(req, me).getString("id"));
        return new JSONObject();
    }

    // ---------------------------------------------------------------- editor helpers

    private Object dividers(JSONObject req) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : catalog("dividers")) {
            JSONObject d = ((JSONObject) o).clone();
            d.put("selected", d.getString("dividerType").equals(req.getString("dividerType")));
            items.add(d);
        }
        return page(items, obj("pageSize", items.size()));
    }

    private Object resolveLink(JSONObject req) {
        String url = need(req, "linkUrl");
        URI uri;
        try {
            uri = URI.create(url.trim());
        } catch (IllegalArgumentException e) {
            throw new Failure(90001, 0, "链接无法识别");
        }
        if (uri.getHost() == null) {
            throw new Failure(90001, 0, "链接无法识别");
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        String own = articleUrl("");
        if (url.startsWith(own) && articles.containsKey(url.substring(own.length()))) {
            JSONObject article = articles.get(url.substring(own.length()));
            return obj("linkType", 4, "linkUrl", url, "article", obj("title", article.get("title"), "imgUrl", article.get("coverImgUrl"),
                    "url", url, "source", users.get(article.getString("authorId")).get("nickName")));
        }
        if (path.matches("(?i).*\\.(mp4|mov|3gp|m3u8)$")) {
            return obj("linkType", 2, "linkUrl", url, "video", obj("videoUrl", url, "videoPoster", null));
        }
        if (path.matches("(?i).*\\.(mp3|m4a|aac|wav|ogg)$")) {
            return obj("linkType", 3, "linkUrl", url, "audioInfo", obj("audioUrl", url, "title", file, "author", uri.getHost()));
        }
        return obj("linkType", 0, "linkUrl", url);
    }

    private Object musicQuery(JSONObject req) {
        String word = req.getString("musicKeyWord") == null ? "" : req.getString("musicKeyWord").trim().toLowerCase();
        List<Object> found = catalog("music").stream().filter(m -> {
            JSONObject music = (JSONObject) m;
            return (music.getString("musicName") + " " + music.getString("artistName") + " " + music.getString("albumName")).toLowerCase().contains(word);
        }).collect(Collectors.toList());
        return obj("musicList", found);
    }

    // ---------------------------------------------------------------- cloud albums

    private JSONObject album(JSONObject req, String me) {
        JSONObject album = albums.get(need(req, "albumId"));
        if (album == null) {
            throw new Failure(100004, 0, "相册不存在");
        }
        if (me != null && !album.getJSONArray("users").contains(me)) {
            album.getJSONArray("users").add(me);
        }
        return album;
    }

    private JSONObject albumItem(JSONObject album) {
        List<String> covers = photos.stream().filter(p -> p.getString("albumId").equals(album.getString("albumId")))
                .map(p -> p.getString("url")).limit(4).collect(Collectors.toList());
        return obj("albumId", album.get("albumId"), "title", album.get("title"), "createTime", album.get("createTime"),
                "authorId", album.get("authorId"), "author", simpleUser(album.getString("authorId")),
                "inviteUrl", baseUrl.get() + "/h5/album/" + album.get("albumId"), "status", 0,
                "userNum", album.getJSONArray("users").size(), "relationNum", covers.size(), "coverImgUrls", covers);
    }

    private Object albumList(JSONObject req, String me) {
        login(me);
        JSONObject answer = page(albums.values().stream().filter(a -> a.getJSONArray("users").contains(me)).map(this::albumItem)
                .collect(Collectors.toList()), req);
        answer.put("titleLimit", 20);
        answer.put("picLimit", 500);
        answer.put("userLimit", 50);
        answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    private Object addAlbum(JSONObject req, String me) {
        String title = need(req, "title");
        if (title.length() > 20) {
            throw new Failure(100001, 0, "相册名称过长");
        }
        String id = String.valueOf(ids.incrementAndGet());
        JSONArray users = new JSONArray();
        users.add(login(me));
        JSONObject album = obj("albumId", id, "title", title, "picLimit", req.getIntValue("picLimit") > 0 ? req.getIntValue("picLimit") : 500,
                "authorId", me, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "users", users, "seen", new JSONObject());
        albums.put(id, album);
        return obj("albumInfo", albumItem(album));
    }

    private Object deleteAlbum(JSONObject req, String me) {
        JSONObject album = album(req, null);
        if (album.getString("authorId").equals(login(me))) {
            albums.remove(album.getString("albumId"));
            photos.removeIf(p -> p.getString("albumId").equals(album.getString("albumId")));
        } else {
            album.getJSONArray("users").remove(me);
        }
        return null;
    }

    private Object newPhotoNum(JSONObject req, String me) {
        login(me);
        long count = photos.stream().filter(p -> !p.getString("userId").equals(me))
                .filter(p -> req.getString("albumId") == null || p.getString("albumId").equals(req.getString("albumId")))
                .filter(p -> albums.get(p.getString("albumId")).getJSONArray("users").contains(me))
                .filter(p -> p.getIntValue("id") > albums.get(p.getString("albumId")).getJSONObject("seen").getIntValue(me)).count();
        return obj("num", count, "isNew", count > 0);
    }

    private Object photoList(JSONObject req, String me, boolean byPeople) {
        JSONObject album = album(req, login(me));
        // photo urls go out without their scheme ("//host/path"), which the app completes with https: its own files over TLS
        List<JSONObject> list = photos.stream().filter(p -> p.getString("albumId").equals(album.getString("albumId"))).map(p -> {
            JSONObject photo = p.clone();
            photo.put("url", photo.getString("url").replace(baseUrl.get(), secureBaseUrl.get()).replaceFirst("^https?:", ""));
            return photo;
        }).collect(Collectors.toList());
        album.getJSONObject("seen").put(me, list.stream().mapToInt(p -> p.getIntValue("id")).max().orElse(0));
        JSONObject answer;
        if (byPeople) {
            List<JSONObject> groups = new ArrayList<>();
            JSONObject mine = null;
            for (Object userId : album.getJSONArray("users")) {
                List<JSONObject> theirs = list.stream().filter(p -> p.getString("userId").equals(userId)).collect(Collectors.toList());
                JSONObject group = obj("user", simpleUser((String) userId), "photoList", theirs);
                if (userId.equals(me)) {
                    mine = group;
                } else if (!theirs.isEmpty()) {
                    groups.add(group);
                }
            }
            answer = page(groups, req);
            answer.put("myPhoto", mine);
        } else {
            List<JSONObject> items = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                JSONObject item = list.get(i).clone();
                item.put("user", simpleUser(item.getString("userId")));
                items.add(item);
            }
            answer = page(items, req);
        }
        JSONObject info = albumItem(album);
        answer.put("albumInfo", info);
        answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
        int limit = album.getIntValue("picLimit");
        answer.put("uploadPicCondition", obj("picLimitCheck", list.size() < limit, "picLimit", limit, "picNum", list.size(),
                "leftPicNum", Math.max(0, limit - list.size()), "userLimitCheck", true, "userLimit", 50, "userNum", info.get("userNum")));
        answer.put("applyUsers", new JSONArray());
        return answer;
    }

    private Object addPhotos(JSONObject req, String me) {
        JSONObject album = album(req, login(me));
        long count = photos.stream().filter(p -> p.getString("albumId").equals(album.getString("albumId"))).count();
        JSONArray urls = req.getJSONArray("urls") == null ? new JSONArray() : req.getJSONArray("urls");
        if (count + urls.size() > album.getIntValue("picLimit")) {
            throw new Failure(100002, 0, "相册照片数量已达上限");
        }
        for (Object url : urls) {
            photos.add(obj("id", ids.incrementAndGet(), "url", url, "status", 0, "albumId", album.getString("albumId"), "userId", me,
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        }
        return obj("urls", urls);
    }

    /** What others did with my articles: their comments and their likes. */
    private Object messageSummary(String me) {
        List<JSONObject> mine = articles.values().stream().filter(a -> me.equals(a.getString("authorId")) && a.getIntValue("status") == 0)
                .collect(Collectors.toList());
        List<JSONObject> theirComments = comments.stream().filter(c -> !me.equals(c.getString("authorId"))
                && mine.stream().anyMatch(a -> a.getString("articleId").equals(c.getString("articleId")))).collect(Collectors.toList());
        long likes = mine.stream().mapToLong(a -> a.getJSONArray("praisedBy").stream().filter(u -> !me.equals(u)).count()).sum();
        List<JSONObject> items = new ArrayList<>();
        items.add(obj("name", "评论", "unreadNum", theirComments.size(),
                "summaryDes", theirComments.isEmpty() ? "" : theirComments.get(theirComments.size() - 1).getString("content")));
        items.add(obj("name", "点赞", "unreadNum", likes, "summaryDes", likes == 0 ? "" : likes + "人赞了你的文章"));
        JSONObject answer = page(items, obj("pageSize", items.size()));
        answer.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    // ---------------------------------------------------------------- feedback

    private Object createFeedback(JSONObject req, String me) {
        long now = System.currentTimeMillis();
        JSONObject item = obj("content", need(req, "content"), "createTime", now,
                "formatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)), "feedbackId", ids.incrementAndGet(),
                "replyId", req.getLongValue("replyId"), "roleType", 1, "userId", login(me));
        feedback.add(item);
        return obj("result", true, "feedbackDO", item);
    }

    synchronized String pushUserOf(String token) {
        return pushTokens.get(token);
    }

    private Object pushTokens(JSONObject req, String me) {
        JSONArray types = req.getJSONArray("pushTypes") == null ? new JSONArray() : req.getJSONArray("pushTypes");
        for (Object t : types) {
            pushTokens.put(((JSONObject) t).getString("token"), me);
        }
        return obj("count", types.size());
    }

    private List<JSONObject> feedbackOf(String me) {
        return feedback.stream().filter(f -> me != null && me.equals(f.getString("userId"))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- uploads

    synchronized StoredFile file(String id) {
        return files.get(id);
    }

    /** kind is direct, part or part/finish; the answer is {status, result}. */
    synchronized JSONObject upload(String kind, Map<String, String> query, String contentType, byte[] body) {
        try {
            switch (kind) {
                case "direct": {
                    Map<String, Object> form = multipart(contentType, body);
                    Object file = form.get("file");
                    if (!(file instanceof StoredFile)) {
                        throw new Failure(400, 0, "file missing");
                    }
                    if (form.get("crc32") != null && !String.valueOf(crc32(((StoredFile) file).data)).equals(form.get("crc32"))) {
                        throw new Failure(400, 0, "crc32 mismatch");
                    }
                    return status(0, "ok", keep((StoredFile) file, query.get("fileType")));
                }
                case "part": {
                    if (!String.valueOf(crc32(body)).equals(query.get("crc32"))) {
                        throw new Failure(400, 0, "crc32 mismatch");
                    }
                    parts.computeIfAbsent(query.get("uploadId"), k -> new HashMap<>()).put(Integer.parseInt(query.get("partId")), body);
                    return status(0, "ok", obj("uploadId", query.get("uploadId"), "partId", Integer.parseInt(query.get("partId"))));
                }
                case "part/finish": {
                    Map<String, String> form = new HashMap<>();
                    for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                    Map<Integer, byte[]> stored = parts.remove(form.get("uploadId"));
                    if (stored == null) {
                        throw new Failure(400, 0, "no parts");
                    }
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (String part : form.get("parts").split(",")) {
                        byte[] data = stored.get(Integer.parseInt(part.trim()));
                        if (data == null) {
                            throw new Failure(400, 0, "part " + part + " missing");
                        }
                        all.write(data, 0, data.length);
                    }
                    if (!String.valueOf(crc32(all.toByteArray())).equals(form.get("crc32"))) {
                        throw new Failure(400, 0, "crc32 mismatch");
                    }
                    return status(0, "ok", keep(new StoredFile("image/*", all.toByteArray()), query.get("fileType")));
                }
                default:
                    throw new Failure(404, 0, "unknown upload " + kind);
            }
        } catch (Failure f) {
            return status(f.code, f.getMessage(), null);
        }
    }

    private JSONObject keep(StoredFile file, String fileType) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, file);
        return obj("url", baseUrl.get() + "/files/" + id, "fileType", fileType);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Text fields as strings, file fields as StoredFile. */
    private static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> form = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return form;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = field(headers, "name=\"");
            String type = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            form.put(name, headers.contains("filename=\"") ? new StoredFile(type, data) : new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
        return form;
    }

    private static String field(String headers, String key) {
        int i = headers.indexOf(key) + key.length();
        return headers.substring(i, headers.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    /** A copy of a catalog list with its file names turned into urls of this server. */
    private JSONArray catalog(String key) {
        JSONArray copy = JSON.parseArray(catalog.getJSONArray(key).toJSONString());
        for (Object o : copy) {
            if (o instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                    if (e.getValue() instanceof String && ((String) e.getValue()).matches("[\\w/.-]+\\.(png|wav|ttf)")) {
                        e.setValue(asset((String) e.getValue()));
                    }
                }
            }
        }
        return copy;
    }

    private String asset(String path) {
        return path == null ? null : baseUrl.get() + "/assets/" + path;
    }

    /** The names a user knows the fields they fill in by. */
    private static final Map<String, String> FIELDS = Map.of("phone", "手机号", "passwords", "密码", "friendCode", "邀请码",
            "desc", "简介", "content", "内容", "name", "名称", "linkUrl", "链接", "title", "标题");

    private static String need(JSONObject req, String key) {
        String value = req.getString(key);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, 0, FIELDS.getOrDefault(key, "参数") + "不能为空");
        }
        return value;
    }

    /** One page (1-based pageNumber) of items with nextPage and totalCount. */
    private static JSONObject page(List<JSONObject> all, JSONObject req) {
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20;
        int from = Math.min(all.size(), (Math.max(1, req.getIntValue("pageNumber")) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("items", new ArrayList<>(all.subList(from, to)), "nextPage", to < all.size(), "totalCount", all.size());
    }

    private static JSONObject list(JSONArray items) {
        return obj("items", items, "totalCount", items.size(), "nextPage", false);
    }
}
