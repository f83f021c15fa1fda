// Stand-in for AdMob's adapter class, an ad service that is not served: it only names the network
// whose extras (npa=1) a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
