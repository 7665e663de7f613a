// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// StubServer: loads seed.json (the jar's own, or the path given as the first argument) and starts
// everything on loopback: HTTP on 8085 (REST, SignalR hub "solChat"), socket.io on 8086 and 8087.
// Prints "STUB SERVER READY" once all ports listen.
package com.melrerio.stubserver;

import io.netty.channel.nio.NioEventLoopGroup;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubServer {
    public static void main(String[] args) throws Exception {
        String seed;
        if (args.length > 0) seed = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
        else try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) { seed = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        synchronized (Store.LOCK) { Store.load(J.parse(seed).getAsJsonObject()); }
        Class.forName(Rest.class.getName());
        Http.start(new NioEventLoopGroup(1), new NioEventLoopGroup(4), 8085);
        Sio.start();
        System.out.println("STUB SERVER READY rest+signalr=http://localhost:8085 socket.io=8086 media=8087 users=" + Store.users.size());
        System.out.flush();
        Thread.currentThread().join();
    }

}
