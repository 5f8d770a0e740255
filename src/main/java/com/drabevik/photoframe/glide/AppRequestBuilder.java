package com.drabevik.photoframe.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.d.a.l;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;

import java.io.File;

public final class AppRequestBuilder<TranscodeType> extends j implements Cloneable {
    AppRequestBuilder(c_2 glide, k requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final com.bumptech.glide.f.a_2 e() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    public final AppRequestBuilder<TranscodeType> setFlag(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(int i) {
        return setFirstIntOption(i);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(int i) {
        return setSecondIntOption(i);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(float f) {
        return (AppRequestBuilder<TranscodeType>) super.a(f);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(g_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(l strategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.g encodeFormat) {
        return (AppRequestBuilder<TranscodeType>) super.a(encodeFormat);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(h option, Object value) {
        return (AppRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(m transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(boolean flag) {
        return setFlag(flag);
    }

    @Override
    public final com.bumptech.glide.f.a_2 c(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.c(flag);
    }

    public final AppRequestBuilder<TranscodeType> setFirstIntOption(int i) {
        return (AppRequestBuilder<TranscodeType>) super.a(i);
    }

    public final AppRequestBuilder<TranscodeType> setSecondIntOption(int i) {
        return (AppRequestBuilder<TranscodeType>) super.b(i);
    }

    @Override
    public final com.bumptech.glide.f.a_2 d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public final com.bumptech.glide.f.a_2 f() {
        return (AppRequestBuilder<TranscodeType>) super.f();
    }

    @Override
    public final com.bumptech.glide.f.a_2 c(int i) {
        return (AppRequestBuilder<TranscodeType>) super.c(i);
    }

    @Override
    public final com.bumptech.glide.f.a_2 c() {
        return (AppRequestBuilder<TranscodeType>) super.a();
    }

    private AppRequestBuilder<TranscodeType> applyOptions(com.bumptech.glide.f.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public final j a(com.bumptech.glide.f.g listener) {
        return addListener(listener);
    }

    public final AppRequestBuilder<TranscodeType> addListener(com.bumptech.glide.f.g<TranscodeType> target) {
        return (AppRequestBuilder<TranscodeType>) super.a(target);
    }

    @Override
    public final j a(Integer localResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.a(localResourceId);
    }

    @Override
    public final j a(String url) {
        return loadString(url);
    }

    public final AppRequestBuilder<TranscodeType> loadString(String url) {
        return (AppRequestBuilder<TranscodeType>) super.a(url);
    }

    @Override
    public final j b(com.bumptech.glide.f.g listener) {
        return (AppRequestBuilder<TranscodeType>) super.b(listener);
    }

    @Override
    public final j a(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.a(uri);
    }

    @Override
    public final j a(File file) {
        return loadFile(file);
    }

    public final AppRequestBuilder<TranscodeType> loadFile(File file) {
        return (AppRequestBuilder<TranscodeType>) super.a(file);
    }

    @Override
    public final j a(Object o) {
        return loadObject(o);
    }

    public final AppRequestBuilder<TranscodeType> loadObject(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.a(o);
    }

    @Override
    public final j a(Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.a(bitmap);
    }

    public final AppRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.b(width, height);
    }

    @Override
    public final j a() {
        return (AppRequestBuilder<TranscodeType>) super.a();
    }

    @Override
    public final Object clone() {
        return (AppRequestBuilder<TranscodeType>)super.a();
    }

    @Override
    public final j a(com.bumptech.glide.f.a_2 options) {
        return applyOptions(options);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 options) {
        return applyOptions(options);
    }
}
