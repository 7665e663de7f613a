// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Storage: the server's side of the Azure blob storage, which is Azurite (the storage emulator, stubs/azurite, that the
// build starts on localhost:10000) with its development account: it puts the pictures that reach the REST API as data
// and looks up the files the app uploaded itself. Requests carry the account's Shared Key signature.
package com.melrerio.stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Storage {
    static final String ACCOUNT = "devstoreaccount1";
    static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
    static final String URL = "http://localhost:10000/" + ACCOUNT;
    static final HttpClient http = HttpClient.newHttpClient();

    /** Puts a block blob, first creating its container publicly readable (as the app's own uploads do). */
    static void put(String container, String blob, byte[] data, String type) {
        send("PUT", "/" + container, Map.of("restype", "container"), Map.of("x-ms-blob-public-access", "container"), new byte[0]);
        HttpResponse<byte[]> r = send("PUT", "/" + container + "/" + blob, Map.of(),
                Map.of("x-ms-blob-type", "BlockBlob", "x-ms-blob-content-type", type), data);
        if (r.statusCode() != 201) throw new IllegalStateException("blob storage: " + r.statusCode() + " " + new String(r.body(), StandardCharsets.UTF_8));
    }

    /** Whether some container holds a blob of this name. */
    static boolean exists(String blob) {
        String list = new String(send("GET", "/", Map.of("comp", "list"), Map.of(), null).body(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<Name>([^<]*)</Name>").matcher(list);
        while (m.find()) if (send("HEAD", "/" + m.group(1) + "/" + blob, Map.of(), Map.of(), null).statusCode() == 200) return true;
        return false;
    }

    static HttpResponse<byte[]> send(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
        TreeMap<String, String> xms = new TreeMap<>(headers);
        xms.put("x-ms-date", J.fmt("EEE, dd MMM yyyy HH:mm:ss 'GMT'", System.currentTimeMillis()));
        xms.put("x-ms-version", "2021-12-02");
        StringBuilder sign = new StringBuilder(method).append("\n\n\n").append(body == null || body.length == 0 ? "" : body.length)
                .append("\n\n\n\n\n\n\n\n\n");
        for (Map.Entry<String, String> h : xms.entrySet()) sign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        sign.append('/').append(ACCOUNT).append('/').append(ACCOUNT).append(path);
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(query).entrySet()) {
            sign.append('\n').append(p.getKey()).append(':').append(p.getValue());
            q.append(q.length() == 0 ? "?" : "&").append(p.getKey()).append('=').append(p.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(KEY), "HmacSHA256"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(sign.toString().getBytes(StandardCharsets.UTF_8)));
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(URL + path + q))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
                    .header("Authorization", "SharedKey " + ACCOUNT + ":" + signature);
            xms.forEach(b::header);
            return http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
