/*
 * Base for runnables tracked in the controller's pendingRunnables. run removes this instance under
 * that collection's lock, or does nothing if the collection is null. Subclasses call it to leave
 * the pending collection.
 */
package com.draratro.easyconnect;

class TrackedRunnable implements Runnable {

    final BtStateMachine controller;

    TrackedRunnable(BtStateMachine btStateMachine) {
        this.controller = btStateMachine;
    }

    @Override
    public void run() {
        if (this.controller.pendingRunnables == null) {
            return;
        }

        synchronized(this.controller.pendingRunnables) {
            this.controller.pendingRunnables.remove(this);
        }
    }
};
