/*
 * Stand-in server: lawyers: search by city, category and name, sorted and paged; a lawyer's
 * introduction, customer notes and cases; the law library, each law with the lawyer who answers it.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LawyerActions {

    /** The group names SearchActivity sends as type, in the order of the codes' group index. */
    private static final List<String> GROUPS = Arrays.asList("民事纠纷", "电子商务类新型诉讼", "刑事诉讼", "行政诉讼",
            "知识产权诉讼", "涉外诉讼", "保全执行", "文书合同", "个人日常法律事项", "公司日程法律事项", "公司重大法律事项", "常年法律顾问");

    static void register(StandInServer server) {
        Store store = server.store;
        // city "" = every city; type a code "1GGCC" or a group name; order id, number (cases), price, age
        server.action("#selectLawyer", call -> {
            List<JSONObject> rows = new ArrayList<>();
            String city = call.get("city").trim();
            String type = call.get("type");
            for (JSONObject lawyer : store.table("lawyers")) {
                String code = lawyer.getString("lawyer_type_type");
                boolean ofType = type.isEmpty() || type.equals(code)
                        || GROUPS.indexOf(type) == Integer.parseInt(code.substring(1, 3));
                if (ofType && (city.isEmpty() || city.equals(lawyer.getString("lawyer_address")))) {
                    rows.add(lawyer);
                }
            }
            Comparator<JSONObject> sort = Comparator.comparingLong(row -> row.getLongValue("lawyer_id"));
            switch (call.get("order")) {
                case "number":
                    sort = Comparator.<JSONObject>comparingInt(row -> -cases(store, row)).thenComparing(sort);
                    break;
                case "price":
                    sort = Comparator.comparing((JSONObject row) -> new BigDecimal(row.getString("lawyer_price3"))).thenComparing(sort);
                    break;
                case "age":
                    sort = Comparator.<JSONObject>comparingInt(row -> -row.getIntValue("lawyer_years")).thenComparing(sort);
                    break;
                default:
                    break;
            }
            rows.sort(sort);
            return CourseActions.page(rows, call);
        });
        server.action("#selectLawyerByKeyword", call -> {
            List<JSONObject> rows = new ArrayList<>();
            String keyword = call.get("keyword").trim();
            for (JSONObject lawyer : store.table("lawyers")) {
                if (!keyword.isEmpty() && lawyer.getString("lawyer_info_name").contains(keyword)) {
                    rows.add(lawyer);
                }
            }
            return CourseActions.page(rows, call);
        });
        // laws whose title or text holds the keyword, each with the fields of the lawyer who answers it
        server.action("#searchLaw", call -> {
            List<JSONObject> rows = new ArrayList<>();
            String keyword = call.get("keyword").trim();
            for (JSONObject law : store.table("laws")) {
                JSONObject lawyer = store.find("lawyers", "lawyer_id", law.get("lawyer_id"));
                if (lawyer != null && !keyword.isEmpty() && (law.getString("law_name").contains(keyword) || law.getString("law_content").contains(keyword))) {
                    JSONObject row = new JSONObject();
                    row.putAll(lawyer);
                    row.putAll(law);
                    rows.add(row);
                }
            }
            return CourseActions.page(rows, call);
        });
        server.action("#selectLawyerInfoById", call -> Store.asArray(store.find("lawyers", "lawyer_id", call.get("lawyerId"))));
        // newest first; #insertLawyerNote (ServeActions) adds rows to the same table
        server.action("#selectLawyerNote", call -> {
            List<JSONObject> rows = store.where("lawyer_notes", "lawyer_id", call.get("lawyerId"));
            rows.sort(Comparator.comparing((JSONObject row) -> row.getString("time"))
                    .thenComparingLong(row -> row.getLongValue("note_id")).reversed());
            return CourseActions.page(rows, call);
        });
        server.action("#selectCase", call -> CourseActions.page(store.where("cases", "lawyer_id", call.get("lawyerId")), call));
        server.action("#selectCase1", call -> CourseActions.page(store.where("cases1", "lawyer_id", call.get("lawyerId")), call));
    }

    /** How many cases, penal and other, the lawyer has taken. */
    private static int cases(Store store, JSONObject lawyer) {
        Object id = lawyer.get("lawyer_id");
        return store.where("cases", "lawyer_id", id).size() + store.where("cases1", "lawyer_id", id).size();
    }
}
