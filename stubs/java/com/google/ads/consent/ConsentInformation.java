// Stand-in for Google's consent SDK, not served: keeps the consent status in the app's
// SharedPreferences and takes the device locale's country for the user's location.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        preferences.edit().putBoolean("underAgeOfConsent", underAgeOfConsent).apply();
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }

    /**
     * Package-private here, while the SDK's getConsentStatus is public, so only this package can
     * read the stored status.
     */
    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        // An empty country code counts as unknown and gives true, as any listed country does; the
        // real SDK bases this on its server's answer instead.
        return country.isEmpty() || EEA.contains(country);
    }

    /** Answers on the main thread with the stored status; it fails when no publisher id is given. */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean given = publisherIds != null && publisherIds.length > 0;
                for (int i = 0; given && i < publisherIds.length; i++) {
                    given = publisherIds[i] != null && !publisherIds[i].isEmpty();
                }
                if (given) {
                    listener.onConsentInfoUpdated(getConsentStatus());
                } else {
                    listener.onFailedToUpdateConsentInfo("No publisher id");
                }
            }
        });
    }
}
