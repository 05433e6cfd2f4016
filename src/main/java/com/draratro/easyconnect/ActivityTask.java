/*
 * Base task for work posted by the settings activity; it unregisters itself from the activity's
 * pending list when it runs.
 */
package com.draratro.easyconnect;

class ActivityTask implements Runnable
{
    final BluetoothConfigBaseActivity activity;

    ActivityTask(final BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // The lock is the list itself, so removal cannot interleave with other code that locks it
        // while adding or cancelling tasks. Subclasses call this before doing their own work.
        synchronized(activity.pendingRunnables)
        {
            activity.pendingRunnables.remove(this);
        }
    }
}
