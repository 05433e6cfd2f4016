/*
 * Runs as a deferred check against a BluetoothConfigActivity: when the activity is resumed, not
 * yet initialized and still has no A2DP profile list, the task marks it initialized and moves it
 * on to its next action, treating A2DP as unsupported.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

/**
 * A2DP service timeout task. If the A2DP profile service has not connected
 * by the time this task runs, A2DP is treated as unsupported.
 *
 */
class A2dpTimeoutTask implements Runnable {

    /**
     * Reference to activity
     */
    final BluetoothConfigActivity activity;

    /**
     * Constructor
     *
     * @param activity reference activity
     */
    A2dpTimeoutTask(BluetoothConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks A2DP service state If A2DP service is not supported, tries next
     * action.
     */
    @Override
    public void run() {
        if (this.activity.isActivityResumed()) {
            if (this.activity.initialized == false) {
                if (this.activity.a2dpProfiles == null) {
                    // Setting initialized before calling tryStartAction means any later run of
                    // this task fails the second check and does nothing.
                    this.activity.initialized = true;
                    this.activity.tryStartAction();
                    Logger.info("BT_CONFIG",
                            "A2DP Service is not connected. Unsupported A2DP.");
                }
            }
        }
    }
}
