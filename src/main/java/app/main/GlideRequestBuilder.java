/*
 * Narrows Glide's RequestBuilder to this subclass. Every overridden option, load and listener
 * method calls the superclass and casts the result back. A chain such as
 * load(url).placeholder(id).override(w, h) therefore keeps the GlideRequestBuilder type
 * throughout. No state is added; the superclass holds all options. The constructor is
 * package-private, and GlideRequestManager.as creates the instances.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * The transcode class sets what type the finished request yields, such as a Bitmap or a
     * Drawable.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder addListener(RequestListener requestListener) {
        // Each cast here relies on the superclass returning this builder or a copy of it.
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder apply(BaseRequestOptions baseRequestOptions) {
        // Values set in the argument replace those already on this builder; the argument need not
        // be a GlideRequestOptions.
        return (GlideRequestBuilder) super.apply(baseRequestOptions);
    }

    @Override
    public GlideRequestBuilder clone() {
        // Object.clone keeps the runtime class, so the copy is also a GlideRequestBuilder and the
        // cast holds.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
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
    public GlideRequestBuilder error(int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        // The load overloads only record the model; nothing is fetched until the request is
        // started, for example by into.
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder override(int width, int height) {
        // Width and height in pixels replace the target view's measured size as the size the image
        // is decoded for.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder placeholder(int resourceId) {
        // Takes a drawable resource id that is shown while the load is in progress; error takes
        // one shown on failure.
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // Scales the target size; for example, 0.5 with a 400 by 300 target loads at 200 by 150.
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skip) {
        // true keeps the result out of the memory cache and skips reading from it; disk caching is
        // controlled separately by diskCacheStrategy.
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestBuilder theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }
}
