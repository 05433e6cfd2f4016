package com.draratro.easyconnect;

/** Raw resource ids. */
public final class EulaTextId {
    /**
     * Fixed resource id; it must stay in step with the packaged raw text.
     */
    public static final int eula_text=2131099648;
}
