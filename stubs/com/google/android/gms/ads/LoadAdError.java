// Stand-in for Google Mobile Ads SDK 19.x (not served here): LoadAdError, the error a failed ad
// load reports. The stand-in ad service only ever reports no fill (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    static final String SDK_DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The error every load of the stand-in ends with: there is no ad server here, so nothing fills.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", SDK_DOMAIN);
    }
}
