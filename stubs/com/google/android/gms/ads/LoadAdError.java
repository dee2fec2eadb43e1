// Stand-in for Google Mobile Ads' LoadAdError (not served by Maven Central): the type of a load
// failure. The stand-in ads never fail to load, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
