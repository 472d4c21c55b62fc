package com.ixtemex.lawyer.util;

import com.ixtemex.lawyer.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private final AtomicReference<Object> reply = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    private HashMap<String, String> action(String action, String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private String string(String url, HashMap<String, String> params) throws Exception {
        reply.set(null);
        new HttpService().DoStringRequest(1, url, params, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                reply.set(response);
            }

            @Override
            public void OnStringErrorResponse(String message) {
                reply.set("error: " + message);
            }
        });
        StandIn.waitFor(() -> reply.get() != null);
        return (String) reply.get();
    }

    @Test
    public void stringReplyCarriesTheUserOrNo() throws Exception {
        String password = new MD5().getMD5ofStr("123456");
        String user = string(HttpUrl.SERVICE_SERVLET, action("#login", "phone", "13800000001", "password", password));
        assertEquals("张明", ParseJson.parseJSON2List(user).get(0).get("user_name"));
        assertEquals("no", string(HttpUrl.SERVLET, action("#login", "phone", "13800000001", "password", "WRONG")));
    }

    @Test
    public void jsonObjectReplyIsOnePage() throws Exception {
        new HttpService().DoJsonObjectRequest(1, HttpUrl.SERVICE_SERVLET, action("#selectCourse", "current", "2", "size", "2"),
                new HttpService.OnJsonObjectRequestResponseListener() {
                    @Override
                    public void OnJsonObjectSuccessResponse(JSONObject response) {
                        reply.set(response);
                    }

                    @Override
                    public void OnJsonObjectErrorResponse(String message) {
                        reply.set(message);
                    }
                });
        StandIn.waitFor(() -> reply.get() != null);
        JSONObject page = (JSONObject) reply.get();
        assertEquals(2, page.getInt("pageCount"));
        assertEquals("3", page.getJSONArray("list").getJSONObject(0).getString("course_id"));
    }

    @Test
    public void jsonArrayReplyListsTheFavourites() throws Exception {
        new HttpService().DoJsonArrayRequest(1, HttpUrl.IXTEMEX_SERVLET, action("#selectFavourite", "type", "2", "userId", "1"),
                new HttpService.OnJsonArraytRequestResponseListener() {
                    @Override
                    public void OnJsonArraySuccessResponse(JSONArray response) {
                        reply.set(response);
                    }

                    @Override
                    public void OnJsonArrayErrorResponse(String message) {
                        reply.set(message);
                    }
                });
        StandIn.waitFor(() -> reply.get() != null);
        JSONArray rows = (JSONArray) reply.get();
        assertEquals(2, rows.length());
        assertTrue(rows.getJSONObject(0).has("favourite_id"));
    }
}
