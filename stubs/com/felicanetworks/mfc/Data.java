package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the 16 bytes of one
 * block. a() is the kind of the block's service: 1 random, 2 cyclic.
 */
public abstract class Data {
    public abstract int a();
}
