// Stand-in for UMP's com.google.android.ump.ConsentForm. No form is ever required here, so only its
// dismissal listener is needed.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
