// Stand-in for UMP's com.google.android.ump.FormError. The stand-in consent flow never fails, so it
// never makes one.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }

    /**
     * Fixed values here; the SDK's FormError reports the real code and message.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return "";
    }
}
