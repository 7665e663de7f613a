// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Http: the HTTP server on localhost:8085 (netty): REST under /v1.1/api and /v1.2/api, the SignalR endpoints
// under /signalr/ (negotiate, connect/reconnect over webSockets, serverSentEvents or longPolling, poll, send,
// start, ping, abort).
package com.melrerio.stubserver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpContent;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class Http {
    static final AttributeKey<Hub.Conn> WS_CONN = AttributeKey.valueOf("signalrConn");
    static final AttributeKey<WebSocketServerHandshaker> WS_HS = AttributeKey.valueOf("handshaker");

    /** One HTTP request as the handlers see it. */
    static final class Req {
        String method, path, rawQuery = "";
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String q(String k) {
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(k) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return "";
        }

        String header(String k) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(k) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return "";
        }

        List<String> headerAll(String k) {
            List<String> l = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : headers.entrySet()) if (e.getKey().equalsIgnoreCase(k)) l.addAll(e.getValue());
            return l;
        }

        String text() { return new String(body, StandardCharsets.UTF_8); }

        /** application/x-www-form-urlencoded body field. */
        String form(String k) {
            for (String part : text().split("&")) {
                int i = part.indexOf('=');
                if (i > 0 && URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8).equalsIgnoreCase(k))
                    return URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
            }
            return "";
        }
    }

    /** A complete answer. */
    static final class Res {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();

        static Res json(String s) { Res r = new Res(); r.body = s.getBytes(StandardCharsets.UTF_8); return r; }

        static Res status(int code, String text) {
            Res r = json(text); r.status = code; r.type = "text/plain; charset=utf-8"; return r;
        }
    }

    static void start(EventLoopGroup boss, EventLoopGroup workers, int port) throws InterruptedException {
        new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(256 * 1024 * 1024), new Handler());
                    }
                }).bind(new InetSocketAddress("127.0.0.1", port)).sync();
    }

    static final class Handler extends SimpleChannelInboundHandler<Object> {
        @Override protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof WebSocketFrame) { frame(ctx, (WebSocketFrame) msg); return; }
            FullHttpRequest fr = (FullHttpRequest) msg;
            Req req = new Req();
            req.method = fr.method().name();
            QueryStringDecoder qd = new QueryStringDecoder(fr.uri());
            req.path = qd.path();
            int qi = fr.uri().indexOf('?');
            req.rawQuery = qi < 0 ? "" : fr.uri().substring(qi + 1);
            req.query.putAll(qd.parameters());
            for (Map.Entry<String, String> h : fr.headers()) req.headers.computeIfAbsent(h.getKey(), k -> new ArrayList<>()).add(h.getValue());
            req.body = ByteBufUtil.getBytes(fr.content());
            String lower = req.path.toLowerCase();
            try {
                if (lower.startsWith("/signalr/")) { signalr(ctx, fr, req, lower.substring("/signalr/".length())); return; }
                Res res;
                if (lower.startsWith("/v1.1/api/") || lower.startsWith("/v1.2/api/")) {
                    req.path = req.path.substring("/v1.x/api".length());
                    res = Rest.handle(req);
                } else if (lower.equals("/stub/outbox")) {
                    synchronized (Store.LOCK) { res = Res.json(J.GSON.toJson(Store.outbox.getOrDefault(req.q("email").toLowerCase(), List.of()))); }
                } else if (lower.equals("/stub/pushes")) { // what GCM would deliver to a device, by its registration id
                    synchronized (Store.LOCK) {
                        boolean registered = false;
                        for (com.google.gson.JsonObject d : Store.devices.values()) registered |= req.q("deviceId").equals(J.s(d, "deviceId")) && J.b(d, "isActive");
                        res = registered ? Res.json(J.GSON.toJson(Store.pushes.getOrDefault(req.q("deviceId"), List.of()))) : Res.status(404, "NotRegistered");
                    }
                } else if (lower.equals("/stub/crossposts")) { // what the social networks received
                    synchronized (Store.LOCK) { res = Res.json(J.GSON.toJson(Store.crossPosts.getOrDefault(req.q("email").toLowerCase(), List.of()))); }
                } else if (lower.equals("/stub/deactivate")) { // the portal's admin deactivating an account
                    synchronized (Store.LOCK) { Store.User u = Store.byEmail(req.q("email")); if (u != null) u.deactivated = true; res = Res.json(String.valueOf(u != null)); }
                } else if (lower.equals("/stub/drop")) { // the server ending the hub connections of a user, or of a device
                    List<Hub.Conn> dropped = new java.util.ArrayList<>();
                    synchronized (Store.LOCK) {
                        for (Hub.Conn c : Hub.conns.values()) if (c.userId == J.toInt(req.q("userId"), -1) || c.device.equals(req.q("device"))) dropped.add(c);
                        for (Hub.Conn c : dropped) { push(c.channel, c.kind, "{\"D\":1}"); Hub.drop(c); } // "D": the client is to disconnect
                    }
                    res = Res.json(String.valueOf(dropped.size()));
                } else if (lower.equals("/stub/publish")) { // a user writing blogs or posting jobs on the website
                    synchronized (Store.LOCK) { res = Res.json(String.valueOf(Store.publish(req.q("kind"), req.q("email"), J.toInt(req.q("count"), 0), req.q("url")))); }
                } else if (lower.equals("/stub/health")) {
                    res = Res.json("\"ok\"");
                } else res = Res.status(404, "Not found");
                write(ctx, fr, res);
            } catch (Exception e) {
                e.printStackTrace();
                write(ctx, fr, Res.status(500, String.valueOf(e)));
            }
        }

        @Override public void channelInactive(ChannelHandlerContext ctx) {
            Hub.Conn c = ctx.channel().attr(WS_CONN).get();
            if (c != null) Hub.transportClosed(c, ctx.channel());
        }

        @Override public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) { ctx.close(); }
    }

    static void write(ChannelHandlerContext ctx, FullHttpRequest fr, Res res) {
        FullHttpResponse r = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(res.status),
                Unpooled.wrappedBuffer(res.body));
        if (res.type != null) r.headers().set(HttpHeaderNames.CONTENT_TYPE, res.type);
        for (Map.Entry<String, String> h : res.headers.entrySet()) r.headers().set(h.getKey(), h.getValue());
        r.headers().set(HttpHeaderNames.CONTENT_LENGTH, res.body.length);
        boolean keep = HttpUtil.isKeepAlive(fr);
        if (keep) r.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        var f = ctx.writeAndFlush(r);
        if (!keep) f.addListener(ChannelFutureListener.CLOSE);
    }

    // ---------------------------------------------------------------- SignalR transports

    static void signalr(ChannelHandlerContext ctx, FullHttpRequest fr, Req req, String action) {
        switch (action) {
            case "negotiate": {
                Hub.Conn c = Hub.negotiate(req);
                // Every client gets the same fixed settings here, and ProtocolVersion is always
                // 1.3 whatever clientProtocol the query asks for. ASP.NET SignalR instead takes
                // these timeouts from its configuration and resolves the version from the client's
                // requested clientProtocol.
                write(ctx, fr, Res.json(J.GSON.toJson(J.o("Url", "/signalr", "ConnectionToken", c.token, "ConnectionId", c.id,
                        "KeepAliveTimeout", 20.0, "DisconnectTimeout", 30.0, "ConnectionTimeout", 110.0, "TryWebSockets", true,
                        "ProtocolVersion", "1.3", "TransportConnectTimeout", 5.0, "LongPollDelay", 0.0))));
                return;
            }
            case "ping": write(ctx, fr, Res.json("{\"Response\":\"pong\"}")); return;
            default: break;
        }
        Hub.Conn c = Hub.conn(req.q("connectionToken"));
        if (c == null) { write(ctx, fr, Res.status(403, "Unrecognized user identity or connection token")); return; }
        String transport = req.q("transport");
        switch (action) {
            case "start": write(ctx, fr, Res.json("{\"Response\":\"started\"}")); return;
            case "abort": write(ctx, fr, Res.json("")); Hub.abort(c); return;
            case "send": {
                String data = req.form("data");
                write(ctx, fr, Res.json(Hub.receive(c, data)));
                return;
            }
            case "connect": case "reconnect": case "poll":
                if ("webSockets".equals(transport)) {
                    String url = "ws://" + fr.headers().get(HttpHeaderNames.HOST) + fr.uri();
                    WebSocketServerHandshaker hs = new WebSocketServerHandshakerFactory(url, null, true, 64 * 1024 * 1024).newHandshaker(fr);
                    if (hs == null) { WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel()); return; }
                    ctx.channel().attr(WS_CONN).set(c);
                    ctx.channel().attr(WS_HS).set(hs);
                    hs.handshake(ctx.channel(), fr).addListener(f -> { if (f.isSuccess()) Hub.attach(c, ctx.channel(), "ws", action); });
                    return;
                }
                if ("serverSentEvents".equals(transport)) {
                    HttpResponse r = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
                    r.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/event-stream");
                    r.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache");
                    HttpUtil.setTransferEncodingChunked(r, true);
                    ctx.writeAndFlush(r);
                    ctx.channel().attr(WS_CONN).set(c);
                    ctx.writeAndFlush(new DefaultHttpContent(Unpooled.copiedBuffer("data: initialized\n\n", StandardCharsets.UTF_8)));
                    Hub.attach(c, ctx.channel(), "sse", action);
                    return;
                }
                // longPolling: connect/reconnect answer at once; poll waits up to 10 s for messages
                if (!action.equals("poll")) {
                    Hub.attach(c, null, "lp", action);
                    write(ctx, fr, Res.json(J.GSON.toJson(J.o("C", "" + c.cursor, "S", 1, "M", J.a()))));
                    return;
                }
                fr.retain();
                Hub.park(c, ctx, fr);
                return;
            default:
                write(ctx, fr, Res.status(404, "Unknown SignalR action"));
        }
    }

    static void frame(ChannelHandlerContext ctx, WebSocketFrame f) {
        Hub.Conn c = ctx.channel().attr(WS_CONN).get();
        if (f instanceof CloseWebSocketFrame) { ctx.channel().attr(WS_HS).get().close(ctx.channel(), (CloseWebSocketFrame) f.retain()); return; }
        if (f instanceof PingWebSocketFrame) { ctx.writeAndFlush(new PongWebSocketFrame(f.content().retain())); return; }
        if (f instanceof TextWebSocketFrame && c != null) {
            String reply = Hub.receive(c, ((TextWebSocketFrame) f).text());
            if (!reply.isEmpty()) ctx.writeAndFlush(new TextWebSocketFrame(reply));
        }
    }

    /** Writes one SignalR payload to a live transport channel. */
    static void push(Channel ch, String kind, String payload) {
        if (ch == null || !ch.isActive()) return;
        if (kind.equals("ws")) ch.writeAndFlush(new TextWebSocketFrame(payload));
        else ch.writeAndFlush(new DefaultHttpContent(Unpooled.copiedBuffer("data: " + payload + "\n\n", StandardCharsets.UTF_8)));
    }

    static void answerPoll(ChannelHandlerContext ctx, FullHttpRequest fr, String payload) {
        try { write(ctx, fr, Res.json(payload)); } finally { fr.release(); }
    }

    static void later(Channel ch, Runnable r, long ms) { ch.eventLoop().schedule(r, ms, TimeUnit.MILLISECONDS); }
}
