/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.ServiceSettings: the privacy consent
 * that must be shown and agreed before a search object may be made.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    /**
     * @throws AMapException when the privacy consent was not shown and agreed
     */
    public static void checkPrivacy() throws AMapException {
        if (!privacyShown || !privacyAgreed) {
            throw new AMapException("Privacy consent was not shown and agreed");
        }
    }
}
