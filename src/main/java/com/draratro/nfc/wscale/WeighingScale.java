/*
 * Device tag that NfcTypeTwo builds for KIND_WEIGHING_SCALE; getData fulfils
 * WeighingScaleDataSource and returns the same array that the constructor received.
 */
package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.Type3Tag;

/**
 * The dynamic tag of a weighing scale, with the weights read from it.
 */
public class WeighingScale extends NfcDynamicTag implements WeighingScaleDataSource {
    private final WeighingScaleData[] data;

    public WeighingScale(Type3Tag tag, WeighingScaleData[] data) {
        super(tag);
        this.data = data;
    }

    @Override
    public WeighingScaleData[] getData() {
        return data;
    }
}
