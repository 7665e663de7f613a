package com.melrerio.testsupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP to the stand-in servers, for what a test sets up or checks on the server side: a new
 * account of its own (so tests don't share state), and what the server then holds.
 */
public final class StubApi {
    private StubApi() {
    }

    /** GET {@code /v1.1/api + path}; query given as alternating names and values. */
    public static JsonElement get(String path, String ticket, String... query) {
        return call("GET", "/v1.1/api" + path + query(query), ticket, null);
    }

    /** POST a JSON body to {@code /v1.1/api + path}. */
    public static JsonElement post(String path, String ticket, String json, String... query) {
        return call("POST", "/v1.1/api" + path + query(query), ticket, json);
    }

    /** POST a form body (alternating names and values) to {@code /v1.1/api + path}: how sign-up and sign-in take a password. */
    public static JsonElement form(String path, String ticket, String... fields) {
        return call("POST", "/v1.1/api" + path, ticket, query(fields).substring(1), "application/x-www-form-urlencoded");
    }

    /**
     * Signs up a new, activated account (sign-up, then the activation link from the outbox) and
     * returns its e-mail; the password is {@link #PASSWORD}.
     */
    public static String newAccount(String firstName, String lastName) {
        String email = firstName.toLowerCase() + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        form("/login/GetNewUser", null, "firstname", firstName, "lastname", lastName, "email", email, "password", PASSWORD, "gender", "1");
        String mail = call("GET", "/stub/outbox" + query(new String[]{"email", email}), null, null).toString();
        Matcher m = Pattern.compile("c=([0-9a-f]+)").matcher(mail);
        if (!m.find()) {
            throw new IllegalStateException("no activation mail for " + email + ": " + mail);
        }
        get("/login/ValidateUserAccount", null, "userEmailQS", email, "code", m.group(1));
        return email;
    }

    public static final String PASSWORD = "secret123";

    /** Gives the account {@code count} blogs or jobs ({@code kind} "blogs" or "jobs") in place of those it got here before; 0 takes them away. */
    public static void publish(String email, String kind, int count) {
        publish(email, kind, count, "");
    }

    /** As {@link #publish(String, String, int)}, each one with {@code url} as its external link (a job's own application page). */
    public static void publish(String email, String kind, int count, String url) {
        call("GET", "/stub/publish" + query(new String[]{"email", email, "kind", kind, "count", "" + count, "url", url}), null, null);
    }

    private static String query(String[] q) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < q.length; i += 2) {
            b.append(i == 0 ? '?' : '&').append(enc(q[i])).append('=').append(enc(q[i + 1]));
        }
        return b.toString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static JsonElement call(String method, String pathAndQuery, String ticket, String json) {
        return call(method, pathAndQuery, ticket, json, "application/json; charset=UTF-8");
    }

    private static JsonElement call(String method, String pathAndQuery, String ticket, String json, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Device.SERVER + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (ticket != null) {
                c.setRequestProperty("Authorization", "Basic " + ticket);
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            String body = out.toString(StandardCharsets.UTF_8);
            return body.isEmpty() ? JsonParser.parseString("null") : JsonParser.parseString(body);
        } catch (Exception e) {
            throw new IllegalStateException(method + " " + pathAndQuery + ": " + e, e);
        }
    }
}
