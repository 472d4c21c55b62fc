/*
 * Stand-in server: news by category (/v1/news), paged by the last id shown, and the banner.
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
            for (JSONObject news : newest(store.table("news"))) {
                if (news.getBooleanValue("banner")) {
                    rows.add(news);
                }
            }
            return rows;
        });
        server.rest("GET /v1/news", call -> before(store.where("news", "cate", call.get("cate")), call));
    }

    /** Rows newest first (by numeric id). */
    static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return sorted;
    }

    /** Paging by the last id shown: the call's num rows, newest first, older than its start ("" = from the newest). */
    static List<JSONObject> before(List<JSONObject> rows, StandInServer.Call call) {
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject row : newest(rows)) {
            if (page.size() >= call.getInt("num", 20)) {
                break;
            }
            if (call.get("start").isEmpty() || row.getLongValue("id") < Long.parseLong(call.get("start"))) {
                page.add(row);
            }
        }
        return page;
    }
}
