package app.main;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import load.Key;
import load.Option;
import load.Transformation;

import engine.DiskCacheStrategy;

import bitmap.DownsampleStrategy;

import request.BaseRequestOptions;
import request.RequestListener;

/**
 * Narrows each chaining method's return type to this class so request chains stay typed.
 */
public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Package-private; instances come from GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public GlideRequestBuilder p0(RequestListener requestListener) {
        return (GlideRequestBuilder) super.p0(requestListener);
    }

    @Override
    public GlideRequestBuilder apply(BaseRequestOptions baseRequestOptions) {
        return (GlideRequestBuilder) super.apply(baseRequestOptions);
    }

    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class cls) {
        return (GlideRequestBuilder) super.decode(cls);
    }

    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder i(int i) {
        return (GlideRequestBuilder) super.i(i);
    }

    @Override
    public GlideRequestBuilder load(Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    @Override
    public GlideRequestBuilder E0(Object obj) {
        return (GlideRequestBuilder) super.E0(obj);
    }

    @Override
    public GlideRequestBuilder load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    @Override
    public GlideRequestBuilder S() {
        return (GlideRequestBuilder) super.S();
    }

    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder V() {
        return (GlideRequestBuilder) super.V();
    }

    @Override
    public GlideRequestBuilder override(int i, int i2) {
        return (GlideRequestBuilder) super.override(i, i2);
    }

    @Override
    public GlideRequestBuilder Z(int i) {
        return (GlideRequestBuilder) super.Z(i);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(Option option, Object obj) {
        return (GlideRequestBuilder) super.set(option, obj);
    }

    @Override
    public GlideRequestBuilder signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float f) {
        return (GlideRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public GlideRequestBuilder i0(boolean z) {
        return (GlideRequestBuilder) super.i0(z);
    }

    @Override
    public GlideRequestBuilder theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    @Override
    public GlideRequestBuilder k0(Transformation transformation) {
        return (GlideRequestBuilder) super.k0(transformation);
    }

    @Override
    public GlideRequestBuilder o0(boolean z) {
        return (GlideRequestBuilder) super.o0(z);
    }
}
