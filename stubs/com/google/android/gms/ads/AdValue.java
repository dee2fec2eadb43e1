// Stand-in for Google Mobile Ads' AdValue (not served by Maven Central): the type of an ad's paid
// value. The stand-in ads earn nothing, so none is made.
package com.google.android.gms.ads;

public final class AdValue {
}
