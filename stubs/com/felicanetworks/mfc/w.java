package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the listener of an
 * activation. a() tells that the FeliCa is active; a(id, message, appInfo) tells the error id of a
 * failed activation (3 no resources, 4 timeout, 7 busy).
 */
public interface w {
    void a();

    void a(int id, String message, AppInfo appInfo);
}
