/*
 * Runs the main screen, where a spinner covers an image slider, scrolling text and four buttons
 * until IData delivers the config. The slides are then added once, and the consent and ad flow
 * runs. onCreate asks for storage write access and starts the IData load. The callback stores
 * mJsondata, fills the slider from three image URLs and calls requestConsentInfo. That method
 * leads to showContent, to loadAds or to the consent form, and closing the form reruns it. Buttons
 * open the instructions, about and policy screens, and the first three also show any interstitial
 * that has been built.
 */
package template.software.metilar.fivetemp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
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

public class AMain extends AppCompatActivity {

    /**
     * Config from IData; it is null until onComplete runs and is read by the slider, consent and
     * ad steps as well as the policy button.
     */
    private IData.Jsondata mJsondata;
    /**
     * Ensures addSlides runs at most once, even if onComplete is delivered more than once.
     * Otherwise slides would be added again.
     */
    private Boolean slidesPending = true;
    private InterstitialAd mInterstitialAd;
    private ConsentForm form;
    /**
     * Set on the first consent-form error and never cleared, so each activity instance retries the
     * form at most once.
     */
    private Boolean formRetried = false;
    /**
     * Set by whichever consent branch applies, and reused for the banner, every interstitial load
     * and each reload after a show.
     */
    private AdRequest adRequest;
    /**
     * Checked in loadAds so that a rerun of the consent flow does not add a second banner.
     */
    private AdView adView;

    @BindView(R.id.layoutSlider)
    SliderLayout layoutSlider;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    /**
     * Instructions, About, Policy and Next in that order; showContent reveals each one.
     */
    @BindViews({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext})
    List<Button> buttonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.amain);
        ButterKnife.bind(this);

        // Storage write access is requested with request code 1 if not already granted; the
        // request is asynchronous, and the data load below does not wait for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // The callback both fills the slider and starts the consent flow, so both need the config
        // first.
        IData iData = new IData(this);
        iData.getIData(new IData.Callback() {
            @Override
            public void onComplete(IData.Jsondata jsondata, Context context) {
                mJsondata = jsondata;
                // The flag is cleared before addSlides so a repeated callback skips it.
                if (slidesPending) {
                    slidesPending = false;
                    addSlides();
                }
                // Unlike addSlides, this runs on every delivery.
                requestConsentInfo(AMain.this);
            }
        });
    }

    @OnClick({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonNext, R.id.buttonPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonInstructions:
                // Instructions and Next both open AInstructions; each case starts the screen first
                // and then shows any interstitial on top.
                startActivity(new Intent(this, AInstructions.class));
                showInterstitial();
                break;
            case R.id.buttonAbout:
                startActivity(new Intent(this, AAbout.class));
                showInterstitial();
                break;
            case R.id.buttonNext:
                startActivity(new Intent(this, AInstructions.class));
                showInterstitial();
                break;
            case R.id.buttonPolicy:
                // The link is read from mJsondata, which is set in onComplete; the chooser is
                // titled with the buttonPolicy string, and no interstitial is shown here.
                Uri uriUrl = Uri.parse(mJsondata.getLink().getVerspolicyurl());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(Intent.createChooser(launchBrowser, getResources().getString(R.string.buttonPolicy)));
                break;
        }
    }

    private void showContent() {
        text.setVisibility(View.VISIBLE);
        // A scrolling movement method lets long text scroll inside the TextView's bounds.
        text.setMovementMethod(new ScrollingMovementMethod());
        layoutSlider.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    private void addSlides() {
        // Exactly three slides, one per configured image URL, in the order 1, 2, 3.
        String[] imageUrls = {mJsondata.getRes().getVersimg1(),
                mJsondata.getRes().getVersimg2(),
                mJsondata.getRes().getVersimg3()};
        for (String imageUrl : imageUrls) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(imageUrl).setScaleType(BaseSliderView.ScaleType.Fit);
            // The transformer and indicator are set again on each pass with the same presets, so
            // the result is the same as setting them once.
            layoutSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
            layoutSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            layoutSlider.addSlider(textSliderView);
        }
        // Auto-cycling starts only after all three slides have been added.
        layoutSlider.startAutoCycle();
    }

    /**
     * Reached only with a non-null ad section and adRequest already set, and it reveals the
     * content before any ad loads.
     */
    private void loadAds(Context context) {
        showContent();
        // The banner is created once, on the first call that has a banner unit id; a null id skips
        // the banner.
        if (mJsondata.getReklama().getVersbanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mJsondata.getReklama().getVersbanner());
            // The banner keeps the adRequest that was current when it was created.
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        // The interstitial is rebuilt on every call and replaces any earlier one; a null id leaves
        // the previous value in place.
        if (mJsondata.getReklama().getVersinterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mJsondata.getReklama().getVersinterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * No-op until loadAds has built an interstitial. After showing, the next one is loaded at once
     * with the same request.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Consent flow. Outside the EEA, or with PERSONALIZED or NON_PERSONALIZED status, it sets
     * adRequest and calls loadAds. With any other status in the EEA it shows the form, whose close
     * handler calls this method again.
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
        // Requests are tagged as not coming from users under the age of consent before the fetch.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Stores the fetched status, so later reads from the SDK return it.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // Only EEA or unknown locations need a choice; elsewhere a plain request is built.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mJsondata.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // npa=1 tells the AdMob adapter to serve non-personalized ads.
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
                // When the fetch fails the form is shown whatever the location.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(final Context context) {
        // A malformed policy link leaves privacyUrl null and only prints the stack trace.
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
                        // Reads the field, so it shows the most recently built form, including a
                        // form rebuilt by the retry.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The status reported by the form is not used directly: rerunning the
                        // check lets the branches above decide, and a result that is still UNKNOWN
                        // shows the form again.
                        requestConsentInfo(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(AMain.this, errorDescription, Toast.LENGTH_LONG).show();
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
        // Loading is asynchronous; showing waits for onConsentFormLoaded.
        form.load();
    }
}
