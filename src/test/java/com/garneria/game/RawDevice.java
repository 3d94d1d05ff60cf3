/*
 * Posts JSON requests to the game server's "req" path as one device and gathers what its UPDATE
 * replies carry. req wraps a type and an info object under this device's key, sends the body and
 * parses the reply; poll sends UPDATE, stores the current player string, appends every event and
 * keeps the newest hint. The key is then searched in all stored events, not only the new ones, and
 * events is never cleared, so once poll finds a key it answers true on every later call.
 */
package com.garneria.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A second device at the table that speaks the stand-in's protocol directly: it sends what the
 * test tells it and keeps what the server hands it.
 */
public class RawDevice {
    /**
     * "req" is appended to url with no separator, so url must end in a slash, as StandIn.url does;
     * did goes out as the "key" of every request.
     */
    final String url, did;
    /**
     * Tests read older entries by counting back from the end.
     */
    public final List<JSONObject> events = new ArrayList<JSONObject>();
    public String curPStr = "";
    /**
     * When a poll brings no curRes with a hint, the previous array stays.
     */
    public JSONArray hint = new JSONArray();

    public RawDevice(String url, String did) {
        this.url = url;
        this.did = did;
    }

    /**
     * info is parsed before any connection opens, so malformed info text throws without sending
     * anything.
     */
    public JSONObject req(String type, String info) throws Exception {
        JSONObject body = new JSONObject().put("key", did).put("type", type).put("info", new JSONObject(info));
        HttpURLConnection con = (HttpURLConnection) new URL(url + "req").openConnection();
        // Writing a body with output enabled makes HttpURLConnection send a POST.
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        // The whole reply must be one JSON object, or this throws.
        return new JSONObject(buf.toString("UTF-8"));
    }

    /** Takes the news; true once an event with this key has come. */
    public boolean poll(String key) throws Exception {
        JSONObject res = req("UPDATE", "{}");
        curPStr = res.optString("curPStr");
        JSONArray ev = res.getJSONArray("events");
        for (int i = 0; i < ev.length(); i++) {
            JSONObject one = ev.getJSONObject(i);
            events.add(one);
            JSONObject cur = one.optJSONObject("curRes");
            if (cur != null && cur.has("hint")) {
                // The cards sit two levels down, at curRes.hint.hint.
                hint = cur.getJSONObject("hint").getJSONArray("hint");
            }
        }
        for (JSONObject one : events) {
            // A key counts either at the top of an event or inside its curRes.
            if (one.has(key) || (one.has("curRes") && one.getJSONObject("curRes").has(key))) {
                return true;
            }
        }
        return false;
    }
}
