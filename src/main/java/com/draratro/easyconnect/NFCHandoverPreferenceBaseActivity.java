/*
 * Builds the settings screen from its XML resource. It enables the two Bluetooth auto on/off
 * checkboxes only when the device has a Bluetooth adapter, and it shows the installed version name
 * as the summary of the version entry.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import com.draratro.easyconnect.util.Logger;

public class NFCHandoverPreferenceBaseActivity extends PreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The logger is set up before super.onCreate, so it is ready for any logging during the
        // rest of creation.
        Logger.init(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlIds.settings);
        // Transparent overscroll header and footer images keep the list's overscroll area from
        // drawing anything visible.
        getListView().setOverscrollHeader(getResources().getDrawable(DrawableResources.transparent_image));
        getListView().setOverscrollFooter(getResources().getDrawable(DrawableResources.transparent_image));

        // A null default adapter means the device has no Bluetooth, and the checkboxes below
        // depend on that result.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Bluetoothがデバイスにない場合は2つの項目とも無効にする
        CheckBoxPreference checkPref = (CheckBoxPreference)findPreference(getString(StringIds.SettingBtAutoOnKey));
        // Each checkbox is disabled, shown as disabled and made unselectable together, or all
        // three are turned back on, so the two states stay consistent.
        if (bluetoothAdapter == null)
        {
            checkPref.setShouldDisableView(true);
            checkPref.setEnabled(false);
            checkPref.setSelectable(false);
        }
        else
        {
            checkPref.setShouldDisableView(false);
            checkPref.setEnabled(true);
            checkPref.setSelectable(true);
        }

        checkPref = (CheckBoxPreference)findPreference(getString(StringIds.SettingBtAutoOffKey));
        if (bluetoothAdapter == null)
        {
            checkPref.setShouldDisableView(true);
            checkPref.setEnabled(false);
            checkPref.setSelectable(false);
        }
        else
        {
            checkPref.setShouldDisableView(false);
            checkPref.setEnabled(true);
            checkPref.setSelectable(true);
        }

        PreferenceScreen prefs = (PreferenceScreen)findPreference(getString(StringIds.SettingApplicationVersion));
        String pkgName = getPackageName();
        PackageInfo package_info = null;
        try
        {
            // The version is looked up for this app's own package name, and the meta-data flag is
            // passed with the request.
            package_info = getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            package_info = null;
        }

        // A failed lookup leaves package_info null, and the summary falls back to a fixed "unknown
        // version" text.
        if (package_info == null)
        {
            prefs.setSummary("unknown version");
        }
        else
        {
            prefs.setSummary(package_info.versionName);
        }
        prefs.setOnPreferenceClickListener(new PreferenceClickListener(this));
        // The version entry is disabled after its click listener is set.
        prefs.setEnabled(false);
    }
}
