/*
 * Defines two fixed bind kinds, each with a numeric code and a name that toString returns.
 */
package com.duowan.QUAN;

public final class BINDTYPE {
    /**
     * Declared before the constants, so the array exists when their constructors store into it.
     */
    private static BINDTYPE[] values = new BINDTYPE[2];
    private int code;
    private String description = new String();
    public static final BINDTYPE msgBind = new BINDTYPE(0, 0, "MSG_BIND");
    public static final BINDTYPE msgUnbind = new BINDTYPE(1, 1, "MSG_UNBIND");

    private BINDTYPE(int i, int j, String s) {
        description = s;
        code = j;
        values[i] = this;
    }

    public String toString() {
        return description;
    }

    public int getCode() {
        return code;
    }
}
