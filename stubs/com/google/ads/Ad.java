// Stand-in for the AdMob ads SDK: an ad that reports to an AdListener.
package com.google.ads;

public interface Ad {
}
