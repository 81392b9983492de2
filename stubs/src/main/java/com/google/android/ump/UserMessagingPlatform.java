// Stand-in for Google's User Messaging Platform (UMP) com.google.android.ump.UserMessagingPlatform. The
// consent service is not rebuilt: the consent-info update always succeeds with consent not required,
// so no form is ever needed and ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        /**
         * Succeeds on the main thread, as the SDK answers later.
         */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // onFailure is ignored here, while the SDK calls it when the update fails.
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        /**
         * Consent is not required, so ads may be requested.
         */
        @Override
        public boolean canRequestAds() {
            return true;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * Consent is not required, so no form is shown and the listener is called at once with no
     * error, as the SDK does in that case.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
