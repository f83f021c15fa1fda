// Stand-in for AdMob's AdRequest, an ad service that is not served: it only carries the extras
// that the screens add, so the stand-in ads can log whether npa=1 was asked for.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    String describe() {
        return "npa=" + ("1".equals(extras.getString("npa")) ? "1" : "0");
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
