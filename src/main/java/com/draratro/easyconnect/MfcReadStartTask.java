/*
 * Task that starts MFCReadService with the felicastart action when the activity is in front, no
 * connect is being processed and MFC reading is available. It also reads the NFC-off option.
 */
package com.draratro.easyconnect;

import android.content.Intent;
import com.draratro.easyconnect.util.Logger;

class MfcReadStartTask extends ActivityTask {

    final BluetoothConfigBaseActivity activity;

    MfcReadStartTask(BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    public void run()
    {
        super.run();
        // Nothing starts while the activity is paused or starting is blocked.
        if (!this.activity.isActivityResumed() || this.activity.isConnectProcessing())
        {
            return;
        }
        // startMfc starts from mfcAvailable, and the NFC-off check below can only set it to true.
        boolean startMfc = this.activity.mfcAvailable;

        if ((this.activity.enableMfcAtNfcOff) && (this.activity.mfcAvailable) && (!this.activity.isNfcEnabled()))
        {
            startMfc = true;
        }
        // The service is started only when mfcAvailable is set.
        if (startMfc)
        {
            Logger.debug("BT_CONFIG", "MfcStartRunnable exec");
            // The intent names MFCReadService directly and is built on the application context.
            Intent intent = new Intent(this.activity.getApplicationContext(), MFCReadService.class);
            intent.setAction("com.draratro.easyconnect.felicastart");
            this.activity.startService(intent);
        }
    }
}
