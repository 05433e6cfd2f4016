/*
 * Keeps one process-wide list of DeviceEntry objects for bonded and discovered Bluetooth devices,
 * matched by address. getInstance builds the manager once and fills it from the adapter's bonded
 * set. The add and update methods then replace entries in place or append them. Device types come
 * from BluetoothDeviceDatabase, which only exists after a method taking a Context has run. Every
 * read or write of the list synchronizes on the list itself, and changes to device types are
 * announced with a broadcast.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.draratro.easyconnect.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * BluetoothDeviceManager collects and manages Bluetooth devices.
 *
 */
public class BluetoothDeviceManager {

    /**
     * Singleton instance
     */
    private static BluetoothDeviceManager instance = null;

    /**
     * It is initialized already or not
     */
    private boolean initialized = false;

    /**
     * Database
     */
    private BluetoothDeviceDatabase database = null;

    /**
     * Device list
     */
    private ArrayList devices;

    /**
     * Bluetooth adapter
     */
    private BluetoothAdapter adapter;

    /**
     * Get singleton instance
     *
     * @return BluetoothDeviceManager
     */
    public static BluetoothDeviceManager getInstance() {
        // Locking on the class object means creation and first initialization happen once, even
        // when several threads call at the same time.
        synchronized (BluetoothDeviceManager.class) {
            if (instance == null) {
                instance = new BluetoothDeviceManager();
            }

            // initialize always returns true, so this branch never returns null; later calls skip
            // the setup because initialized is already set.
            if (instance.initialize() == false) {
                return null;
            }

            return instance;
        }
    }

    /**
     * Add a device to List, if it is already existed, then just update its content.
     *
     * @param newDeviceEntry new device entry
     */
    private void addOrUpdateDevice(DeviceEntry newDeviceEntry) {
        BluetoothDevice device = newDeviceEntry.getDevice();

        // Entries without a device or address are dropped, since all list matching is done by
        // address.
        if (device == null || device.getAddress() == null || devices == null) {
            return;
        }

        synchronized (devices) {
            boolean hit = false;

            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                DeviceEntry deviceEntry = (DeviceEntry) iterator.next();

                if (deviceEntry.getAddress().equals(newDeviceEntry.getAddress())) {
                    hit = true;

                    // A freshly built entry always has type -1, so a type already learned for the
                    // same address is carried over instead of being lost on replacement.
                    if (newDeviceEntry.getDeviceType() == -1
                            && deviceEntry.getDeviceType() != -1) {
                        newDeviceEntry.setDeviceType(deviceEntry.getDeviceType());
                    }

                    // Removing and inserting at the same index keeps the device at its old
                    // position in the list.
                    int idx = devices.indexOf(deviceEntry);
                    devices.remove(idx);
                    devices.add(idx, newDeviceEntry);
                    break;
                }
            }
            if (hit == false) {
                // Before a context gave the database, the type stays -1 until refreshDeviceTypes.
                if (database != null) {
                    newDeviceEntry.setDeviceType(database.getDeviceType(newDeviceEntry.getAddress()));
                }

                // Devices seen for the first time go to the end of the list; only
                // loadBondedDevices sorts it again.
                devices.add(newDeviceEntry);
            }
        }
    }

    /**
     * Initializes used members.
     *
     * @return always true
     */
    private boolean initialize() {
        // The guard makes the setup run once; on a device without Bluetooth, adapter stays null,
        // and the methods that check adapter then do nothing.
        if (initialized == false) {
            initialized = true;
            devices = new ArrayList();

            // database stays null here because no Context is available; refreshDeviceTypes or
            // updateDeviceType create it on first use.
            database = null;
            adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                loadBondedDevices();
            }
        }
        return true;
    }

    /**
     * Check allowed paired device.
     * Returned value will be always true currently.
     *
     * @param device Bluetooth device
     * @return always true
     */
    private boolean isDeviceAllowed(BluetoothDevice device) {
        return true;
    }

    /**
     * Get device type
     *
     * @param address Bluetooth address
     * @return -1 if not found
     */
    public int getDeviceType(String address) {
        // Returns -1 both for an address that is not listed and for a listed device whose type has
        // not been learned yet.
        int ret = -1;

        synchronized (this.devices) {
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                DeviceEntry deviceEntry = (DeviceEntry) iterator.next();

                if (address.equals(deviceEntry.getAddress())) {
                    ret = deviceEntry.getDeviceType();
                    return ret;
                }
            }
        }

        return ret;
    }

    /**
     * Add bonded device
     *
     * @param device Bluetooth device
     */
    public void addBondedDevice(BluetoothDevice device) {
        // Does nothing without an adapter; otherwise the device is recorded as bonded whatever its
        // actual bond state.
        if (adapter == null) {
            return;
        }

        addOrUpdateDevice(new DeviceEntry(device, device.getName(), true));
    }

    /**
     * データベースからデバイスタイプをリロードする。
     *
     * @param context コンテキスト
     */
    public void refreshDeviceTypes(Context context) {
        if ((devices == null) || (context == null)) {
            return;
        }

        // The first call with a Context creates the database handle, which later additions also
        // use for their initial type.
        if (database == null) {
            database = BluetoothDeviceDatabase.getInstance(context);
        }

        // Addresses of entries with unknown type are copied out first, so the database lookups
        // below run without holding the list lock; each result is then written back under a fresh
        // lock.
        ArrayList list = new ArrayList();

        synchronized (devices) {
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                DeviceEntry deviceEntry = (DeviceEntry) iterator.next();

                if (deviceEntry.getDeviceType() == -1) {
                    list.add(deviceEntry.getAddress());
                }
            }
        }

        if (list.isEmpty()) {
            return;
        }

        boolean needUpdate = false;

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            String address = (String) iterator.next();
            int deviceType = database.getDeviceType(address);

            // An entry removed between the two locked sections is simply not found; needUpdate
            // becomes true whenever the address is still listed, whatever type the database
            // returns.
            synchronized (devices) {
                for (Iterator entries = devices.iterator(); entries.hasNext(); ) {
                    DeviceEntry entry = (DeviceEntry) entries.next();

                    if (address.equals(entry.getAddress())) {
                        entry.setDeviceType(deviceType);
                        needUpdate = true;
                        break;
                    }
                }
            }
        }

        if (needUpdate) {
            sendUpdateBroadcast(context);
        }
    }

    /**
     * Stores the device type in the database and updates the listed entry.
     *
     * @param context    context
     * @param address    Bluetooth address
     * @param deviceType device type
     */
    public void updateDeviceType(Context context, String address, int deviceType) {
        if (database == null) {
            database = BluetoothDeviceDatabase.getInstance(context);
        }

        Logger.info("BT_DEVMAN", "updateDeviceType db start:" + address + " type:" + Integer.toString(deviceType));
        // The list entry is changed, and the broadcast sent, only when the database write reports
        // success; the broadcast still goes out if the address is not in the list.
        if (database.addDevice(address, deviceType)) {
            if (devices != null) {
                synchronized (devices) {
                    for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                        DeviceEntry deviceEntry = (DeviceEntry) iterator.next();

                        if (address.equals(deviceEntry.getAddress())) {
                            deviceEntry.setDeviceType(deviceType);
                            break;
                        }
                    }
                }
                sendUpdateBroadcast(context);
            }
        }
    }

    /**
     * リロード処理。
     * BTが有効の場合のみデバイスを取り込む。
     */
    public void reloadIfEnabled() {
        if (adapter == null) {
            return;
        }

        if (!adapter.isEnabled()) {
            return;
        }

        loadBondedDevices();
    }

    /**
     * Updates the entry of a device, or adds it, with its current name and bond state.
     *
     * @param device Bluetooth device
     */
    public void updateDevice(BluetoothDevice device) {
        // Unlike the add methods, this runs without an adapter check and takes the bonded flag
        // from the current bond state, so a device that lost its bond stays listed but is marked
        // unbonded.
        addOrUpdateDevice(new DeviceEntry(device, device.getName(), device.getBondState() == BluetoothDevice.BOND_BONDED));
    }

    /**
     * Adds Unpaired devices.
     *
     * @param device Bluetooth device
     */
    public void addUnbondedDevice(BluetoothDevice device) {
        if (adapter == null) {
            return;
        }

        // Discovered devices are recorded as not bonded; an existing entry with the same address
        // is replaced in place.
        addOrUpdateDevice(new DeviceEntry(device, device.getName(), false));
    }

    /**
     * Notifies that device types have been updated.
     *
     * @param context context
     */
    public void sendUpdateBroadcast(Context context) {
        if (context == null) {
            return;
        }
        // Receivers registered for this action string learn that device types changed; the intent
        // carries no extras.
        Intent updateIntent = new Intent("com.draratro.easyconnect.btdevtypeupdate");
        context.sendBroadcast(updateIntent);
    }

    /**
     * ペア済Bluetoothデバイスをロードする
     */
    void loadBondedDevices() {
        if ((adapter == null) || (devices == null)) {
            return;
        }

        // Each bonded device replaces the entry with the same address at the same index, or is
        // appended. The replacement starts with type -1 until refreshDeviceTypes or
        // updateDeviceType sets it. Entries missing from the bonded set are left alone.
        Set bondedDevices = adapter.getBondedDevices();

        for (Iterator iterator = bondedDevices.iterator(); iterator.hasNext(); ) {
            BluetoothDevice device = (BluetoothDevice) iterator.next();

            if (device == null || device.getAddress() == null) {
                continue;
            }

            boolean isAllowed = isDeviceAllowed(device);

            synchronized (devices) {
                boolean hit = false;

                for (Iterator entries = devices.iterator(); entries.hasNext(); ) {
                    DeviceEntry deviceEntry = (DeviceEntry) entries.next();

                    if (deviceEntry.getAddress().equals(device.getAddress())) {
                        hit = true;
                        int idx = devices.indexOf(deviceEntry);
                        devices.remove(idx);

                        // isDeviceAllowed always returns true, so the old entry is always replaced
                        // rather than only removed.
                        if (isAllowed) {
                            devices.add(idx, new DeviceEntry(device, device.getName(), true));
                        }
                        break;
                    }
                }

                if (hit == false && isAllowed) {
                    devices.add(new DeviceEntry(device, device.getName(), true));
                }
            }
        }

        synchronized (devices) {
            // The comparator puts bonded entries before unbonded ones and ties all others, and
            // Collections.sort is stable, so each group keeps its earlier order.
            Collections.sort(devices, new DeviceOrderComparator(this));
        }
    }

    /**
     * Adds unpaired devices.
     *
     * @param device Bluetooth device
     */
    public void addNonBondedDevice(BluetoothDevice device) {
        if (adapter == null) {
            return;
        }

        addOrUpdateDevice(new DeviceEntry(device, device.getName(), false));
    }

    /**
     * Gets devices
     *
     * @return device set
     */
    public Set getDevices() {
        // Builds a new HashSet on each call, so callers may change it freely, but the list order
        // is lost.
        Set deviceSet = new HashSet();

        if (devices == null) {
            return deviceSet;
        }

        synchronized (devices) {
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                DeviceEntry entry = (DeviceEntry) iterator.next();
                deviceSet.add(entry.getDevice());
            }
        }

        return deviceSet;
    }

    /**
     * Remove device from list
     *
     * @param device Bluetooth device
     */
    public void removeDevice(BluetoothDevice device) {
        if (devices == null) {
            return;
        }

        synchronized (devices) {
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                DeviceEntry deviceEntry = (DeviceEntry) iterator.next();

                // Matching is by address, so any BluetoothDevice object with the same address
                // removes the entry, and at most one entry is removed.
                if (deviceEntry.getAddress().equals(device.getAddress())) {
                    int i = devices.indexOf(deviceEntry);
                    devices.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() throws Throwable {
        database = null;

        if (devices != null) {
            synchronized (devices) {
                devices.clear();
                devices = null;
            }
        }
        adapter = null;

        super.finalize();
    }
}
