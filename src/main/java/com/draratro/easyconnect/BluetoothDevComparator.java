/*
 * Orders device list entries so that flagged entries come first, then bonded devices sorted by
 * name, then all remaining devices.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

class BluetoothDevComparator
  implements Comparator<BluetoothDev>
{
  final BluetoothConfigBaseActivity activity;

  BluetoothDevComparator(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  private boolean isConnectedOrBonded(BluetoothDev dev)
  {
    // A device counts as bonded here if it is flagged or its bond state is BOND_BONDED.
    if ((!dev.isFlagged()) && (dev.getDevice().getBondState() != BluetoothDevice.BOND_BONDED))
      return false;
    return true;
  }

  public int compare(BluetoothDev dev1, BluetoothDev dev2)
  {
    // Either flag decides the order at once. Past these checks neither device is flagged, so the
    // tests below depend only on bond state.
    if (dev1.isFlagged())
      return -1;
    if (dev2.isFlagged())
      return 1;
    if ((!isConnectedOrBonded(dev1)) && (isConnectedOrBonded(dev2)))
      return 1;
    if ((isConnectedOrBonded(dev1)) && (!isConnectedOrBonded(dev2)))
      return -1;
    if ((isConnectedOrBonded(dev1)) && (isConnectedOrBonded(dev2)))
    {
      // Each name falls back to the address, then to an empty string, before the plain string
      // comparison. For example, "Car" and "Speaker" give a negative result, so "Car" is listed
      // first.
      String name1 = dev1.getDevice().getName();
      if (name1 == null)
      {
        name1 = dev1.getDevice().getAddress();
        if (name1 == null)
          name1 = "";
      }
      String name2 = dev2.getDevice().getName();
      if (name2 == null)
      {
        name2 = dev2.getDevice().getAddress();
        if (name2 == null)
          name2 = "";
      }
      return name1.compareTo(name2);
    }
    // Two unbonded devices compare as equal and keep the relative order the sort gives them.
    return 0;
  }
}
