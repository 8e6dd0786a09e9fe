// Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad network.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, as no ad is ever served here.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
