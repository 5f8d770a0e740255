// Stand-in for androidx.ads.identifier.AdvertisingIdInfo (obfuscated androidx.ads.identifier.b;
// the library is not served): a() = getId.
package androidx.ads.identifier;

public final class b {

    private final String id;

    b(String id) {
        this.id = id;
    }

    public String a() {
        return id;
    }
}
