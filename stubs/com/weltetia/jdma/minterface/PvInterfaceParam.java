// Stand-in for the analytics SDK's PvInterfaceParam: one page view.
package com.weltetia.jdma.minterface;

public class PvInterfaceParam {

    public String pin;
    public String page_name;
    public String lastPage;

    @Override
    public String toString() {
        return "page_name=" + page_name + " lastPage=" + lastPage + " pin=" + pin;
    }
}
