package com.drabevik.photoframe.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Fallback reader of the device's advertising id, used by GlobalApplication when the advertising
 * id provider gave none. It needs no Google service: it reads the id that the device itself keeps
 * in its secure settings ("advertising_id", as Fire OS devices do). Devices without that setting
 * give a null id.
 */
public final class AdInfo {

    /**
     * The advertising id, or null when the device offers none.
     */
    public final String id;

    private AdInfo(String id) {
        this.id = id;
    }

    public static AdInfo getAdInfo(Context context) {
        return new AdInfo(Settings.Secure.getString(context.getContentResolver(), "advertising_id"));
    }
}
