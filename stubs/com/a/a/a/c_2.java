// Stand-in for the Walle channel reader's channel info, under the name its caller writes:
// a() is the channel.
package com.a.a.a;

public class c_2 {
    private final String channel;

    public c_2(String channel) {
        this.channel = channel;
    }

    public String a() {
        return channel;
    }
}
