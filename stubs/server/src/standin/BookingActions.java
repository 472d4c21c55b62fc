/*
 * Stand-in server: the user's bookings of a lawyer, of the four kinds the service screens list.
 * Each kind has its table, the app's key prefix and its status (1 booked, 3 done). The server
 * fills the price from the lawyer (as PresentActivity shows it: lawyer_price1 per hour,
 * lawyer_price2 per call, lawyer_price4 per contract type, comma-separated) and the date with the
 * day of booking. Listed rows are the user's, newest first, each with the lawyer's lawyer_name.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BookingActions {

    static void register(StandInServer server) {
        Store store = server.store;
        // 委托代理: appointment_type is the lawyer's category group (0..11)
        server.action("#insertAppointment", call -> {
            int type = call.getInt("type", -1);
            if (lawyer(store, call) == null || type < 0 || type > 11 || blank(call, "content")) {
                return "no";
            }
            JSONObject row = booking(call, "appointment");
            row.put("appointment_type", String.valueOf(type));
            row.put("appointment_content", call.get("content"));
            store.insert("appointments", "appointment_id", row);
            return "ok";
        });
        // 电话咨询: one call at the lawyer's price per call
        server.action("#insertAppointment1", call -> {
            JSONObject lawyer = lawyer(store, call);
            if (lawyer == null || blank(call, "phone")) {
                return "no";
            }
            JSONObject row = booking(call, "appointment1");
            row.put("appointment1_phone", call.get("phone").trim());
            row.put("appointment1_price", lawyer.getString("lawyer_price2"));
            store.insert("appointments1", "appointment1_id", row);
            return "ok";
        });
        // 约见律师: the lawyer's price per hour times the hours
        server.action("#insertAppointment2", call -> {
            JSONObject lawyer = lawyer(store, call);
            int hours = call.getInt("hours", 0);
            if (lawyer == null || hours < 1 || blank(call, "address")) {
                return "no";
            }
            JSONObject row = booking(call, "appointment2");
            row.put("appointment2_long", String.valueOf(hours));
            row.put("appointment2_address", call.get("address").trim());
            row.put("appointment2_price", times(lawyer.getString("lawyer_price1"), hours));
            store.insert("appointments2", "appointment2_id", row);
            return "ok";
        });
        // 合同文书: type 0..7, the lawyer's price for that type (the first one if it has fewer)
        server.action("#insertContract", call -> {
            JSONObject lawyer = lawyer(store, call);
            int type = call.getInt("type", -1);
            int pages = call.getInt("pages", 0);
            if (lawyer == null || type < 0 || type > 7 || pages < 1 || blank(call, "remark")) {
                return "no";
            }
            String[] prices = String.valueOf(lawyer.get("lawyer_price4")).split(",");
            JSONObject row = booking(call, "contract");
            row.put("contract_type", String.valueOf(type));
            row.put("contract_pages", String.valueOf(pages));
            row.put("contract_remark", call.get("remark").trim());
            row.put("contract_price", (type < prices.length ? prices[type] : prices[0]).trim());
            store.insert("contracts", "contract_id", row);
            return "ok";
        });
        server.action("#selectAppointmentByUserId", call -> list(store, call, "appointments", "appointment"));
        server.action("#selectAppointment1ByUserId", call -> list(store, call, "appointments1", "appointment1"));
        server.action("#selectAppointment2ByUserId", call -> list(store, call, "appointments2", "appointment2"));
        server.action("#selectContractByUserId", call -> list(store, call, "contracts", "contract"));
    }

    /** The lawyer of lawyerId, if the call also names a user. */
    private static JSONObject lawyer(Store store, StandInServer.Call call) {
        return blank(call, "userId") ? null : store.find("lawyers", "lawyer_id", call.get("lawyerId"));
    }

    private static boolean blank(StandInServer.Call call, String name) {
        return call.get(name).trim().isEmpty();
    }

    /** A new booking of the user with the lawyer, dated today, status 1. */
    private static JSONObject booking(StandInServer.Call call, String prefix) {
        JSONObject row = new JSONObject();
        row.put(prefix + "_userId", call.get("userId"));
        row.put(prefix + "_lawyerId", call.get("lawyerId"));
        row.put(prefix + "_date", LocalDate.now().toString());
        row.put(prefix + "_status", "1");
        return row;
    }

    private static String times(String price, int hours) {
        try {
            return new BigDecimal(price.trim()).multiply(BigDecimal.valueOf(hours)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return String.valueOf(price);
        }
    }

    /** One page of the user's rows, newest first, each with its lawyer's name. */
    private static JSONObject list(Store store, StandInServer.Call call, String table, String prefix) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject booking : store.where(table, prefix + "_userId", call.get("userId"))) {
            JSONObject lawyer = store.find("lawyers", "lawyer_id", booking.get(prefix + "_lawyerId"));
            JSONObject row = new JSONObject();
            row.putAll(booking);
            row.put("lawyer_name", lawyer == null ? "" : lawyer.getString("lawyer_info_name"));
            rows.add(0, row);
        }
        return CourseActions.page(rows, call);
    }
}
