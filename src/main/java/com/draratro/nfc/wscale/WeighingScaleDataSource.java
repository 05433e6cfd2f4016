package com.draratro.nfc.wscale;

/**
 * An interface indicates that each implemented sub class provides NFC weighing scale data
 * {@link WeighingScaleData}.
 * 
 * @see WeighingScaleData
 */
public interface WeighingScaleDataSource {

    /**
     * Gets NFC weighing scale data stored in the {@code WeighingScaleDataSource} object.
     * 
     * @return NFC weighing scale data as an array of {@link WeighingScaleData}.
     */
    public WeighingScaleData[] getData();

}
