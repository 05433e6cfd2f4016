/*
 * Saves a compound button's checked state to the app's default shared preferences, under the key
 * read from StringIds.SettingBtAutoOffCheckKey, each time the user toggles it.
 */
package com.draratro.easyconnect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class AutoOffCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NFCHandoverBaseActivity activity;

	AutoOffCheckListener(NFCHandoverBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor_key = prefs.edit();
		editor_key
				.putBoolean(
						this.activity
								.getString(StringIds.SettingBtAutoOffCheckKey),
						isChecked);
		// commit() writes the change synchronously before it returns.
		editor_key.commit();
	}
}
