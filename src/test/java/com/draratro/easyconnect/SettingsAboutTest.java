/*
 * Checks that the main screen's menu opens the settings and about screens, that about shows the
 * installed version and closes from its up area, and that each settings checkbox starts at its
 * default and stores the flipped value when its row is tapped. setUp gives every test NFC on,
 * Bluetooth on with both profile proxies and the agreement and splash flags stored, and reads the
 * package's versionName, which both the about text and the settings version row must show.
 */
package com.draratro.easyconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's menu and the settings and about screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private Application app;
    /**
     * The expected version text on the about and settings screens.
     */
    private String version;

    @Before
    public void setUp() throws Exception {
        // BluetoothDeviceManager keeps one instance in a static field; clearing it makes this
        // test's main screen build a new one over the Bluetooth shadows set below.
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        prefs().edit().putBoolean(app.getString(StringIds.EulaAgreementKey), true)
                .putBoolean(app.getString(StringIds.SplashCheckKey), true).commit();
        version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        BluetoothConfigActivity activity = Robolectric.buildActivity(BluetoothConfigActivity.class).setup().get();
        // Each click must be handled and start the named screen; getNextStartedActivity takes it
        // off the queue, so the second check sees the about start.
        assertTrue(shadowOf(activity).clickMenuItem(IdResources.MenuSettings));
        assertEquals(NFCHandoverPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(IdResources.MenuAbout));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndItsUpAreaGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(version, ((TextView) about.findViewById(IdResources.AboutVersionNumber)).getText().toString());
        // The up area lives in the action bar's custom view, and clicking it must finish the
        // screen.
        about.getActionBar().getCustomView().findViewById(IdResources.HomeArea).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsShowAndStoreTheirChoicesAndTheVersion() {
        NFCHandoverPreferenceActivity settings =
                Robolectric.buildActivity(NFCHandoverPreferenceActivity.class).setup().get();
        // Defaults: auto-on and handover display start checked, auto-off unchecked.
        toggle(settings, StringIds.SettingBtAutoOnKey, true);
        toggle(settings, StringIds.SettingBtAutoOffKey, false);
        toggle(settings, StringIds.SettingBtHandoverDispKey, true);
        Preference row = settings.findPreference(app.getString(StringIds.SettingApplicationVersion));
        assertEquals(version, row.getSummary());
        // The version row only shows text and cannot be tapped.
        assertFalse(row.isEnabled());
    }

    /** Checks the shown state, taps the row and checks the stored choice. */
    private void toggle(PreferenceActivity settings, int keyId, boolean shown) {
        String key = app.getString(keyId);
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
        assertEquals(shown, box.isChecked());
        assertTrue(box.isEnabled());
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        // Finds the checkbox's row by identity in the list adapter so the tap goes through the
        // ListView as a user's would, rather than setting the preference directly.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == box) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                // getBoolean falls back to the old state, so this fails both when the value was
                // not flipped and when nothing was stored.
                assertEquals(!shown, prefs().getBoolean(key, shown));
                return;
            }
        }
        // Reached only if the checkbox is not among the list's rows; the key is the failure
        // message.
        fail(key);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
