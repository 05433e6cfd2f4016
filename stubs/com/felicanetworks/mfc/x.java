package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the exception every
 * call of the library throws. a() is the kind of failure (TYPE_STATE: the call does not fit the
 * library's state, TYPE_CARD: the card did not answer as asked), b() the error id: 7 tag error,
 * 32 timeout of a read or write, 50 no card answered the poll.
 */
public class x extends Exception {
    static final int TYPE_STATE = 1;
    static final int TYPE_CARD = 2;

    private final int type;
    private final int id;

    x(int type, int id) {
        super("type " + type + ", id " + id);
        this.type = type;
        this.id = id;
    }

    public int a() {
        return type;
    }

    public int b() {
        return id;
    }
}
