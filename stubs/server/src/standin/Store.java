/*
 * The stand-in server's data: tables of JSON rows in memory, seeded from every data/*.json file
 * (each a {"table": [rows]} object; tables of the same name are joined).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    Store(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (String name : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.size(); i++) {
                    table(name).add(rows.getJSONObject(i));
                }
            }
        }
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The first row of the table whose key holds the value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The row as a one-element JSON array, the shape the servlet readers take; empty for null. */
    public static JSONArray asArray(JSONObject row) {
        JSONArray array = new JSONArray();
        if (row != null) {
            array.add(row);
        }
        return array;
    }

    /** Every row of the table whose key holds the value (compared as text). */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with the next free number in its id key, and returns that id as text. */
    public String insert(String table, String idKey, JSONObject row) {
        long max = 0;
        for (JSONObject other : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(other.get(idKey))));
            } catch (NumberFormatException e) {
                // ids that are not numbers don't take part
            }
        }
        String id = String.valueOf(max + 1);
        row.put(idKey, id);
        table(table).add(row);
        return id;
    }

    /** Unix time in seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Rows newest first (by numeric id). */
    public static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return sorted;
    }

    /** Paging by the last id shown: the call's num rows, newest first, older than its start ("" = from the newest). */
    public static List<JSONObject> before(List<JSONObject> rows, StandInServer.Call call) {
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
