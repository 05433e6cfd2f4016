/*
 * Empty holder for attribute resource ids; it declares no constants.
 */
package com.draratro.easyconnect;

public final class AttrResources {
}
