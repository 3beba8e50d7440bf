/*
 * Holds the named int constant CONCERN as a singleton-style value object with a string label. Each
 * constant is built through the private constructor, which also stores it at a slot in the private
 * values array.
 */
package com.duowan.QUAN;

/**
 * Bits of CircleInfo.circleType. CONCERN is set when the user follows the circle.
 */
public final class ECircleType {
    /**
     * Declared before the constants so it exists when their constructors run; its length must
     * exceed every index i.
     */
    private static ECircleType[] values = new ECircleType[1];
    /**
     * For CONCERN this is 2, the second constructor argument; it is not the slot index 0.
     */
    private int value;
    private String description = new String();
    /**
     * Index 0 in values, value 2 and label "CONCERN".
     */
    public static final ECircleType CONCERN = new ECircleType(0, 2, "CONCERN");

    private ECircleType(int i, int j, String s) {
        description = s;
        value = j;
        values[i] = this;
    }

    /**
     * Returns the label given at construction, such as "CONCERN".
     */
    public String toString() {
        return description;
    }

    /**
     * Returns 2 for CONCERN, so a bit test against another int reads (x &
     * ECircleType.CONCERN.getValue()) != 0.
     */
    public int getValue() {
        return value;
    }
}
