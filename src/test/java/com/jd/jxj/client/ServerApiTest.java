package com.jd.jxj.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.jxj.manager.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's ApiClient reaches the server at the jxj.host setting, sends the cookie header, and
 * reads the answers its callers parse.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private static final String COOKIE = "client_type=android;app_id=161;login_mode=2;jxjpin=jxj_demo;tgt=a2";

    @Before
    public void setUp() throws Exception {
        StubHost.start();
    }

    private static JSONObject json(ResponseBody body) throws Exception {
        return new JSONObject(body.string());
    }

    @Test
    public void transferTurnsTheLinkIntoAPromotionLinkForTheCookiesUser() throws Exception {
        JSONObject answer = json(ApiClient.getInstance().getService()
                .getTransferURL(COOKIE, "buy http://item.example/100002.html").execute().body());

        assertEquals("0", answer.optString("errCode"));
        assertTrue(answer.optString("content"), answer.optString("content").contains("u=500001&to=http%3A%2F%2Fitem.example%2F100002.html"));
        // 299.00 at 8 %
        assertEquals(23.92, answer.getJSONArray("skuInfos").getJSONObject(0).getDouble("commission"), 0.001);
    }

    @Test
    public void withoutLoginOrLinkTheServerAnswersAnError() throws Exception {
        JxjClient service = ApiClient.getInstance().getService();
        assertEquals(3, json(service.getTransferURL("client_type=android", "http://item.example/1.html").execute().body()).optInt("errCode"));
        JSONObject noLink = json(service.getTransferURL(COOKIE, "no link here").execute().body());
        assertEquals(1, noLink.optInt("errCode"));
        assertTrue(noLink.optString("message").length() > 0);
    }

    @Test
    public void shortUrlThroughRxJava2LeadsBackToTheLongUrl() throws Exception {
        String longUrl = "http://item.example/100001.html?from=share";
        Observable<ResponseBody> call = ApiClient.getInstance().newRetrofitBuilder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(JxjClient.class).getShortUrl(longUrl);
        JSONObject entry = json(call.blockingFirst()).getJSONArray("urls").getJSONObject(0);
        assertTrue(entry.getBoolean("result"));

        okhttp3.Response redirect = ApiClient.getInstance().getHttpClient().newBuilder().followRedirects(false).build()
                .newCall(new Request.Builder().url(entry.getString("url_short")).build()).execute();
        assertEquals(longUrl, redirect.header("Location"));
    }
}
