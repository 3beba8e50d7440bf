/*
 * Holds the integer identifier for the BaseDialog style.
 */
package com.duowan.android.base;

public final class R$style {
    public static final int BaseDialog = 2131165184;
}
