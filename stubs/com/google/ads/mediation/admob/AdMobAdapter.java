// Stand-in for the AdMob mediation adapter, which is not served here: only its class is named.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
