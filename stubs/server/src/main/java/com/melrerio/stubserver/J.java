// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// J: small JSON and time helpers shared by the stand-ins.
package com.melrerio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

final class J {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long TICKS_AT_EPOCH = 621355968000000000L;

    private J() {}

    /** Builds an object from key/value pairs; values go through Gson (null stays null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    static JsonElement parse(String s) {
        if (s == null || s.isBlank()) return JsonNull.INSTANCE;
        try { return JsonParser.parseString(s); } catch (Exception e) { return JsonNull.INSTANCE; }
    }

    static JsonElement parse(byte[] b) { return parse(new String(b, StandardCharsets.UTF_8)); }

    static String s(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonElement o, String k, int def) {
        String s = s(o, k);
        try { return s.isEmpty() ? def : (int) Double.parseDouble(s); } catch (Exception e) { return def; }
    }

    static boolean b(JsonElement o, String k) { return "true".equalsIgnoreCase(s(o, k)); }

    static int toInt(String s, int def) {
        try { return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s.trim()); } catch (Exception e) { return def; }
    }

    static long ticks(long ms) { return ms * 10000L + TICKS_AT_EPOCH; }

    static long msOfTicks(long ticks) { return (ticks - TICKS_AT_EPOCH) / 10000L; }

    /** yyyy-MM-dd'T'HH:mm:ss plus a trailing Z (UTC): the app's own Gson adapters read the pattern
     *  yyyy-MM-dd'T'HH:mm:ss (and ignore the rest), the default Gson Date adapter needs the zone. */
    static String iso(long ms) { return fmt("yyyy-MM-dd'T'HH:mm:ss'Z'", ms); }

    /** The same with milliseconds: used for string dates that the app sends back as paging cursors. */
    static String isoMs(long ms) { return fmt("yyyy-MM-dd'T'HH:mm:ss.SSS", ms); }

    static String fmt(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** Milliseconds of a cursor string sent back by the app (isoMs, iso, ticks or ms); -1 when empty/unknown. */
    static long parseCursor(String s) {
        if (s == null || s.isBlank() || s.equals("null")) return -1;
        s = s.trim();
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, java.util.Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(s).getTime();
            } catch (Exception ignored) { }
        }
        try {
            long v = Long.parseLong(s);
            return v > TICKS_AT_EPOCH ? msOfTicks(v) : v;
        } catch (Exception e) { return -1; }
    }

    static String guid() { return UUID.randomUUID().toString(); }

    /** A stable GUID for a seeded object, e.g. guid("user", 1). */
    static String guid(String kind, int id) {
        return UUID.nameUUIDFromBytes((kind + ":" + id).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
