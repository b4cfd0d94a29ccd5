// Stand-in for the Mobile Ads SDK's AdError: an ad that failed.
package com.google.android.gms.ads;

public class AdError {
}
