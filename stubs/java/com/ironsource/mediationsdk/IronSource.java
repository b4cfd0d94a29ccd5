// Stand-in for ironSource (an ad mediation service): keeps the consent and metadata it is handed.
package com.ironsource.mediationsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IronSource {
    private static volatile boolean consent;
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();

    private IronSource() {
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
