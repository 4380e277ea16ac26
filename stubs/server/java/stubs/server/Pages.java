// Stand-in for the service's web pages: the article, preview, count, column, channel, rank, picture-wall, album and real-name pages its answers link to, as plain HTML computed from the stand-in's state.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * GET /m/article.html?aid=, /h5/preview?previewId=, /h5/count?aid=, /h5/column?authorId=,
 * /h5/channel?tagId=, /h5/channel/{tagId}/rank, /h5/pictures/{userId}, /h5/album/{albumId} and /h5/realname/{userId} (which
 * verifies that user).
 * A page reads what a visitor who is not signed in may read, through the stand-in's own answers.
 */
class Pages {
    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** The page's HTML, or null when there is no such page. */
    byte[] page(String path, Map<String, String> query) {
        String[] part = path.split("/");
        String html = null;
        if ("/m/article.html".equals(path)) {
            JSONObject article = api("article.detail", "articleId", query.get("aid"));
            html = article == null ? null : article(article, query.get("templateId"));
        } else if (part.length < 3 || !"h5".equals(part[1])) {
            return null;
        } else if ("preview".equals(part[2])) {
            JSONObject preview = store.previewOf(query.get("previewId"));
            html = preview == null ? null : article(preview, query.get("templateId"));
        } else if ("count".equals(part[2])) {
            html = count(api("article.detail", "articleId", query.get("aid")));
        } else if (part.length == 3 && "column".equals(part[2])) {
            html = column(api("article.userArticleList", "authorId", query.get("authorId"), "pageSize", 1000));
        } else if (part.length == 3 && "channel".equals(part[2])) {
            html = channel(api("frontTag.articleList", "frontTagId", query.get("tagId"), "pageSize", 1000));
        } else if (part.length == 5 && "channel".equals(part[2]) && "rank".equals(part[4])) {
            html = rank(api("channel.listUser", "tagId", part[3], "pageSize", 1000), api("frontTag.articleList", "frontTagId", part[3], "pageSize", 1000));
        } else if (part.length == 4 && "pictures".equals(part[2])) {
            html = pictures(api("article.userArticleList", "authorId", part[3], "pageSize", 1000));
        } else if (part.length == 4 && "album".equals(part[2])) {
            html = album(store.albumOf(part[3]));
        } else if (part.length == 4 && "realname".equals(part[2])) {
            // Merely fetching this page verifies the user in the store. No name or identity number
            // is asked for or checked, as a real real-name page would require. When the store does
            // not verify the user, no page is returned.
            html = store.verify(part[3]) ? html("实名认证", "<p>实名认证已完成，请返回继续发布。</p>") : null;
        }
        return html == null ? null : html.getBytes(StandardCharsets.UTF_8);
    }

    /** The result of one of the stand-in's answers to a visitor who is not signed in, or null when it fails. */
    private JSONObject api(String name, Object... request) {
        JSONObject answer = store.call("h5", name, new JSONObject(), Store.obj(request));
        return answer.getJSONObject("status").getIntValue("code") == 0 ? answer.getJSONObject("result") : null;
    }

    /** An article or a preview: its title, then each item, a text as a paragraph, a vote with its options and deadline, and a file as what it is. */
    private static String article(JSONObject article, String templateId) {
        StringBuilder body = new StringBuilder();
        if (article.getString("author") != null) {
            body.append("<p class=\"author\">").append(esc(article.getString("author"))).append("</p>");
        }
        JSONArray contents = article.getJSONArray("contents") == null ? new JSONArray() : article.getJSONArray("contents");
        for (Object o : contents) {
            JSONObject item = (JSONObject) o;
            if (item.getString("text") != null && !item.getString("text").isEmpty()) {
                body.append("<p>").append(esc(item.getString("text"))).append("</p>");
            }
            String extra = item.getString("extra");
            JSONObject vote = item.getJSONObject("voteInfo") != null ? item.getJSONObject("voteInfo")
                    : item.getIntValue("type") == 7 && extra != null && extra.startsWith("{") ? JSON.parseObject(extra).getJSONObject("vote_info") : null;
            if (vote != null) {
                body.append("<ul class=\"vote\">");
                for (Object option : vote.getJSONArray("optionList") == null ? new JSONArray() : vote.getJSONArray("optionList")) {
                    body.append("<li>").append(esc(((JSONObject) option).getString("name"))).append("</li>");
                }
                String deadline = vote.getString("deadline");
                body.append("</ul><p>截止时间：").append(deadline == null || deadline.isEmpty() ? "无" : esc(deadline)).append("</p>");
            }
            String url = item.getString("url");
            if (url != null && !url.isEmpty()) {
                String tag = url.matches("(?i).*\\.(mp4|mov|3gp|m3u8)(\\?.*)?$") ? "video"
                        : url.matches("(?i).*\\.(mp3|m4a|aac|wav|ogg)(\\?.*)?$") ? "audio" : "img";
                body.append('<').append(tag).append(" src=\"").append(esc(url)).append("\"").append("img".equals(tag) ? ">" : " controls></" + tag + ">");
            }
        }
        return html(article.getString("title"), "<div class=\"template-" + esc(templateId == null ? article.getString("templateId") : templateId) + "\">" + body + "</div>");
    }

    private static String count(JSONObject article) {
        return article == null ? null : html(article.getString("title"), "<p>阅读 " + article.get("visitCount") + " · 点赞 " + article.get("praiseCount")
                + " · 收藏 " + article.get("collectCount") + " · 评论 " + article.get("commentCount") + " · 分享 " + article.get("shareNum") + "</p>");
    }

    private static String column(JSONObject column) {
        if (column == null) {
            return null;
        }
        JSONObject author = column.getJSONObject("authorInfo");
        return html(author.getString("author"), "<p>" + esc(author.getString("intro")) + "</p>" + links(column.getJSONArray("items")));
    }

    private static String channel(JSONObject channel) {
        if (channel == null) {
            return null;
        }
        JSONObject tag = channel.getJSONObject("tagInfo");
        return html(tag.getString("name"), "<p>" + esc(tag.getString("desc")) + "</p>" + links(channel.getJSONArray("items")));
    }

    /** A channel's members, most articles in the channel first. */
    private static String rank(JSONObject members, JSONObject channel) {
        if (members == null || channel == null) {
            return null;
        }
        Map<String, Long> written = channel.getJSONArray("items").stream()
                .collect(Collectors.groupingBy(a -> ((JSONObject) a).getString("authorId"), Collectors.counting()));
        List<JSONObject> ranked = members.getJSONArray("items").stream().map(m -> (JSONObject) m)
                .sorted(Comparator.comparingLong((JSONObject m) -> written.getOrDefault(m.getString("userId"), 0L)).reversed())
                .collect(Collectors.toList());
        StringBuilder body = new StringBuilder("<ol>");
        for (JSONObject m : ranked) {
            body.append("<li>").append(esc(m.getString("userNick"))).append(" · ").append(written.getOrDefault(m.getString("userId"), 0L)).append("篇</li>");
        }
        return html(members.getJSONObject("tagInfo").getString("name") + " 排行", body.append("</ol>").toString());
    }

    /** Every picture of the author's public articles. */
    private String pictures(JSONObject column) {
        if (column == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Object o : column.getJSONArray("items")) {
            JSONObject article = api("article.detail", "articleId", ((JSONObject) o).getString("articleId"));
            for (Object c : article == null ? new JSONArray() : article.getJSONArray("contents")) {
                String url = ((JSONObject) c).getString("url");
                if (url != null && !url.isEmpty()) {
                    body.append("<img src=\"").append(esc(url)).append("\">");
                }
            }
        }
        return html(column.getJSONObject("authorInfo").getString("author") + "的图片", body.toString());
    }

    private static String album(JSONObject album) {
        if (album == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + esc(album.getJSONObject("author").getString("nickName")) + " · " + album.get("userNum") + "人</p>");
        for (Object url : album.getJSONArray("photos")) {
            body.append("<img src=\"").append(esc(url)).append("\">");
        }
        return html(album.getString("title"), body.toString());
    }

    private static String links(JSONArray articles) {
        StringBuilder list = new StringBuilder("<ul>");
        for (Object o : articles) {
            JSONObject a = (JSONObject) o;
            list.append("<li><a href=\"").append(esc(a.getString("articleUrl"))).append("\">").append(esc(a.getString("title"))).append("</a></li>");
        }
        return list.append("</ul>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(Object text) {
        return text == null ? "" : String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
