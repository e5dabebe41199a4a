// Stand-in for the Walle channel reader's channel info, under the name its caller writes:
// a() is the channel.
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String a() {
        return channel;
    }
}
