// Stand-in for the analytics SDK's CustomInterfaceParam: one custom event (id, label, value).
package com.weltetia.jdma.minterface;

public class CustomInterfaceParam {

    public String eid;
    public String ela;
    public String eli;

    @Override
    public String toString() {
        return "eid=" + eid + " ela=" + ela + " eli=" + eli;
    }
}
