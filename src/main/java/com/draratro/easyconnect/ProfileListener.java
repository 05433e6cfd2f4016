/*
 * Callbacks for a profile service becoming connected or disconnected.
 */
package com.draratro.easyconnect;

public interface ProfileListener
{

    public abstract void onConnected();

    public abstract void onDisconnected();
}
