/*
 * Loads artwork with Glide, either straight into an ImageView or as a Bitmap handed to an
 * ArtworkCallback. The shared instance comes from getInstance, which creates it lazily under a
 * lock.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zensarel.fmradiostations.app.AppApplication;

import callbacks.ArtworkCallback;

/**
 * Loads station and category artwork through Glide.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows the placeholder while loading and when the url fails or is empty.
     */
    public void load(String url, int placeholder, ImageView target) {
        // Glide.with(target) ties the request to the view's lifecycle. The same placeholder
        // drawable serves as the error image.
        Glide.with(target).load(url).placeholder(placeholder).error(placeholder).into(target);
    }

    public void load(String url, ArtworkCallback callback) {
        // Uses the application context, so the request does not end with any screen. The callback
        // gets onLoaded with the bitmap, or onFailed with Glide's error drawable, which may be
        // null.
        Glide.with(AppApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailed(errorDrawable);
            }

            // Left empty because nothing here keeps the bitmap, so there is nothing to release
            // when Glide clears it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
