/*
 * Stand-in server: complaints (/v1/complain/...). A complaint is against a target and holds
 * records (complain_details) with their uploaded images.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ComplainActions {

    static void register(StandInServer server) {
        Store store = server.store;
        server.rest("GET /v1/complain/hot", call -> {
            List<JSONObject> rows = new ArrayList<>(store.table("complaints"));
            rows.sort(Comparator.comparingLong((JSONObject row) -> lastActivity(store, row)).reversed());
            return rowsOf(store, rows.subList(0, Math.min(20, rows.size())));
        });
        server.rest("GET /v1/complain/mycomplain", call ->
                rowsOf(store, Store.before(store.where("complaints", "user_id", call.get("user_id")), call)));
        server.rest("POST /v1/complain/publish", call -> {
            String[][] required = {{"target_name", "请填写投诉对象"}, {"complain_title", "请填写投诉事由"},
                    {"complain_detail", "请填写投诉详情"}, {"user_id", "请先登录"}};
            for (String[] field : required) {
                if (call.get(field[0]).trim().isEmpty()) {
                    throw new StandInServer.Fail(field[1]);
                }
            }
            if (call.files.isEmpty()) {
                throw new StandInServer.Fail("请至少上传一张图片");
            }
            JSONObject target = store.find("targets", "name", call.get("target_name").trim());
            if (target == null) {
                target = new JSONObject();
                target.put("name", call.get("target_name").trim());
                target.put("type", call.getInt("target_type", 1));
                store.insert("targets", "id", target);
            }
            JSONObject complaint = new JSONObject();
            complaint.put("target_id", target.getString("id"));
            complaint.put("user_id", call.get("user_id"));
            complaint.put("title", call.get("complain_title").trim());
            complaint.put("created_at", Store.now());
            store.insert("complaints", "id", complaint);
            addRecord(store, complaint.getString("id"), call);
            return rowOf(store, complaint);
        });
        // search_type 1: complaints whose cause holds the keyword; 2: targets whose name holds it
        server.rest("GET /v1/complain/search", call -> {
            String keyword = call.get("keyword").trim();
            boolean byTarget = call.getInt("search_type", 1) == 2;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : store.table(byTarget ? "targets" : "complaints")) {
                if (row.getString(byTarget ? "name" : "title").contains(keyword)) {
                    found.add(row);
                }
            }
            if (!byTarget) {
                return rowsOf(store, Store.before(found, call));
            }
            List<JSONObject> targets = new ArrayList<>();
            for (JSONObject target : Store.before(found, call)) {
                JSONObject row = new JSONObject(target);
                row.put("complains_num", store.where("complaints", "target_id", target.get("id")).size());
                targets.add(row);
            }
            return targets;
        });
        server.rest("GET /v1/complain/query", call ->
                rowsOf(store, Store.before(store.where("complaints", "target_id", call.get("target_id")), call)));
        server.rest("GET /v1/complain/detail", call -> {
            JSONObject complaint = new JSONObject();
            complaint.put("complainDetails", store.where("complain_details", "complain_id", complaintOf(store, call).get("id")));
            return complaint;
        });
        server.rest("POST /v1/complain/add", call -> {
            JSONObject complaint = complaintOf(store, call);
            if (call.get("complain_detail").trim().isEmpty()) {
                throw new StandInServer.Fail("请填写内容");
            }
            if (call.get("user_id").isEmpty()) {
                throw new StandInServer.Fail("请先登录");
            }
            addRecord(store, complaint.getString("id"), call);
            return rowOf(store, complaint);
        });
    }

    /** The complaint the call's complain_id names. */
    static JSONObject complaintOf(Store store, StandInServer.Call call) {
        JSONObject complaint = store.find("complaints", "id", call.get("complain_id"));
        if (complaint == null) {
            throw new StandInServer.Fail("投诉不存在");
        }
        return complaint;
    }

    /** Stores a record of the complaint from the call's user_id, complain_detail and images. */
    static JSONObject addRecord(Store store, String complainId, StandInServer.Call call) {
        JSONObject record = new JSONObject();
        record.put("complain_id", complainId);
        record.put("user_id", call.get("user_id"));
        record.put("content", call.get("complain_detail"));
        record.put("imgs", new JSONArray(new ArrayList<Object>(call.files.values())));
        record.put("created_at", Store.now());
        store.insert("complain_details", "id", record);
        return record;
    }

    /** The time of a complaint's newest record (its own time when it has none). */
    static long lastActivity(Store store, JSONObject complaint) {
        long last = complaint.getLongValue("created_at");
        for (JSONObject record : store.where("complain_details", "complain_id", complaint.get("id"))) {
            last = Math.max(last, record.getLongValue("created_at"));
        }
        return last;
    }

    /** A complaint as the lists read it: its target's name, record count and first record. */
    static JSONObject rowOf(Store store, JSONObject complaint) {
        JSONObject row = new JSONObject();
        row.putAll(complaint);
        JSONObject target = store.find("targets", "id", complaint.get("target_id"));
        row.put("target_name", target == null ? "" : target.getString("name"));
        List<JSONObject> records = store.where("complain_details", "complain_id", complaint.get("id"));
        row.put("details_num", records.size());
        if (!records.isEmpty()) {
            row.put("detail", records.get(0));
        }
        return row;
    }

    static List<JSONObject> rowsOf(Store store, List<JSONObject> complaints) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject complaint : complaints) {
            rows.add(rowOf(store, complaint));
        }
        return rows;
    }
}
