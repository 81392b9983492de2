package app.main;

import android.content.res.Resources;

import load.Key;
import load.Option;
import load.Transformation;

import engine.DiskCacheStrategy;

import bitmap.DownsampleStrategy;

import request.BaseRequestOptions;
import request.RequestOptions;

import com.bumptech.glide.Priority;

/**
 * Overrides every chaining method only to narrow the return type, so calls can chain without
 * casts.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions override(int i, int i2) {
        return (GlideRequestOptions) super.override(i, i2);
    }

    @Override
    public GlideRequestOptions Z(int i) {
        return (GlideRequestOptions) super.Z(i);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions set(Option option, Object obj) {
        return (GlideRequestOptions) super.set(option, obj);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public GlideRequestOptions i0(boolean z) {
        return (GlideRequestOptions) super.i0(z);
    }

    @Override
    public GlideRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    public GlideRequestOptions k0(Transformation transformation) {
        return (GlideRequestOptions) super.k0(transformation);
    }

    @Override
    public GlideRequestOptions o0(boolean z) {
        return (GlideRequestOptions) super.o0(z);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions baseRequestOptions) {
        return (GlideRequestOptions) super.apply(baseRequestOptions);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Cloning keeps the subclass type, because super.clone copies the runtime class.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions i(int i) {
        return (GlideRequestOptions) super.i(i);
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }
}
