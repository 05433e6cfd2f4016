package com.draratro.easyconnect;

class TrackedRunnable implements Runnable {

    final BtStateMachine activity;

    TrackedRunnable(BtStateMachine btStateMachine) {
        this.activity = btStateMachine;
    }

    @Override
    public void run() {
        // Drops this action from the pending collection while holding its lock. If the collection
        // is null, nothing happens.
        if (this.activity.pendingRunnables == null) {
            return;
        }

        synchronized(this.activity.pendingRunnables) {
            this.activity.pendingRunnables.remove(this);
        }
    }
};
