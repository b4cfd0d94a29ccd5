// Stand-in for Mintegral's MBridgeSDK (an ad mediation service): keeps the consent it is handed.
package com.mbridge.msdk;

import android.content.Context;

public final class MBridgeSDK {
    private volatile int consentStatus;
    private volatile boolean doNotTrack;

    public void setConsentStatus(Context context, int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setDoNotTrackStatus(Context context, boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }
}
