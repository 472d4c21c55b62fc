/*
 * Stand-in server: news by category (/v1/news), paged by the last id shown, the banner and
 * each user's favoured news.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
            if (favor != null) {
                store.table("news_favors").remove(favor);
            } else if (store.find("news", "id", call.get("news_id")) != null && !call.get("user_id").isEmpty()) {
                favor = new JSONObject();
                favor.put("user_id", call.get("user_id"));
                favor.put("news_id", call.get("news_id"));
                store.insert("news_favors", "id", favor);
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
