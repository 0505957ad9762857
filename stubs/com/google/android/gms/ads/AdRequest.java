// Stand-in for the ad request of Google's ads library, which no registry here serves and which is
// not rebuilt: it carries nothing and asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Drops the ID, which Google's builder keeps for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
