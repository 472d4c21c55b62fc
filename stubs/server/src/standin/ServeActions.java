/*
 * Stand-in server: notes a user leaves for the lawyer of a service record. They are the lawyer's
 * customer notes (table lawyer_notes), each with the user's name and the time it was left.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ServeActions {

    static void register(StandInServer server) {
        Store store = server.store;
        server.action("#insertLawyerNote", call -> {
            JSONObject user = store.find("users", "user_id", call.get("userId"));
            if (user == null || store.find("lawyers", "lawyer_id", call.get("lawyerId")) == null
                    || call.get("content").trim().isEmpty()) {
                return "no";
            }
            JSONObject note = new JSONObject();
            note.put("lawyer_id", call.get("lawyerId"));
            note.put("user_id", call.get("userId"));
            note.put("user_name", user.getString("user_name"));
            note.put("content", call.get("content").trim());
            note.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            store.insert("lawyer_notes", "note_id", note);
            return "ok";
        });
    }
}
