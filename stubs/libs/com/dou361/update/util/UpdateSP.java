// Stand-in for com.dou361.update.util.UpdateSP (dou361 update library): whether the offered update is forced.
package com.dou361.update.util;

public class UpdateSP {
    private static volatile boolean forced;

    public static void setForced(boolean force) {
        forced = force;
    }

    public static boolean isForced() {
        return forced;
    }
}
