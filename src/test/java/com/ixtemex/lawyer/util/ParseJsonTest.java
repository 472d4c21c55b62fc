package com.ixtemex.lawyer.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ParseJsonTest {

    @Test
    public void parsesArraysObjectsAndNestedLists() throws JSONException {
        List<Map<String, Object>> users = ParseJson.parseJSON2List("[{\"user_id\":\"7\",\"image\":null,\"age\":3}]");
        assertEquals("7", users.get(0).get("user_id"));
        assertEquals("null", users.get(0).get("image").toString());
        assertEquals(3, users.get(0).get("age"));

        JSONObject page = new JSONObject("{\"current\":1,\"list\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        assertEquals("b", ParseJson.parseJSON2List("list", page).get(1).get("id"));
        assertEquals("1", ParseJson.parseJSON2Map(page).get("current").toString());

        assertEquals(Arrays.asList("/a.png", "/b.png"), ParseJson.parseJSON2ListString("[\"/a.png\",\"/b.png\"]"));
    }

    @Test(expected = JSONException.class)
    public void refusesTextThatIsNotAnArray() throws JSONException {
        ParseJson.parseJSON2List("no");
    }
}
