// Stand-in for Google Mobile Ads SDK 19.x (not served here): AdValue, the revenue of one paid
// event in micros. The stand-in serves no ads, so it never reports one.
package com.google.android.gms.ads;

public final class AdValue {

    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
