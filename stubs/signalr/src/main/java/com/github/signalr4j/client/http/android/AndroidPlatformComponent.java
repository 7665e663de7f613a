/*
 * Stand-in for the Android platform component of the old SignalR Java client, the one class that the
 * served client (signalr4j, relocated into this package) lacks. It hands the client the plain Java HTTP
 * connection, which works the same on Android and on the JVM. It is written in the served
 * client's package; the shade step moves it into microsoft.aspnet.signalr.client.http.android with the rest.
 */
package com.github.signalr4j.client.http.android;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.PlatformComponent;
import com.github.signalr4j.client.http.HttpConnection;
import com.github.signalr4j.client.http.java.JavaHttpConnection;

public class AndroidPlatformComponent implements PlatformComponent {

    @Override
    public HttpConnection createHttpConnection(Logger logger) {
        return new JavaHttpConnection(logger);
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return -1;
    }
}
