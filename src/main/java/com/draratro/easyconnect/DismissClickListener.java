/*
 * When the dialog button is pressed, clears the activity's bond confirmation and calls
 * cancelBondAndExit, the same path cancelling the dialog takes.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final NFCHandoverBaseActivity activity;

	DismissClickListener(NFCHandoverBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bondConfirmed = false;
		activity.cancelBondAndExit();
	}
}
