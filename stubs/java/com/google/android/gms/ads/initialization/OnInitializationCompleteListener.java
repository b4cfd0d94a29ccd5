// Stand-in for the Mobile Ads SDK's OnInitializationCompleteListener: told when the SDK is set up.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
