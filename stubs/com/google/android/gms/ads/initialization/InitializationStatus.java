// Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad network.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
