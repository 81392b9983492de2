package app.main;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import manager.Lifecycle;
import manager.RequestTreeNode;

import request.RequestOptions;

/**
 * Makes every builder this manager creates a GlideRequestBuilder.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestTreeNode requestTreeNode, Context context) {
        super(glide, lifecycle, requestTreeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class cls) {
        // All typed requests go through here, which is why the casts in the other methods hold.
        return new GlideRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    public GlideRequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public GlideRequestBuilder m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public GlideRequestBuilder load(Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    @Override
    public GlideRequestBuilder load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    /**
     * Options are always stored as GlideRequestOptions; other options are copied onto a new
     * instance.
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
