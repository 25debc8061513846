// Stand-in for the mobile ads SDK's AdRequest, which no registry here serves: an ad request
// that carries nothing. See README.md, "stubs/".
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
