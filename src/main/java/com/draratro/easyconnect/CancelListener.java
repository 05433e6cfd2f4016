/*
 * When the dialog is cancelled, clears the activity's bond confirmation and calls
 * cancelBondAndExit, the same path DismissClickListener takes.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final NFCHandoverBaseActivity activity;

	CancelListener(NFCHandoverBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.bondConfirmed = false;
		activity.cancelBondAndExit();
	}
}
