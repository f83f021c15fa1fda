/*
 * Shows an instruction screen whose image, text and Prev/Next buttons appear only after a config
 * object arrives from IData and the ad-consent check has run. onCreate starts the IData load, and
 * its callback stores the config in mJsondata and calls requestConsentInfo. That method either
 * reveals the content directly, reaches loadAds, or shows a consent form whose close handler runs
 * the check again. The callbacks share mJsondata, adRequest, adView, mInterstitialAd and form, and
 * adRequest must be set before loadAds runs. Moving forward or back shows an interstitial once one
 * has been built.
 */
package template.software.metilar.fivetemp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Instructions screen. Content stays hidden behind aviProgress until IData delivers its data and a
 * consent branch reaches loadAds, which reveals the content and loads ads.
 */
public class AInstructions extends AppCompatActivity {

    /**
     * Config delivered by IData; it is null until onComplete runs, and the consent and ad steps
     * read it, so they may not start before that callback.
     */
    private IData.Jsondata mJsondata;
    private InterstitialAd mInterstitialAd;
    private ConsentForm form;
    /**
     * Set on the first consent-form error and never cleared, so each activity instance retries the
     * form at most once.
     */
    private Boolean formRetried = false;
    /**
     * Built by whichever consent branch applies, either plain or with the npa extra, and reused
     * for the banner, every interstitial load and each reload after a show.
     */
    private AdRequest adRequest;
    /**
     * Kept so that loadAds adds at most one banner even when the consent flow reaches it more than
     * once.
     */
    private AdView adView;

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    /**
     * Prev and Next in that order; showContent makes each one visible.
     */
    @BindViews({R.id.buttonPrev, R.id.buttonNext})
    List<Button> buttonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ainstructions);
        // Binding fills the annotated fields and click handler, so it must follow setContentView,
        // which creates the views.
        ButterKnife.bind(this);

        IData iData = new IData(this);
        iData.getIData(new IData.Callback() {
            @Override
            public void onComplete(IData.Jsondata jsondata, Context context) {
                mJsondata = jsondata;
                // The consent flow needs the config's ad section and policy link, so it starts
                // only once the data is in.
                requestConsentInfo(AInstructions.this);
            }
        });
    }

    @OnClick({R.id.buttonNext, R.id.buttonPrev})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonNext:
                // The next screen starts first, and any interstitial is then shown on top of it.
                startActivity(new Intent(this, AInstall.class));
                showInterstitial();
                break;
            case R.id.buttonPrev:
                // This goes through the override at the end of the class, so going back also shows
                // an interstitial.
                onBackPressed();
                break;
        }
    }

    private void showContent() {
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Callers reach this only with a non-null ad section and adRequest already set, and it reveals
     * the content before any ad loads.
     */
    private void loadAds(Context context) {
        showContent();
        // The banner is created only on the first call with a banner unit id; a null id skips the
        // banner.
        if (mJsondata.getReklama().getVersbanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
            // The banner keeps the adRequest that was current when it was created.
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        // Unlike the banner, the interstitial is rebuilt on every call and replaces any earlier
        // one.
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Does nothing while mInterstitialAd is null: no ad section, no unit id, or consent not yet
     * settled. After a show, a new load starts at once with the same adRequest for the next
     * navigation.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Consent flow. Outside the EEA, or with a known status, it builds adRequest and calls loadAds.
     * With an unknown status it shows the form, and closing the form calls this method again.
     */
    private void requestConsentInfo(final Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        if (mJsondata.getReklama() == null) {
            // A config without an ad section has no ads to ask consent for: the content shows
            // without them.
            showContent();
            return;
        }
        String[] publisherIds = {mJsondata.getReklama().getVerspubid()};
        // Requests are tagged as not coming from users under the age of consent before the status
        // is fetched.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The fetched status is stored back, so later reads from the SDK return it.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // Only EEA or unknown locations need a choice; anywhere else a plain request is
                // built.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // The AdMob adapter reads npa=1 as a request for non-personalized ads.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            loadAds(context);
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            adRequest = new AdRequest.Builder().build();
                            loadAds(context);
                        }
                    } else {
                        // Any other status, such as UNKNOWN, means no choice has been made yet, so
                        // the user is asked.
                        showConsentForm(context);
                    }
                } else {
                    if (mJsondata.getReklama() != null) {
                        adRequest = new AdRequest.Builder().build();
                        loadAds(context);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // When the fetch fails the form is shown whatever the location, and closing it
                // reruns the whole check.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(final Context context) {
        // If the policy link is malformed, only the stack trace is printed and privacyUrl is
        // passed on as null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(mJsondata.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The listener reads the form field, so it shows the most recently built
                        // form, including one rebuilt by the retry.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersADFree) {
                        // The form's own result is not used: the status is fetched again and the
                        // branches above decide, which shows the form again if the status is still
                        // UNKNOWN.
                        requestConsentInfo(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(AInstructions.this, errorDescription, Toast.LENGTH_LONG).show();
                        // The form is built and loaded once more; a second failure in a row is
                        // only shown, so a lasting error (no network) doesn't reload it forever.
                        if (!formRetried) {
                            formRetried = true;
                            showConsentForm(context);
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form is shown from onConsentFormLoaded.
        form.load();
    }

    @Override
    public void onBackPressed() {
        // super closes this screen first, and the interstitial then shows over whatever comes
        // next.
        super.onBackPressed();
        showInterstitial();
    }
}
