// Stand-in for Tinker's TinkerLoadResult: what the start found loaded.
// b = the loaded patch's version (its md5), e = whether it runs in interpret mode (never here),
// a = the patch info, whose h is the current version.
package com.tencent.tinker.lib.tinker;

public class TinkerLoadResult {

    public static class a_2 {
        public String h;
    }

    public a_2 a;
    public String b;
    public boolean e;
}
