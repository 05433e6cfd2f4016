/*
 * Holds one reading as NfcTypeTwo decodes it; each int comes from two unsigned bytes, so it lies
 * in 0 to 65535.
 */
package com.draratro.nfc.bpmonitor;

import java.util.Calendar;

/**
 * One blood-pressure reading: when it was taken and its values in mmHg, the pulse per minute.
 */
public class BloodPressureData {
    private final Calendar date;
    private final int systolic;
    private final int diastolic;
    private final int meanPressure;
    private final int pulse;

    public BloodPressureData(Calendar date, int systolic, int diastolic, int meanPressure,
            int pulse) {
        this.date = date;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.meanPressure = meanPressure;
        this.pulse = pulse;
    }

    /**
     * The Calendar is returned as stored, not copied, so changing it changes this reading.
     */
    public Calendar getDate() {
        return date;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getMeanPressure() {
        return meanPressure;
    }

    public int getPulse() {
        return pulse;
    }
}
