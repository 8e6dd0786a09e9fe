// Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad network.
package com.google.android.gms.ads;

/**
 * Why an ad did not load.
 */
public class LoadAdError {
    private final String mMessage;

    public LoadAdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
