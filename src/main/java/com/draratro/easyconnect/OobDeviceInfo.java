/*
 * Carries the result of one OobDataParser run: an upper-case, colon-separated address, a name that
 * is "NoName" when the data had none, and a class of device that is 0 unless a class element was
 * found. Values are fixed at construction and only read back through the getters.
 */
package com.draratro.easyconnect;

/**
 * Device information class Holds the parsed device OOB informations.
 *
 */
public class OobDeviceInfo {
    /**
     * Reference to parser
     */
    final OobDataParser parser;
    /**
     * Bluetooth address
     */
    private String address = null;
    /**
     * Device class
     */
    private int deviceClass = 0;
    /**
     * Name
     */
    private String name = null;

    /**
     * Constructor
     *
     * @param parser      Data parser
     * @param deviceName  Name
     * @param address     Bluetooth address
     * @param deviceClass Device class
     */
    public OobDeviceInfo(OobDataParser parser, String deviceName, String address, int deviceClass) {
        this.parser = parser;
        this.address = address;
        this.deviceClass = deviceClass;
        this.name = deviceName;
    }

    /**
     * Gets name
     *
     * @return Name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets address
     *
     * @return Address
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Gets device class
     *
     * @return Device class
     */
    public int getDeviceClass() {
        return this.deviceClass;
    }
}
