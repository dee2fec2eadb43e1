// Stand-in for Google Mobile Ads' AdError (not served by Maven Central): the type of a failure.
// The stand-in ads never fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
