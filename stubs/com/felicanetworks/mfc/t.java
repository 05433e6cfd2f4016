package com.felicanetworks.mfc;

import android.os.Binder;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the binder that the
 * bound Felica service hands out; a() gives the Felica.
 */
public class t extends Binder {
    private final Felica felica;

    t(Felica felica) {
        this.felica = felica;
    }

    public Felica a() {
        return felica;
    }
}
