// Stand-in for UMP's com.google.android.ump.ConsentRequestParameters. No consent service reads it, so
// it carries nothing.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        /**
         * Only the consent service would act on this tag, and it is not rebuilt.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
