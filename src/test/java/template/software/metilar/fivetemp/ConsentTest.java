/*
 * Runs the screens under German locale qualifiers and checks the consent flow. With status
 * UNKNOWN, each of AMain, AInstructions and AAbout shows the form over its spinner and loads
 * non-personalized ads after the negative button. The positive button gives a personalized banner,
 * and a stored status skips the form. Two tests start from a cached config with no download due.
 * In one, the publisher id is removed and the form still shows despite a stored status. In the
 * other, the privacy URL cannot be built, so the form error is toasted twice per screen before the
 * looper goes idle.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** In the EEA: the consent form decides the ads unless a status is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ConsentTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.newProcess(false);
    }

    private static void storeStatus(ConsentStatus status) {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Host.settle();
        return activity;
    }

    @Test
    public void formChoiceLoadsAdsOnEachScreen() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(AMain.class, AInstructions.class, AAbout.class)) {
            // Reset on each pass, because the previous screen's click stored NON_PERSONALIZED,
            // which would skip the form.
            storeStatus(ConsentStatus.UNKNOWN);
            // Ads log lines pile up across the loop, so the check is made against this baseline.
            int banners = Host.adLogs("npa=1").size();
            Activity activity = open(screen);
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(form.isShowing());
            assertEquals("Privacy policy: http://localhost:8000/fivetemp/policy.html", shadowOf(form).getMessage().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.aviProgress).getVisibility());

            form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Host.settle();
            assertEquals(View.GONE, activity.findViewById(R.id.aviProgress).getVisibility());
            // The non-personalized choice adds two ad loads with npa=1 on each screen.
            assertEquals(banners + 2, Host.adLogs("npa=1").size());
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layoutAdView)).getChildCount());
        }
        storeStatus(ConsentStatus.UNKNOWN);
        open(AMain.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Counts only npa=0 loads, so the loop's non-personalized banners do not match.
        assertEquals(1, Host.adLogs("/1000000001 loaded, npa=0").size());
    }

    @Test
    public void storedStatusSkipsTheForm() throws Exception {
        storeStatus(ConsentStatus.NON_PERSONALIZED);
        AAbout about = (AAbout) open(AAbout.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, about.text.getVisibility());
        assertEquals(2, Host.adLogs("npa=1").size());
    }

    @Test
    public void failedUpdateShowsTheForm() throws Exception {
        // A cached config with no publisher id, read by a later screen of the process.
        Host.newProcess(true);
        // Without the publisher id, the stored PERSONALIZED status is not used: the form still
        // shows and the content stays hidden.
        Host.saveConfig(Host.servedConfig().replace("pub-0000000000000000", ""));
        storeStatus(ConsentStatus.PERSONALIZED);
        AInstructions instructions = (AInstructions) open(AInstructions.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, instructions.aviProgress.getVisibility());
    }

    @Test
    public void formErrorToastsAndIsRetriedOnce() throws Exception {
        Host.newProcess(true);
        Host.saveConfig(Host.servedConfig());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (Class<? extends Activity> screen : Arrays.asList(AMain.class, AInstructions.class, AAbout.class)) {
            int toasts = ShadowToast.shownToastCount();
            Robolectric.buildActivity(screen).create();
            // With no valid server the privacy URL cannot be made, and each form fails to load.
            IData.server = "nowhere";
            // At most 30 tasks, so a form that kept retrying would leave the looper busy and fail
            // the assert below instead of hanging.
            for (int i = 0; i < 30 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            assertTrue(looper.isIdle());
            assertEquals("No privacy policy URL", ShadowToast.getTextOfLatestToast());
            // Two toasts per screen: the first load error and one retry.
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        }
    }
}
