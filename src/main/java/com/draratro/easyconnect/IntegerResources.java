/*
 * Ids of integer resources in the 0x7f08 range; code reads each integer by passing its id to a
 * resource lookup.
 */
package com.draratro.easyconnect;

public final class IntegerResources {
    public static final int logLevel = 0x7f080000;
    public static final int PairDialogTimeout = 0x7f080001;
    public static final int HandOverFinishTimeout = 0x7f080002;
    public static final int EULATimeout = 0x7f080003;

}
