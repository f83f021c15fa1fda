/*
 * Runs an about screen whose content waits on a remote config and on a consent decision. onCreate
 * asks IData for the config, and its callback stores it in mJsondata and starts requestConsent.
 * requestConsent either shows the content at once or gets a consent status, builds adRequest and
 * calls loadAds. An unknown status or a failed lookup opens a consent form, and closing that form
 * reruns requestConsent, so the loop lasts until a known status comes back. mJsondata and
 * adRequest are shared state that the ad methods read, so both must be set before those methods
 * run.
 */
package template.software.metilar.fivetemp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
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
 * Screen that loads remote config through IData, resolves ad consent, and only then reveals
 * content and loads ads; the text and buttons stay hidden behind the progress indicator until
 * loadAds runs, or until a config without an ad section has come.
 */
public class AAbout extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;

    /**
     * Kept in a field so that onConsentFormLoaded can show the same form that load() was called
     * on.
     */
    private ConsentForm form;
    /**
     * Set after the first form error has been retried and never reset, so one retry at most
     * happens in this activity's life.
     */
    private Boolean formRetried = false;
    /**
     * Null until the IData callback runs; the consent and ad methods dereference it, and they are
     * only reached from that callback onward.
     */
    private IData.Jsondata mJsondata;
    /**
     * Built by requestConsent for the current consent status, either with the non-personalized
     * extra or plain; the banner, the interstitial and every reload after a show reuse it.
     */
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    @BindViews({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    List<Button> buttonList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aabout);
        ButterKnife.bind(this);

        // Consent is asked only once the config is in hand, because the publisher id and the
        // policy link are read from it.
        new IData(this).getIData(new IData.Callback() {
            @Override
            public void onComplete(IData.Jsondata jsondata, Context context) {
                mJsondata = jsondata;
                requestConsent(AAbout.this);
            }
        });

    }

    @OnClick({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The store link is built from this app's package name, so a package a.b gives a
                // link ending in ?id=a.b.
                String shareText = getResources().getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.buttonShare)));
                break;
            case R.id.buttonPrev:
                // onBackPressed is overridden below, so Prev also shows an interstitial when one
                // exists.
                onBackPressed();
                break;
            case R.id.buttonNext:
                startActivity(new Intent(this, AInstructions.class));
                // When no interstitial has been created, showInterstitial does nothing and only
                // the navigation happens.
                showInterstitial();
                break;
        }
    }

    /**
     * Reveals the text and all three buttons and hides the progress indicator; each loadAds call
     * repeats it, which only sets the same visibility again.
     */
    private void showContent() {
        text.setVisibility(View.VISIBLE);
        // Lets the text scroll inside its own view when it is longer than the space it has.
        text.setMovementMethod(new ScrollingMovementMethod());
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    private void loadAds(Context context) {
        showContent();
        // The adView == null check stops a second pass, after the form reruns consent, from adding
        // another banner; the existing banner keeps the request it first loaded with.
        if (mJsondata.getReklama().getVersbanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        // Unlike the banner, the interstitial is rebuilt on each call, replacing any earlier one
        // with one loaded from the current adRequest.
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            // Loading again right after show starts fetching the next ad with the same request, so
            // a later Prev or Next press can show one too.
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Called first from the config callback and again each time the consent form closes.
     */
    private void requestConsent(final Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        if (mJsondata.getReklama() == null) {
            // A config without an ad section has no ads to ask consent for: the content shows
            // without them.
            showContent();
            return;
        }
        // The consent lookup is keyed on the single publisher id taken from the config's ad
        // section.
        String[] publisherIds = {mJsondata.getReklama().getVerspubid()};
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // Outside the EEA, as the library reports it, the returned status is not looked at
                // and a plain personalized request is built.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                        if (mJsondata.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // The "npa" extra set to "1" asks the ad network for non-personalized
                            // ads.
                            extras.putString("npa", "1");

                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                            loadAds(context);
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            adRequest = new AdRequest.Builder()
                                    .build();
                            loadAds(context);
                        }
                    } else { //unknown
                        // Any other status, such as UNKNOWN, opens the form, and closing it calls
                        // requestConsent again.
                        showConsentForm(context);
                    }
                } else {
                    if (mJsondata.getReklama() != null) {
                        adRequest = new AdRequest.Builder()
                                .build();
                        loadAds(context);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup also falls through to the form, whose close then retries the
                // lookup.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(final Context context) {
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
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The status the form passes in is not read here; requestConsent fetches
                        // the status again and routes on that.
                        requestConsent(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(AAbout.this, errorDescription, Toast.LENGTH_LONG).show();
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

        // show() is not called here but from onConsentFormLoaded, once loading has finished.
        form.load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs for the Prev button too, so both back paths show an interstitial when one has been
        // created.
        showInterstitial();
    }
}
