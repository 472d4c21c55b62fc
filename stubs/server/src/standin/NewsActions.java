/*
 * Stand-in server: news by category (/v1/news), paged by the last id shown, the banner, each
 * user's favoured news, the comments on each news item with their likes, and the article pages
 * (/news/<id>). Also the older servlet news: keyword search, detail and comments.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsActions {

    static void register(StandInServer server) {
        Store store = server.store;
        server.rest("GET /v1/news/banner", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject news : Store.newest(store.table("news"))) {
                if (news.getBooleanValue("banner")) {
                    rows.add(news);
                }
            }
            return rows;
        });
        server.rest("GET /v1/news/isfavor", call -> favorOf(store, call) != null ? "1" : "0");
        server.rest("POST /v1/news/favor", call -> {
            JSONObject favor = favorOf(store, call);
            JSONObject news = store.find("news", "id", call.get("news_id"));
            if (favor != null) {
                store.table("news_favors").remove(favor);
                news.put("favor_num", news.getIntValue("favor_num") - 1);
            } else if (news != null && !call.get("user_id").isEmpty()) {
                favor = new JSONObject();
                favor.put("user_id", call.get("user_id"));
                favor.put("news_id", call.get("news_id"));
                store.insert("news_favors", "id", favor);
                news.put("favor_num", news.getIntValue("favor_num") + 1);
            } else {
                throw new StandInServer.Fail("收藏失败");
            }
            return "1";
        });
        server.rest("GET /v1/news/myfavor", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject favor : Store.before(store.where("news_favors", "user_id", call.get("user_id")), call)) {
                JSONObject row = new JSONObject();
                row.put("id", favor.get("id"));
                row.put("news", store.find("news", "id", favor.get("news_id")));
                rows.add(row);
            }
            return rows;
        });
        server.rest("GET /v1/news", call -> Store.before(store.where("news", "cate", call.get("cate")), call));
        // the three most liked comments with a like at least
        server.rest("GET /v1/news/comments/hot/", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject comment : Store.newest(store.where("news_comments", "news_id", call.tail))) {
                if (comment.getIntValue("zan") > 0) {
                    rows.add(comment);
                }
            }
            rows.sort((a, b) -> b.getIntValue("zan") - a.getIntValue("zan"));
            return rows.subList(0, Math.min(3, rows.size()));
        });
        server.rest("GET /v1/news/comments/", call -> Store.before(store.where("news_comments", "news_id", call.tail), call));
        server.rest("POST /v1/news/comment", call -> {
            JSONObject news = store.find("news", "id", call.get("news_id"));
            if (news == null || store.find("users", "user_id", call.get("user_id")) == null || call.get("content").trim().isEmpty()) {
                throw new StandInServer.Fail("评论失败");
            }
            JSONObject comment = new JSONObject();
            comment.put("news_id", call.get("news_id"));
            comment.put("user_id", call.get("user_id"));
            comment.put("content", call.get("content"));
            comment.put("zan", 0);
            comment.put("created_at", Store.now());
            store.insert("news_comments", "id", comment);
            news.put("comment_num", news.getIntValue("comment_num") + 1);
            return comment;
        });
        server.rest("POST /v1/comment/zan", call -> {
            JSONObject comment = store.find("news_comments", "id", call.get("comment_id"));
            if (comment == null) {
                throw new StandInServer.Fail("点赞失败");
            }
            comment.put("zan", comment.getIntValue("zan") + 1);
            return "1";
        });
        server.page("/news/", call -> {
            JSONObject news = store.find("news", "id", call.tail);
            return news == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + news.getString("title")
                    + "</title></head><body><h2>" + news.getString("title") + "</h2><img src=\""
                    + news.getJSONArray("imgs").getString(0) + "\" width=\"100%\">" + news.getString("content")
                    + "</body></html>";
        });

        // the servlet news: rows keyed news_id; a comment row is shown with the keys of a news row
        server.action("#selectNewsByKeyword", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject news : store.table("servlet_news")) {
                if (!call.get("keyword").trim().isEmpty() && (news.getString("news_title") + news.getString("content")).contains(call.get("keyword").trim())) {
                    rows.add(news);
                }
            }
            return CourseActions.page(rows, call);
        });
        server.action("#selectNewsDetail", call -> Store.asArray(store.find("servlet_news", "news_id", call.get("id"))));
        server.action("#selectNewsUser", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject comment : store.where("servlet_news_comments", "news_id", call.get("id"))) {
                JSONObject user = store.find("users", "user_id", comment.get("user_id"));
                JSONObject row = new JSONObject();
                row.put("news_title", comment.get("content"));
                row.put("news_name", user == null ? "" : user.get("user_name"));
                row.put("news_time", comment.get("news_time"));
                rows.add(row);
            }
            Collections.reverse(rows);
            return CourseActions.page(rows, call);
        });
        server.action("#insertNewsUser", call -> {
            if (store.find("servlet_news", "news_id", call.get("newsId")) == null
                    || store.find("users", "user_id", call.get("userId")) == null || call.get("content").trim().isEmpty()) {
                return "no";
            }
            JSONObject comment = new JSONObject();
            comment.put("news_id", call.get("newsId"));
            comment.put("user_id", call.get("userId"));
            comment.put("content", call.get("content"));
            comment.put("news_time", String.valueOf(System.currentTimeMillis()));
            store.insert("servlet_news_comments", "comment_id", comment);
            return "ok";
        });
    }

    /** The user's favour of the news item, or null. */
    static JSONObject favorOf(Store store, StandInServer.Call call) {
        for (JSONObject favor : store.where("news_favors", "user_id", call.get("user_id"))) {
            if (favor.getString("news_id").equals(call.get("news_id"))) {
                return favor;
            }
        }
        return null;
    }
}
