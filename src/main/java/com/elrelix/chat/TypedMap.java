package com.elrelix.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Named values for a socket.io emit. getMap returns them as one JSON object, the form socket.io
 * sends as an event payload; a UUID value is written as its string form.
 */
public class TypedMap {

    private final JSONObject map = new JSONObject();

    public void put(String key, Object value) {
        try {
            map.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getMap() {
        return map;
    }
}
