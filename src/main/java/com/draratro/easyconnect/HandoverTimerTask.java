/*
 * TimerTask that moves each tick off the Timer thread. It queues a new TimerCallDispatcher in
 * pendingRunnables while holding that list's lock, then posts the dispatcher to uiHandler, so the
 * timer calls are processed on that handler's thread. A tick is skipped while either field is
 * null.
 */
package com.draratro.easyconnect;

import java.util.TimerTask;

class HandoverTimerTask extends TimerTask
{
    final NFCHandoverBaseActivity activity;

    HandoverTimerTask(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public void run()
    {
        if(activity.pendingRunnables != null && activity.uiHandler != null)
        {
            TimerCallDispatcher dispatcher = new TimerCallDispatcher(this);
            synchronized(activity.pendingRunnables)
            {
                activity.pendingRunnables.add(dispatcher);
            }
            activity.uiHandler.post(dispatcher);
        }
    }
}
