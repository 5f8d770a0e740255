// Stand-in for Google Mobile Ads' internal request data (obfuscated com.google.android.gms.internal.ads.kp),
// the field AdRequest.a that the app hands to the ad loader. With no ad server there is no
// targeting to carry: a request is only checked for its ad unit id and the network.
package com.google.android.gms.internal.ads;

public final class kp {
}
