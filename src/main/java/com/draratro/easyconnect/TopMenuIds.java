package com.draratro.easyconnect;

/** Menu resource ids. */
public final class TopMenuIds {
    /**
     * Fixed resource id; it must stay in step with the packaged menu.
     */
    public static final int topmenu=2131558400;
}
