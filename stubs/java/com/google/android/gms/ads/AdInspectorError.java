// Stand-in for the Mobile Ads SDK's AdInspectorError: the ad inspector failed.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
}
