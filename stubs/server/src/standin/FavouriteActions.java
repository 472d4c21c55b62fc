/*
 * Stand-in server: a user's favourites of each type (1 news, 2 articles, 6 lawyers). A listed
 * favourite carries its target's fields beside favourite_id.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FavouriteActions {

    /** type -> {table, id key} of what a favourite of that type points at. */
    private static final Map<String, String[]> TARGETS = new HashMap<>();

    static {
        TARGETS.put("1", new String[]{"servlet_news", "news_id"});
        TARGETS.put("2", new String[]{"articles", "id"});
        TARGETS.put("6", new String[]{"lawyers", "lawyer_id"});
    }

    static void register(StandInServer server) {
        Store store = server.store;
        server.action("#insertFavourite", call -> {
            String[] target = TARGETS.get(call.get("type"));
            if (target == null || store.find(target[0], target[1], call.get("targetId")) == null) {
                return "no";
            }
            for (JSONObject row : store.where("favourites", "user_id", call.get("userId"))) {
                if (row.getString("type").equals(call.get("type")) && row.getString("target_id").equals(call.get("targetId"))) {
                    return "ok";
                }
            }
            JSONObject row = new JSONObject();
            row.put("user_id", call.get("userId"));
            row.put("type", call.get("type"));
            row.put("target_id", call.get("targetId"));
            store.insert("favourites", "favourite_id", row);
            return "ok";
        });
        server.action("#selectFavourite", call -> {
            JSONArray rows = new JSONArray();
            String[] target = TARGETS.get(call.get("type"));
            for (JSONObject favourite : store.where("favourites", "user_id", call.get("userId"))) {
                JSONObject item = target == null || !favourite.getString("type").equals(call.get("type")) ? null
                        : store.find(target[0], target[1], favourite.get("target_id"));
                if (item != null) {
                    JSONObject row = new JSONObject();
                    row.putAll(item);
                    row.put("favourite_id", favourite.get("favourite_id"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.action("#deleteFavourite", call -> {
            JSONObject row = store.find("favourites", "favourite_id", call.get("id"));
            return row != null && store.table("favourites").remove(row) ? "ok" : "no";
        });
        server.action("#emptyFavourite", call -> {
            store.table("favourites").removeIf(row -> row.getString("user_id").equals(call.get("userId"))
                    && row.getString("type").equals(call.get("type")));
            return "ok";
        });
    }
}
