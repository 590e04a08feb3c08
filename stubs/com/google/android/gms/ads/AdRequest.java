// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: an empty
// request made by new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
