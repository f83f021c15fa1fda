// Stand-in for Google's consent SDK, not served: the statuses a user's ad consent can have.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
