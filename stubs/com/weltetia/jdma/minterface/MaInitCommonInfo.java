// Stand-in for the analytics SDK's MaInitCommonInfo: the app facts sent with every event.
package com.weltetia.jdma.minterface;

public class MaInitCommonInfo {

    public String site_id;
    public String app_device;
    public String appv;
    public String appc;
    public String build;
    public String channel;
    public String guid;

    @Override
    public String toString() {
        return "site_id=" + site_id + " app_device=" + app_device + " appv=" + appv + " appc=" + appc
                + " build=" + build + " channel=" + channel + " guid=" + guid;
    }
}
