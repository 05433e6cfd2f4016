/*
 * Holds the profile UUIDs used to classify devices and adapters, and helpers that test a
 * ParcelUuid array for one or any of them. All lookups are linear scans that accept null arrays
 * and null entries.
 */
package com.draratro.easyconnect;

import android.os.ParcelUuid;

/**
 * Service class UUIDs of the profiles on the Bluetooth base UUID. Primary is the headset profile
 * (HSP, or HFP as the alternative), secondary is A2DP. Remote UUIDs are what a headset lists,
 * local UUIDs what the phone's adapter lists for the same profile.
 */
public class ServiceUuids {

    /**
     * All eight values share the Bluetooth base UUID tail and differ only in the 16-bit short
     * UUID.
     */
    final ParcelUuid primaryRemoteUuid = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
    final ParcelUuid primaryRemoteAltUuid = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    final ParcelUuid primaryLocalUuid = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");
    final ParcelUuid primaryLocalAltUuid = ParcelUuid.fromString("0000111F-0000-1000-8000-00805F9B34FB");
    final ParcelUuid secondaryRemoteUuid = ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB");
    final ParcelUuid secondaryRemoteAltUuid = ParcelUuid.fromString("0000110D-0000-1000-8000-00805F9B34FB");
    final ParcelUuid secondaryLocalUuid = ParcelUuid.fromString("0000110A-0000-1000-8000-00805F9B34FB");
    /**
     * A third profile (AVRCP target); no caller acts on it.
     */
    final ParcelUuid tertiaryUuid = ParcelUuid.fromString("0000110C-0000-1000-8000-00805F9B34FB");

    /**
     * False for a null set.
     */
    boolean contains(ParcelUuid[] set, ParcelUuid uuid) {
        if (set == null) {
            return false;
        }
        for (ParcelUuid u : set) {
            // Null entries are skipped, and ParcelUuid.equals compares the UUID values rather than
            // the objects.
            if (u != null && u.equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the set holds any of the wanted UUIDs. False when either array is null.
     */
    boolean containsAny(ParcelUuid[] set, ParcelUuid[] wanted) {
        if (wanted == null) {
            return false;
        }
        // Example: with wanted [a, b] and set [b], a misses and b matches, so the result is true.
        // An empty wanted array returns false.
        for (ParcelUuid u : wanted) {
            if (contains(set, u)) {
                return true;
            }
        }
        return false;
    }
}
