/*
 * Constant integer identifiers for the base module's layouts, which code uses to refer to those
 * layouts.
 */
package com.duowan.android.base;

public final class R$layout {
    public static final int base_dialog_progress = 2130903081;
    public static final int base_empty_view = 2130903082;
    public static final int base_fragment_base_refresh_list_view = 2130903083;
    public static final int base_layout_empty = 2130903084;
    public static final int base_layout_loading = 2130903085;
}
