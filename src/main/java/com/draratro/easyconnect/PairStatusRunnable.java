/*
 * Runnable that turns a numeric status code into a message for one device and writes it to the
 * activity. For each handled code it reads a string resource, formats it with the device name
 * through String.format, and stores the result in statusText. If statusView exists, it also sets
 * the result as that view's text. A null name becomes an empty string, so %s formats as empty text
 * rather than the word null.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

class PairStatusRunnable implements Runnable
{
    final NFCHandoverBaseActivity activity;
    private String deviceName;
    /**
     * Selects one branch of run; the handled values are 0, 2, 3, 5, 7, 8, 9 and 10.
     */
    private int statusCode;

    public PairStatusRunnable(NFCHandoverBaseActivity parent, BluetoothDevice device, String name, int status)
    {
        super();
        activity = parent;
        if(name == null)
            deviceName = "";
        else
            deviceName = name;
        statusCode = status;
    }

    // Codes 1, 4, 6 and 11 leave the status text unchanged
    public void run()
    {
        // Example: code 0 with the name "Speaker" formats the PairStr resource with "Speaker" as
        // its single argument and shows that text.
        if(statusCode == 0)
        {
            // getText(...).toString() drops any styling from the resource before String.format
            // uses it as the pattern.
            activity.statusText = String.format(activity.getResources().getText(StringIds.PairStr).toString(), new Object[] {
                deviceName
            });
            // statusText is set even when statusView is null, so the field holds the latest
            // message either way.
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 2)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.A2dpConnectingStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 3)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.HspConnectingStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 5)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.DisConnecttingStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 7)
        {
            // HandoverNotifier uses the resources for codes 7 to 10 without a device name; passing
            // one here is harmless, because String.format ignores arguments the pattern does not
            // use.
            activity.statusText = String.format(activity.getResources().getText(StringIds.TurningOnBTStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 8)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.TurningOffBTStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 9)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.ConnectErrorBTOffStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        } else
        if(statusCode == 10)
        {
            activity.statusText = String.format(activity.getResources().getText(StringIds.UnsupportedNDEFStr).toString(), new Object[] {
                deviceName
            });
            if(activity.statusView != null)
                activity.statusView.setText(activity.statusText);
        }
    }
}
