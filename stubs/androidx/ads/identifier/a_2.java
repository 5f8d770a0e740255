// Stand-in for androidx.ads.identifier.AdvertisingIdClient (obfuscated androidx.ads.identifier.a_2;
// the library is not served): a(Context) = isAdvertisingIdProviderAvailable, b(Context) =
// getAdvertisingIdInfo. No device advertising-id provider exists here: the stand-in is the provider
// and answers with a random id generated once and kept in its own SharedPreferences file.
package androidx.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public final class a_2 {

    private static final String PREFS_NAME = "androidx_ads_identifier_stand_in";
    private static final String KEY_ID = "advertising_id";

    private a_2() {
    }

    public static boolean a(Context context) {
        return context != null;
    }

    public static ListenableFuture<b> b(Context context) {
        return Futures.immediateFuture(new b(storedId(context)));
    }

    private static synchronized String storedId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
