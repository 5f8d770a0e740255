/*
 * Narrows RequestOptions so that clone and apply return AppRequestOptions. The apply override
 * forwards to applyAppOptions, which makes the super call, and AppRequestManager uses
 * applyAppOptions to convert plain options.
 */
package com.drabevik.photoframe.glide;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    public final AppRequestOptions applyAppOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions apply(BaseRequestOptions<?> options) {
        return applyAppOptions(options);
    }
}
