/*
 * Retrofit interface that the factory binds to the V1_2 endpoint. Each method POSTs its body to
 * the given path with an explicit Authorization header. The parsed result is delivered
 * asynchronously to the callback.
 */
package com.elrelix.rest_api.services;

import com.elrelix.models.ExploreJobsWrapper;
import com.elrelix.models.PostValuesJobs;
import com.elrelix.rest_api.models.ResetPasswordRequestModel;
import com.elrelix.rest_api.models.responses.ResultJson;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ServiceCalls2 {
    @POST("/account/password")
    void resetPassword(@Header("Authorization") String token, @Body ResetPasswordRequestModel loginRequestModel, Callback<ResultJson> resultCallback);

    @POST("/jobs/search")
    void ExploreJobs(@Header("Authorization") String token, @Body PostValuesJobs postValues, Callback<ExploreJobsWrapper> resultCallback);
}
