/*
 * XML resource id constants that must match the compiled resource ids.
 */
package com.draratro.easyconnect;

/** XML resource ids. */
public final class XmlIds {
    public static final int nfc_tech_filter=0x7f050000;
    
    public static final int settings=0x7f050001;
}
