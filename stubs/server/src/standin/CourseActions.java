/*
 * Stand-in server: courses, paged by current/pageCount, one course by its id, and the courses each
 * user has taken.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CourseActions {

    static void register(StandInServer server) {
        Store store = server.store;
        server.action("#selectCourse", call -> page(store.table("courses"), call));
        server.action("#selectCourseById", call -> Store.asArray(store.find("courses", "course_id", call.get("id"))).toJSONString());
        server.action("#selectCourseUser", call -> {
            List<JSONObject> courses = new ArrayList<>();
            for (JSONObject taken : store.where("course_users", "user_id", call.get("userId"))) {
                JSONObject course = store.find("courses", "course_id", taken.get("course_id"));
                if (course != null) {
                    courses.add(course);
                }
            }
            return page(courses, call);
        });
    }

    /** One page of rows: {"current", "pageCount", "list"} from the call's current (from 1) and size. */
    static JSONObject page(List<JSONObject> rows, StandInServer.Call call) {
        int size = Math.max(1, call.getInt("size", 10));
        int current = Math.max(1, call.getInt("current", 1));
        JSONObject page = new JSONObject();
        page.put("current", current);
        page.put("pageCount", (rows.size() + size - 1) / size);
        int from = Math.min(rows.size(), (current - 1) * size);
        page.put("list", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        return page;
    }
}
