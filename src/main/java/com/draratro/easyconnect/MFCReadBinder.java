/*
 * Binder that keeps a reference to the MFCReadService it was created with.
 */
package com.draratro.easyconnect;

import android.os.Binder;

public class MFCReadBinder extends Binder {
	final MFCReadService service;

	public MFCReadBinder(MFCReadService service) {
		this.service = service;
	}
}
