/*
 * Points UrlUtils and ApiClient at a StubServer on the local machine and returns that server.
 */
package com.jd.jxj.client;

import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.util.UrlUtils;

import java.lang.reflect.Field;

/**
 * Points the app at the server stand-in: starts it on a free loopback port (once per sandbox), sets
 * the jxj.host setting and http, and drops the service ApiClient built for an earlier host.
 */
public final class StubHost {
    private StubHost() {
    }

    public static StubServer start() throws Exception {
        // Port 0 asks for any free port; the port chosen is returned.
        int port = StubServer.start(0);
        System.setProperty("jxj.host", "127.0.0.1:" + port);
        UrlUtils.scheme = "http";
        // Runs after the property and scheme are set, so the rebuilt urls use them.
        UrlUtils.resetUrls();
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(ApiClient.getInstance(), null);
        return StubServer.get();
    }
}
