// Stand-in for Google Mobile Ads SDK 19.x (not served here): AdRequest and its Builder, with the
// 19.x addTestDevice(String).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequest {

    /**
     * Error code of a request that was answered without an ad.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    // Recorded as given; the stand-in serves no ads to anyone, test device or not.
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
