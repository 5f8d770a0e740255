/*
 * Specializes Glide's request builder so that the overridden option and load calls return
 * AppRequestBuilder instead of the base RequestBuilder, which keeps the narrower type along a
 * chained call. Each override either casts the result of the matching super call or forwards to a
 * public helper (setFlag, setFirstIntOption, setSecondIntOption, overrideSize, loadString,
 * loadFile, loadObject, applyOptions) that makes the super call itself. Instances come from
 * AppRequestManager.as, and that is what makes the casts hold.
 */
package com.drabevik.photoframe.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside this package gets builders only from AppRequestManager.as,
     * which passes itself and its context here.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalFitCenter() {
        // The cast is valid because Glide's builder methods return this builder or a copy made by
        // clone, and clone keeps the runtime class AppRequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Calls super.onlyRetrieveFromCache directly because the onlyRetrieveFromCache override
     * forwards here; calling this.onlyRetrieveFromCache instead would recurse until the stack
     * overflows.
     */
    public final AppRequestBuilder<TranscodeType> setFlag(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Forwards to overrideSize, which calls super.override with width and height unchanged.
        return overrideSize(width, height);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> placeholder(int i) {
        // The int is the resource id of the placeholder drawable; setFirstIntOption makes the
        // super call, so this override never calls itself.
        return setFirstIntOption(i);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> error(int i) {
        // Follows the same pattern as placeholder: the resource id shown on failure goes through
        // setSecondIntOption to super.error.
        return setSecondIntOption(i);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> sizeMultiplier(float f) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(f);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> signature(Key signature) {
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public final <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // Forwards to setFlag. With flag true, the request fails instead of fetching when nothing
        // is cached.
        return setFlag(flag);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    public final AppRequestBuilder<TranscodeType> setFirstIntOption(int i) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(i);
    }

    public final AppRequestBuilder<TranscodeType> setSecondIntOption(int i) {
        return (AppRequestBuilder<TranscodeType>) super.error(i);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * Private target of the public apply override, which merges the given options into this
     * builder's options through super.apply.
     */
    private AppRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(listener);
    }

    public final AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> target) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(target);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(Integer localResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(localResourceId);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(String url) {
        return loadString(url);
    }

    /**
     * Public alias for load(String) that calls super.load directly, so the override and this alias
     * both reach the base loader without looping.
     */
    public final AppRequestBuilder<TranscodeType> loadString(String url) {
        return (AppRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(File file) {
        return loadFile(file);
    }

    public final AppRequestBuilder<TranscodeType> loadFile(File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(Object o) {
        return loadObject(o);
    }

    public final AppRequestBuilder<TranscodeType> loadObject(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.load(o);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    public final AppRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * super.clone returns an object of the same runtime class, so the copy can be cast back to
     * AppRequestBuilder.
     */
    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return applyOptions(options);
    }
}
