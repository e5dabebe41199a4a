/*
 * Retrofit GET that sends the value of token as the Cookie header and text as a query parameter,
 * and emits the raw reply body.
 */
package com.jd.jxj.api;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 分享信息接口，需要 RxJavaCallAdapterFactory
 */
public interface ShareService {

    @GET("share/info")
    Observable<ResponseBody> getShareInfo(@Header("Cookie") String token, @Query("text") String text);
}
