// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server, blob storage).
// Blobs: the Azure Blob service operations that the storage SDK issues for an upload (container exists/create,
// set ACL, put blob, put block, put block list, set properties) plus reading a blob back, path-style under
// /devstoreaccount1/<container>/<blob> on the HTTP server. Signatures are not checked.
package com.melrerio.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Blobs {
    static final String ACCOUNT = "devstoreaccount1";
    static final Map<String, byte[]> blocks = new HashMap<>(); // container/blob/blockId -> data

    static Http.Res handle(Http.Req r) {
        String rest = r.path.substring(Math.min(r.path.length(), ACCOUNT.length() + 2));
        int slash = rest.indexOf('/');
        String container = slash < 0 ? rest : rest.substring(0, slash);
        String blob = slash < 0 ? "" : java.net.URLDecoder.decode(rest.substring(slash + 1), StandardCharsets.UTF_8);
        String restype = r.q("restype"), comp = r.q("comp");
        if (Boolean.getBoolean("stub.debug")) System.err.println("blob " + r.method + " " + r.path + "?" + r.rawQuery + " " + r.body.length
                + (comp.equals("blocklist") ? " " + r.text() : ""));
        synchronized (Store.LOCK) {
            if (blob.isEmpty() && restype.equals("container")) {
                boolean exists = Store.containers.contains(container);
                switch (r.method) {
                    case "PUT":
                        if (comp.equals("acl")) return exists ? ok(200) : error(404, "ContainerNotFound");
                        if (exists) return error(409, "ContainerAlreadyExists");
                        Store.containers.add(container);
                        return ok(201);
                    case "GET": case "HEAD": return exists ? ok(200) : error(404, "ContainerNotFound");
                    case "DELETE": Store.containers.remove(container); return ok(202);
                    default: return error(405, "UnsupportedHttpVerb");
                }
            }
            String key = container + "/" + blob;
            Store.Blob b = Store.blobs.get(key);
            switch (r.method) {
                case "PUT": {
                    if (!Store.containers.contains(container)) return error(404, "ContainerNotFound");
                    if (comp.equals("block")) { blocks.put(key + "/" + r.q("blockid"), r.body); return ok(201); }
                    if (comp.equals("properties")) {
                        if (b == null) return error(404, "BlobNotFound");
                        if (!r.header("x-ms-blob-content-type").isEmpty()) b.type = r.header("x-ms-blob-content-type");
                        return withBlob(ok(200), b);
                    }
                    Store.Blob nb = new Store.Blob();
                    if (comp.equals("blocklist")) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        Matcher m = Pattern.compile("<(?:[A-Za-z0-9_]*:)?(?:Latest|Committed|Uncommitted)>([^<]*)</").matcher(r.text());
                        while (m.find()) { byte[] part = blocks.remove(key + "/" + m.group(1)); if (part != null) out.writeBytes(part); }
                        nb.data = out.toByteArray();
                    } else nb.data = r.body;
                    String type = r.header("x-ms-blob-content-type");
                    if (type.isEmpty()) type = r.header("Content-Type");
                    if (!type.isEmpty() && !type.startsWith("application/x-www-form-urlencoded")) nb.type = type;
                    Store.blobs.put(key, nb);
                    return withBlob(ok(201), nb);
                }
                case "GET": case "HEAD": {
                    if (b == null) return error(404, "BlobNotFound");
                    Http.Res res = withBlob(ok(200), b);
                    res.type = b.type;
                    if (r.method.equals("GET")) res.body = b.data;
                    res.headers.put("x-ms-blob-type", "BlockBlob");
                    return res;
                }
                case "DELETE":
                    return Store.blobs.remove(key) == null ? error(404, "BlobNotFound") : ok(202);
                default: return error(405, "UnsupportedHttpVerb");
            }
        }
    }

    static Http.Res ok(int status) {
        Http.Res res = new Http.Res();
        res.status = status; res.type = null;
        res.headers.put("ETag", "\"0x" + Long.toHexString(System.nanoTime()).toUpperCase() + "\"");
        res.headers.put("Last-Modified", J.fmt("EEE, dd MMM yyyy HH:mm:ss 'GMT'", System.currentTimeMillis()));
        res.headers.put("x-ms-request-id", J.guid());
        res.headers.put("x-ms-version", "2015-04-05");
        res.headers.put("Date", J.fmt("EEE, dd MMM yyyy HH:mm:ss 'GMT'", System.currentTimeMillis()));
        return res;
    }

    static Http.Res withBlob(Http.Res res, Store.Blob b) {
        res.headers.put("ETag", b.etag);
        res.headers.put("Content-Length", "" + b.data.length);
        res.headers.put("x-ms-blob-content-type", b.type);
        return res;
    }

    static Http.Res error(int status, String code) {
        Http.Res res = ok(status);
        res.type = "application/xml";
        res.headers.put("x-ms-error-code", code);
        res.body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>")
                .getBytes(StandardCharsets.UTF_8);
        return res;
    }
}
