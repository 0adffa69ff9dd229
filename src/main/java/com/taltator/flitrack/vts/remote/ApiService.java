/*
 * Declares the tracking server's endpoints as Retrofit GET requests whose arguments all travel as
 * query parameters. The return type sets how a caller consumes each one: an RxJava Observable to
 * subscribe to, or a Call to enqueue or execute. Every answer comes in an ApiResponse envelope,
 * with data either a raw JsonObject or a typed list. The first three share the "service" path, so
 * their action argument picks the server operation. The rest have their own paths and identify the
 * session by token. The screens obtain an implementation through ApiClient.create.
 */
package com.taltator.flitrack.vts.remote;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.models.GeofenceDataBean;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.response.ApiResponse;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Calls to the tracking server. Calls named by an action go to "service"; the others carry the
 * session token.
 */
public interface ApiService {

    @GET("service")
    Observable<ApiResponse<JsonObject>> request(@Query("action") String action, @Query("serverName") String serverName);

    @GET("service")
    Observable<ApiResponse<JsonObject>> setGeofenceTooltip(@Query("action") String action, @Query("userId") int userId, @Query("show") boolean show);

    /**
     * fromDate and toDate are sent exactly as given, so the caller must format them the way the
     * server reads them.
     */
    @GET("service")
    Call<ApiResponse<JsonObject>> getPlayBackData(@Query("action") String action, @Query("userId") int userId, @Query("vehicleId") int vehicleId,
                                                  @Query("from") String fromDate, @Query("to") String toDate);

    @GET("setTooltip")
    Observable<ApiResponse<JsonObject>> setTooltip(@Query("token") String token, @Query("mobile") boolean isMobile, @Query("email") boolean isEmail);

    @GET("tripDetails")
    Call<ApiResponse<JsonObject>> getTripDetails(@Query("token") String token, @Query("vehicleId") int vehicleId);

    /**
     * vehicleId is a String here, while tripDetails and addTrip take an int.
     */
    @GET("tooltip")
    Observable<ApiResponse<ArrayList<TooltipItem>>> getToolTipData(@Query("token") String token, @Query("vehicleId") String vehicleId, @Query("project") String project);

    /**
     * startTime goes out as a plain number; its unit is whatever the caller passes.
     */
    @GET("addTrip")
    Call<ApiResponse<JsonObject>> addTrip(@Query("token") String token, @Query("vehicleId") int vehicleId, @Query("startTime") long startTime,
                                          @Query("description") String description);

    /**
     * All eight values are strings, and Retrofit leaves any null argument out of the query.
     */
    @GET("shareLocation")
    Observable<ApiResponse<JsonObject>> getShareLocation(@Query("token") String token, @Query("imei") String imei, @Query("coordinates") String coordinates,
                                                         @Query("validity") String validity, @Query("vehicleId") String vehicleId,
                                                         @Query("mobile") String mobile, @Query("email") String email,
                                                         @Query("vehicleType") String vehicleType);

    /**
     * Unlike the JsonObject calls, the data here is converted straight into a list of
     * GeofenceDataBean.
     */
    @GET("geofences")
    Observable<ApiResponse<ArrayList<GeofenceDataBean>>> getGeofenceData(@Query("token") String token, @Query("status") String status,
                                                                         @Query("companyId") int companyId, @Query("screen") String screen,
                                                                         @Query("geoId") int geoId, @Query("userId") int userId);
}
