/*
 * Deferred start of a config screen: run lets the ActivityTask base do its part first, then calls
 * the activity's executeResume.
 */
package com.draratro.easyconnect;

/**
 * Posted by tryStartAction once every start gate holds. It runs the resume work of the screen.
 */
class ActionStartTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    ActionStartTask(BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        activity.executeResume();
    }
}
