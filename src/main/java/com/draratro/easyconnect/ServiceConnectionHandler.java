/*
 * Serves as the InvocationHandler of a proxy for a profile service listener, turning calls, by
 * method name, into ProfileListener callbacks. Only onServiceConnected and onServiceDisconnected
 * are forwarded, without their arguments, and every call, forwarded or not, returns null.
 */
package com.draratro.easyconnect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * ServiceConnectionHandler forwards profile service connection callbacks to a listener.
 * 
 */
class ServiceConnectionHandler implements InvocationHandler {

    /**
     * Profile listener
     */
    ProfileListener listener = null;

    /**
     * Constructor
     * 
     * @param listener Profile listener
     */
    public ServiceConnectionHandler(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() throws Throwable {
        this.listener = null;
        super.finalize();
    }

    /**
     * Invoke
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Once the finalizer has cleared listener, calls on the proxy do nothing.
        if (this.listener == null) {
            return null;
        }
        if (method.getName().equals("onServiceConnected")) {
            listener.onConnected();
        }
        else if (method.getName().equals("onServiceDisconnected")) {
            this.listener.onDisconnected();
        }
        return null;
    }
}
