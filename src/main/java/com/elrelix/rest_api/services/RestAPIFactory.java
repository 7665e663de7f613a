/*
 * Builds and caches Retrofit clients for two API versions, each pointed at the endpoint that the
 * stored API environment gives for that version. The getters create a client on first use and then
 * return the same instance. Resetting rebuilds both, so a changed environment takes effect only
 * after a reset. Every adapter gets the same interceptor, which reads the current ticket on each
 * request and sends it as a Basic Authorization header.
 */
package com.elrelix.rest_api.services;

import android.text.TextUtils;
import android.util.Log;

import com.elrelix.ChatApplication;
import com.elrelix.models.api_constants.RestApiVersion;
import com.elrelix.utils.SharedPreferencesUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestAPIFactory {

    private static ServiceCalls serviceCalls;
    private static ServiceCalls2 serviceCalls2;

    /**
     * Synchronized on the class, so concurrent first calls still create only one client.
     */
    public static synchronized ServiceCalls getRestService() {
        if (serviceCalls != null) {
            return serviceCalls;
        } else {
            serviceCalls = createServiceCalls();
            return serviceCalls;
        }
    }

    public static synchronized ServiceCalls2 getRestService2() {
        if (serviceCalls2 != null) {
            return serviceCalls2;
        } else {
            serviceCalls2 = createServiceCalls2();
            return serviceCalls2;
        }
    }
    /**
     * Reset {@link ServiceCalls} implementations.
     */
    public static synchronized void resetRestServiceImplementations() {
        // Both clients are rebuilt here, including one that was never requested.
        serviceCalls = createServiceCalls();
        serviceCalls2 = createServiceCalls2();
    }

    private static ServiceCalls createServiceCalls() {
        String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().
                getRestApiEndpoint(RestApiVersion.V1_1);

        final RestAdapter resAdp = new RestAdapter.Builder()
                .setEndpoint(restApiEndpoint)
                .setRequestInterceptor(requestFacade -> addAuthorizationHeader(requestFacade))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        return resAdp.create(ServiceCalls.class);
    }
    private static ServiceCalls2 createServiceCalls2() {
        String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().
                getRestApiEndpoint(RestApiVersion.V1_2);

        final RestAdapter resAdp = new RestAdapter.Builder()
                .setEndpoint(restApiEndpoint)
                .setRequestInterceptor(requestFacade -> addAuthorizationHeader(requestFacade))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        return resAdp.create(ServiceCalls2.class);
    }

    /**
     * Interceptor that adds the Authorization header, for adapters built outside this factory.
     */
    public static RequestInterceptor getRequestInterceptor() {
        return requestFacade -> addAuthorizationHeader(requestFacade);
    }

    /**
     * add authorization header using current ticket
     */
    public static void addAuthorizationHeader(RequestInterceptor.RequestFacade requestFacade) {
        // Any exception, including one from reading the ticket, is caught here, so the request
        // goes out without the header instead of failing.
        try {
            final String token =
                    ChatApplication.getInstance().getTicket();

            // A null or empty ticket adds no header. A ticket "abc" gives the value "Basic abc".
            if (!TextUtils.isEmpty(token)) {
                requestFacade.addHeader("Authorization", "Basic " +
                        token);
            } else {
                Log.d("token", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
