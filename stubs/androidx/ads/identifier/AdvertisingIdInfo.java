// Stand-in for androidx.ads.identifier.AdvertisingIdInfo (the library is not served).
package androidx.ads.identifier;

public final class AdvertisingIdInfo {

    private final String id;

    AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
