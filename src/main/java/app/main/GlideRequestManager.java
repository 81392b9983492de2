/*
 * Glide's RequestManager narrowed so the builders it hands out are GlideRequestBuilder and the
 * options it stores are GlideRequestOptions. The override of as is what creates builders of the
 * subclass.
 */
package app.main;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTreeNode, Context context) {
        super(glide, lifecycle, requestTreeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        // The casts in asBitmap, asDrawable and both load methods rely on the superclass creating
        // these builders through as.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Options that are already GlideRequestOptions are kept unchanged. Others are applied onto
        // a new instance, so the stored options keep the narrowed type and chained calls on them
        // still return GlideRequestOptions.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
