/*
 * Each constant carries a fixed set of four base addresses, for REST calls, chat, the socket
 * server and the media server. Callers pick a constant and read it through the getters. Only the
 * REST address is a template, and it is completed with a RestApiVersion at call time.
 */
package com.elrelix.models.api_constants;

public enum ApiEnvironment {
    PRODUCTION("https://mobile.prod-service.example/%s/api", "https://chat.prod-service.example/", "https://socket.prod-service.example", "https://media.prod-service.example:8080/"),
    STAGING("https://mobile.staging-service.example/%s/api", "https://chat.staging-service.example/", "https://socketstaging.prod-service.example:444/", "https://devmedia.prod-service.example:8080"),
    LOCAL("http://localhost:8085/%s/api", "http://localhost:8085/", "http://localhost:8086", "http://localhost:8087/");


    /**
     * Format template with one %s slot; no getter returns it raw, so every caller gets the version
     * filled in through getRestApiEndpoint.
     */
    private final String restApiEndpoint;
    private final String chatSignalREndpoint;
    private final String socketIoServerEndpoint;
    private final String mediaServerEndpoint;

    ApiEnvironment(String restApiEndpoint, String chatSignalREndpoint, String socketIoServerEndpoint, String mediaServerEndpoint) {
        this.restApiEndpoint = restApiEndpoint;
        this.chatSignalREndpoint = chatSignalREndpoint;
        this.socketIoServerEndpoint = socketIoServerEndpoint;
        this.mediaServerEndpoint = mediaServerEndpoint;
    }

    /**
     * Puts version.getVersion() into the %s slot, so passing V1_2 inserts v1.2 there; a null
     * version throws NullPointerException before any formatting happens.
     */
    public String getRestApiEndpoint(RestApiVersion version) {
        return String.format(restApiEndpoint, version.getVersion());
    }

    public String getChatSignalREndpoint() {
        return chatSignalREndpoint;
    }

    public String getSocketIoServerEndpoint() {
        return socketIoServerEndpoint;
    }

    public String getMediaServerEndpoint() {
        return mediaServerEndpoint;
    }

}
