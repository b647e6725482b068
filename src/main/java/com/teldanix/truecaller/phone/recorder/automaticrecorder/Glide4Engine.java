/*
 * Wraps Glide image loading for ImageViews. Each method builds one request on the application
 * object from MyApplication.getInstance(), so request lifetime follows the application rather than
 * any single screen. The methods differ in their mix of placeholder, error drawable, priority and
 * callbacks. The three-argument loadImage is the involved path: it sizes the request from the
 * screen, rounds the corners, retries with a fallback model on failure, and sets the view height
 * from getHeightImageFromBitmap. Listener interfaces let callers learn when a GIF, bitmap or file
 * has loaded.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.Function;

import java.io.File;

/**
 * The annotation makes Glide's annotation processor produce the GlideApp API used below, so this
 * class must stay an AppGlideModule.
 */
@GlideModule
public class Glide4Engine extends AppGlideModule {

    public interface LoadImageBitmapListener {
        void OnLoaded(Bitmap resource);
    }

    public void loadImage(ImageView imageView, Object path) {
        // Shows the placeholder while loading and the launcher icon on error.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.ic_launcher)
                .placeholder(R.drawable.placeholder);
        GlideApp.with(MyApplication.getInstance())
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    public void loadImageAvatar(ImageView imageView, Object path) {
        // No placeholder is set here, only the user icon on error.
        GlideApp.with(MyApplication.getInstance())
                .load(path)
                .apply(new RequestOptions()
                        .error(R.drawable.vector_user_holder))
                .into(imageView);
    }

    public void loadImage(ImageView imageView, Object path, Object cached) {
        // The target width is 90% of half the screen width in integer math; for a 1080-pixel
        // screen, 540 - 54 = 486.
        int width = Function.getScreenWidth() / 2 - Function.getScreenWidth() / 2 / (10);
        // The target height is 80% of half the screen height; for a 1920-pixel screen, 960 - 192 =
        // 768.
        int height = Function.getScreenHeight() / 2 - (Function.getScreenHeight() / 2) / 5;
        int radius = 40;
        // thumbnail(0.1f) first shows a copy at a tenth of the size, then the full bitmap is
        // decoded for the width by height override, with 40-pixel rounded corners.
        GlideApp.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .thumbnail(0.1f)
                .override(width, height)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .transform(new RoundedCorners(radius))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The retry passes cached as both path and fallback, so if the retry also
                        // fails, its check sees cached == path and stops. Retries therefore never
                        // loop.
                        if (cached != null && cached != path)
                            loadImage(imageView, cached, cached);
                        // Returning false lets Glide still apply the error drawable for this
                        // request.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the target's setResource run as usual.
                        return false;
                    }
                })
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // Glide calls this with null when a load starts, is cleared or fails,
                        // before it sets the placeholder or error drawable; those cases skip the
                        // resize.
                        if (resource == null)
                            return;
                        // The allowed height runs from 75% of width to 2.5 times width; with a
                        // width of 486, that is 365 to 1215.
                        int min = width - width / 4;
                        int max = (int) (width * 2.5);
                        int h = getHeightImageFromBitmap(resource);
                        // Clamps the scaled height into [min, max]: 300 becomes 365, 900 stays
                        // 900, and 1500 becomes 1215.
                        if (h >= min) {
                            if (h <= max)
                                min = h;
                            else
                                min = max;
                        }
                        view.setImageBitmap(resource);
                        // Changing the height in the layout params only takes effect after the
                        // requestLayout call below; FIT_XY stretches the bitmap to fill the new
                        // size.
                        view.getLayoutParams().height = min;
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.requestLayout();
                    }
                });
    }

    /**
     * The GIF loads at high priority, with the same placeholder shown while loading and on error.
     */
    public void loadImageGifOriginal(ImageView imageView, Object path) {
        GlideApp.with(MyApplication.getInstance())
                .asGif()
                .load(path)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * dontAnimate skips the fade-in, so the avatar appears at once.
     */
    public void loadAvatarOriginal(ImageView imageView, Object path) {
        GlideApp.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .error(R.drawable.vector_user)
                .placeholder(R.drawable.vector_user)
                .dontAnimate()
                .priority(Priority.HIGH)
                .into(imageView);
    }

    public interface LoadImageListener {
        void OnLoaded();
    }

    public void loadImageGifOriginal(ImageView imageView, Object path, LoadImageListener loadImageListener) {
        GlideApp.with(MyApplication.getInstance())
                .asGif()
                .load(path)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .priority(Priority.HIGH)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Called only on success, so the listener is never told about a failure.
                        // The listener must not be null here, because unlike the bitmap variant
                        // this method does not check it.
                        loadImageListener.OnLoaded();
                        return false;
                    }
                })
                .into(imageView);
    }

    public void loadImageOriginal(ImageView imageView, Object path) {
        GlideApp.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * The same request as loadImageOriginal, but with no placeholder or error drawable.
     */
    public void loadImageOriginalNonPlaceHolder(ImageView imageView, Object path) {
        GlideApp.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .dontAnimate()
                .priority(Priority.HIGH)
                .into(imageView);
    }


    public void loadImageOriginal(ImageView imageView, Object path, LoadImageBitmapListener loadImageBitmapListener) {
        GlideApp.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .priority(Priority.HIGH)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Here a null listener is allowed and simply skipped.
                        if (loadImageBitmapListener != null)
                            loadImageBitmapListener.OnLoaded(resource);
                        return false;
                    }
                })
                .into(imageView);
    }

    public interface LoadImageFileListener {
        void OnLoaded(File resource);
    }

    public void loadImageAsFile(Object fileName, LoadImageFileListener loadImageFileListener) {
        // Loads the model as a File at its original size and passes it to the listener. The
        // hand-written Target leaves every other callback empty.
        GlideApp.with(MyApplication.getInstance()).asFile()
                .apply(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL)).load(fileName).into(new Target<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                loadImageFileListener.OnLoaded(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            // The request already has an override size, so Glide does not wait on this method.
            // Removing override(Target.SIZE_ORIGINAL) would leave the load waiting for a size that
            // never comes.
            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {

            }

            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(@Nullable Request request) {

            }

            @Nullable
            @Override
            public Request getRequest() {
                // setRequest discards its argument, so this always reports no request.
                return null;
            }
        });
    }

    /**
     * Returns the bitmap's height scaled so its width matches the target width in loadImage,
     * keeping the aspect ratio. For a 1000 by 1500 bitmap and a width of 486, the scale is 2.058
     * and the result is 729.
     */
    private int getHeightImageFromBitmap(Bitmap bitmap) {
        float width = Function.getScreenWidth() / 2 - Function.getScreenWidth() / 2 / (10);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // A square bitmap returns the target width directly.
        if (h == w) return (int) width;
        float scale = 0;
        // Every branch of both tests sets scale to w / width, so the result is always h * width /
        // w.
        if ((h - w) > 0) {
            if (w - width > 0) scale = w / width;
            else scale = w / width;
        } else {
            if (w - width > 0) scale = w / width;
            else scale = w / width;
        }
        h = h / scale;
        return (int) h;
    }

}
