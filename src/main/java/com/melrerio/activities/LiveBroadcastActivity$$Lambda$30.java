/*
 * Retrofit RequestInterceptor that adds an authorization header by calling
 * RestAPIFactory.addAuthorizationHeader on each request facade Retrofit passes in.
 */
package com.melrerio.activities;

import com.elrelix.rest_api.services.RestAPIFactory;

import java.lang.invoke.LambdaForm$Hidden;

import retrofit.RequestInterceptor;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$30 implements RequestInterceptor {
    /**
     * Holds no state, so a single shared instance is created when the class is initialised, and
     * lambdaFactory$ returns that same object on every call.
     */
    private static final LiveBroadcastActivity$$Lambda$30 instance = new LiveBroadcastActivity$$Lambda$30();

    private LiveBroadcastActivity$$Lambda$30() {
    }

    public static RequestInterceptor lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void intercept(RequestInterceptor.RequestFacade requestFacade) {
        // Retrofit calls intercept for each request made through an adapter this interceptor is
        // set on.
        RestAPIFactory.addAuthorizationHeader(requestFacade);
    }
}
