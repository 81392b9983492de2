// Stand-in for com.google.android.ads.nativetemplates.TemplateView, the view of Google's native-ads
// templates module (shipped as source, not on Maven). It is placed in layouts and stays empty: no
// native ad ever loads here.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No NativeAd is ever made by the ads stand-in, so there is nothing to bind.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
