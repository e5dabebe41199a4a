/*
 * Retrofit declarations of the server calls. Each method maps to a relative path resolved against
 * the base URL of the Retrofit instance that creates the client, and most send the session cookie
 * as a per-call header. Form-encoded POSTs send their arguments as body fields and GETs send them
 * as query parameters. Every reply except getShortUrl comes back as an unparsed ResponseBody in a
 * Call, which the caller must execute or enqueue.
 */
package com.jd.jxj.client;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务端接口，cookie 参数即 LoginHelper.getCookieHeader()
 */
public interface JxjClient {

    @GET("shop/info")
    Call<ResponseBody> queryShopInfo(@Header("Cookie") String cookie, @Query("flag") String flag);

    @GET("msg/unread")
    Call<ResponseBody> getUnreadMsgCount(@Header("Cookie") String cookie);

    @FormUrlEncoded
    @POST("protocol/sign")
    Call<ResponseBody> registerNewProtocol(@Header("Cookie") String cookie, @Field("type") int type,
                                           @Field("pin") String pin, @Field("version") int version);

    /**
     * Every map entry becomes one form field, and login sends no Cookie header.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> requestLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("register")
    Call<ResponseBody> registerJxj(@Header("Cookie") String cookie, @Field("pin") String pin);

    /**
     * Unlike protocol/sign, this call sends type and pin in the query string.
     */
    @GET("protocol/status")
    Call<ResponseBody> requestSignStatus(@Header("Cookie") String cookie, @Query("type") int type,
                                         @Query("pin") String pin);

    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseBody> feedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("transfer")
    Call<ResponseBody> getTransferURL(@Header("Cookie") String cookie, @Field("text") String text);

    @FormUrlEncoded
    @POST("transfer/error")
    Call<ResponseBody> commitErrorTransferURL(@Header("Cookie") String cookie, @Field("content") String content);

    @GET("commission")
    Call<ResponseBody> getCommissionInterface(@Header("Cookie") String cookie, @Query("skuId") String skuId);

    @FormUrlEncoded
    @POST("commission/apply")
    Call<ResponseBody> applyJtRate(@Header("Cookie") String cookie, @Field("planId") String planId);

    @FormUrlEncoded
    @POST("startup")
    Call<ResponseBody> collectStartupInfo(@FieldMap Map<String, String> params);

    /**
     * Retrofit leaves out any query parameter whose value is null, so any of these five may be
     * missing from the request.
     */
    @GET("update")
    Call<ResponseBody> getUpdateInfo(@Query("patchName") String patchName, @Query("patchVersion") String patchVersion,
                                     @Query("patchMd5") String patchMd5, @Query("uuid") String uuid,
                                     @Query("flags") String flags);

    /**
     * 需要 RxJava2CallAdapterFactory
     */
    @GET("shorturl")
    io.reactivex.Observable<ResponseBody> getShortUrl(@Query("url") String url);
}
