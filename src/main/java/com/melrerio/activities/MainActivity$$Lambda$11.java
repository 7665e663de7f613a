/*
 * Adds the authorization header from RestAPIFactory to each Retrofit request that passes through
 * this interceptor.
 */
package com.melrerio.activities;

import com.elrelix.rest_api.services.RestAPIFactory;

import retrofit.RequestInterceptor;

final /* synthetic */ class MainActivity$$Lambda$11 implements RequestInterceptor {
    /**
     * A single shared instance: the interceptor has no fields, so lambdaFactory$ returns this same
     * object on every call.
     */
    private static final MainActivity$$Lambda$11 instance = new MainActivity$$Lambda$11();

    private MainActivity$$Lambda$11() {
    }

    public static RequestInterceptor lambdaFactory$() {
        return instance;
    }

    public void intercept(RequestFacade requestFacade) {
        RestAPIFactory.addAuthorizationHeader(requestFacade);
    }
}
