/*
 * AlertDialog for the handover activity. Returning false from onSearchRequested keeps the search
 * key from starting a search.
 */
package com.draratro.easyconnect;

import android.app.AlertDialog;
import android.content.Context;

class HandoverDialog extends AlertDialog {
	final NFCHandoverBaseActivity activity;

	HandoverDialog(NFCHandoverBaseActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
