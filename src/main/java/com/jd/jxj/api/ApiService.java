/*
 * Retrofit call that posts pin as a form field with the given Cookie header and converts the reply
 * body into RegisterResult.
 */
package com.jd.jxj.api;

import bean.RegisterResult;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 旧版注册接口，与 JxjClient.registerJxj 同一路径
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("register")
    Call<RegisterResult> registerJxj(@Header("Cookie") String cookie, @Field("pin") String pin);
}
