// Stand-in for Google Mobile Ads' AdListener (obfuscated com.google.android.gms.ads.b_2).
// a() closed, a(int) failed to load, b() left application, c() opened, d() loaded, e() clicked.
package com.google.android.gms.ads;

public abstract class b_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
