/*
 * Runs startup work off the main thread. doInBackground passes its arguments as a Context array to
 * prepareInBackground, which refreshes the device manager's device types from the first context.
 * onPostExecute then hands the Boolean result to finishPrepare on the main thread, which lists
 * bonded devices while Bluetooth is enabled.
 */
package com.draratro.easyconnect;

import android.content.Context;
import android.os.AsyncTask;

public class StartupTask extends AsyncTask
{
    final BluetoothConfigBaseActivity activity;
    
    public StartupTask(BluetoothConfigBaseActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    protected Boolean prepareInBackground(Context... params)
    {
        if (activity.deviceManager != null && params[0] != null)
        {
            activity.deviceManager.refreshDeviceTypes(params[0]);
        }
        
        // Always true, even when the refresh was skipped, so only the adapter check decides what
        // happens after execution.
        return true;
    }
    
    protected void finishPrepare(Boolean result)
    {
        if (result && activity.bluetoothAdapter != null && activity.bluetoothAdapter.isEnabled())
        {
            activity.showBondedDevices();
        }
        
        super.onPostExecute(result);
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        return prepareInBackground((Context[])params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        finishPrepare((Boolean)result);
    }
}
