// Stand-in for the Google Mobile Ads AdRequest: the ad service is not part of this build, so a
// request only carries its settings and is never sent.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
