// Stand-in for the analytics SDK's ClickInterfaceParam: one click event, with optional values.
package com.weltetia.jdma.minterface;

import java.util.HashMap;

public class ClickInterfaceParam {

    public String pin;
    public String event_id;
    public HashMap<String, String> map;

    @Override
    public String toString() {
        return "event_id=" + event_id + " map=" + map + " pin=" + pin;
    }
}
