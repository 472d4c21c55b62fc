/*
 * Stand-in server: users, SMS codes (the SMS gateway's stand-in prints each code it "sends"),
 * passwords as the app sends them (MD5 hex), profile and feedback, and the app's version file.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class AccountActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer server) {
        Store store = server.store;
        server.action("#login", call -> {
            JSONObject user = store.find("users", "user_phone", call.get("phone"));
            if (user == null || !user.getString("user_password").equalsIgnoreCase(call.get("password"))) {
                return "no";
            }
            return Store.asArray(user).toJSONString();
        });
        server.action("code", call -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject row = store.find("sms_codes", "phone", call.get("phone"));
            if (row == null) {
                row = new JSONObject();
                row.put("phone", call.get("phone"));
                store.table("sms_codes").add(row);
            }
            row.put("code", code);
            System.out.println("SMS to " + call.get("phone") + ": " + code);
            return "ok";
        });
        server.action("#code", call -> codeMatches(store, call) ? "ok" : "no");
        server.action("#register", call -> {
            if (!codeMatches(store, call) || store.find("users", "user_phone", call.get("phone")) != null) {
                return "no";
            }
            JSONObject user = new JSONObject();
            user.put("user_phone", call.get("phone"));
            user.put("user_password", call.get("password"));
            for (String key : new String[]{"user_name", "image", "user_realName", "user_card", "user_mail",
                    "user_address", "user_city", "user_sex"}) {
                user.put(key, "");
            }
            store.insert("users", "user_id", user);
            return "ok";
        });
        server.action("#forgotPassword", call -> {
            JSONObject user = store.find("users", "user_phone", call.get("phone"));
            if (user == null || call.get("password").isEmpty()) {
                return "no";
            }
            user.put("user_password", call.get("password"));
            return "ok";
        });
        server.action("#selectUser", call -> Store.asArray(store.find("users", "user_id", call.get("id"))).toJSONString());
        server.action("#selectUserById", call -> Store.asArray(store.find("users", "user_id", call.get("userId"))).toJSONString());
        server.action("#updatePassword", call -> {
            JSONObject user = store.find("users", "user_id", call.get("userId"));
            if (user == null || call.get("password").isEmpty()) {
                return "no";
            }
            user.put("user_password", call.get("password"));
            return "ok";
        });
        server.action("#updateUser", call -> {
            JSONObject user = store.find("users", "user_id", call.get("userId"));
            if (user == null) {
                return "no";
            }
            String[][] fields = {{"name", "user_name"}, {"realName", "user_realName"}, {"card", "user_card"},
                    {"phone", "user_phone"}, {"mail", "user_mail"}, {"address", "user_address"}, {"city", "user_city"},
                    {"sex", "user_sex"}};
            for (String[] field : fields) {
                user.put(field[1], call.get(field[0]));
            }
            return "ok";
        });
        server.action("#insertSuggestion", call -> {
            if (call.get("content").trim().isEmpty()) {
                return "no";
            }
            JSONObject row = new JSONObject();
            row.put("content", call.get("content"));
            row.put("phone", call.get("phone"));
            row.put("type", call.get("type"));
            row.put("created_at", Store.now());
            store.insert("suggestions", "suggestion_id", row);
            return "ok";
        });
        // the version file UpdateApk reads, from the app_version row; a downloadURL path is on this server
        // (the lawyer.server address, as in the tests; else the default port)
        server.page("/cooperation/ixtemex/user_version.xml", call -> {
            JSONObject version = store.table("app_version").get(0);
            String url = version.getString("downloadURL");
            return "<update><versionCode>" + version.get("versionCode") + "</versionCode><displayMessage>"
                    + version.get("displayMessage") + "</displayMessage><downloadURL>"
                    + (url.startsWith("/") ? System.getProperty("lawyer.server", "http://127.0.0.1:18080") + url : url)
                    + "</downloadURL><apkName>" + version.get("apkName") + "</apkName></update>";
        });
    }

    private static boolean codeMatches(Store store, StandInServer.Call call) {
        JSONObject row = store.find("sms_codes", "phone", call.get("phone"));
        return row != null && !call.get("code").isEmpty() && row.getString("code").equals(call.get("code"));
    }
}
