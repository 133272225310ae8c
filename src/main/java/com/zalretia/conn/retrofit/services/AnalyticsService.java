/*
 * Maps the three analytics GET routes, for a notice, a board and an organization. Each takes the
 * entity id in the path and an integer "period" query parameter.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the analytics service
 */
public interface AnalyticsService
{

    /**
     * The id and period arguments fill the "{id}" path segment and the "period" query parameter,
     * for example 5 and 7 give "analytics/notice/5?period=7".
     */
    @GET("analytics/notice/{id}")
    Call<JsonObject> getNoticeAnalytics(@Path("id") long noticeId, @Query("period") int period);

    @GET("analytics/board/{id}")
    Call<JsonObject> getBoardAnalytics(@Path("id") long boardId, @Query("period") int period);

    @GET("analytics/organization/{id}")
    Call<JsonObject> getOrganizationAnalytics(@Path("id") long organizationId, @Query("period") int period);

}
