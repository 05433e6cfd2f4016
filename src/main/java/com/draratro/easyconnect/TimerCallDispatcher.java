/*
 * Runnable posted by HandoverTimerTask that carries out one timer tick. It first removes itself
 * from the activity's pendingRunnables under that list's lock, then advances each registered
 * TimerCall. When a call's tick returns true, it sends a message with what 1 and the call's owner
 * as arg1 to the activity's handler. Expired calls are removed from the list in the same pass.
 */
package com.draratro.easyconnect;

import java.util.ArrayList;
import java.util.Iterator;

class TimerCallDispatcher implements Runnable {
    final HandoverTimerTask timerTask;

    TimerCallDispatcher(HandoverTimerTask task)
    {
        timerTask = task;
    }


    public void run()
    {
        if(timerTask.activity.pendingRunnables != null)
        {
            synchronized(timerTask.activity.pendingRunnables)
            {
                // After this removal, pendingRunnables holds only dispatchers that are still
                // waiting to run.
                timerTask.activity.pendingRunnables.remove(this);
            }
            if(timerTask.activity.timerCalls != null)
            {
                // Report expired timer calls and drop the finished ones
                for(Iterator<TimerCall> iterator = ((ArrayList<TimerCall>)timerTask.activity.timerCalls).iterator(); iterator.hasNext();)
                {
                    TimerCall timerCall = iterator.next();
                    // tick is evaluated before the handler check, so a call keeps advancing, and
                    // can expire, even while no handler exists to receive its message.
                    if(timerCall.tick() && timerTask.activity.handler != null)
                        timerTask.activity.handler.obtainMessage(1, timerCall.getOwner(), 0, null).sendToTarget();
                    // Removal goes through the iterator; removing from the list directly during
                    // the loop would throw ConcurrentModificationException.
                    if(timerCall.isExpired())
                        iterator.remove();
                }
            }
        }
    }
}
