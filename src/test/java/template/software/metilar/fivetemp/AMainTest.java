/*
 * Checks what AMain shows once the served config arrives: the text, the slider and every button
 * visible, the three slide URLs, one banner view, and one load each of the banner and interstitial
 * ad units. The second test delivers the config twice, from a cached data.json and then from the
 * download. It expects the slides and the banner once, but the interstitial loaded twice.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMainTest {

    private static final List<String> SLIDES = Arrays.asList(
            "http://localhost:8000/fivetemp/slide1.png", "http://localhost:8000/fivetemp/slide2.png",
            "http://localhost:8000/fivetemp/slide3.png");

    /**
     * Once per class is enough, because startServer returns early while the same folder is still
     * served.
     */
    @BeforeClass
    public static void serve() throws Exception {
        Host.startServer();
    }

    @Test
    public void configShowsSlidesBannerAndInterstitial() throws Exception {
        // Resets IData's static flag as for a process that has not saved a download yet, because
        // that flag outlives each Robolectric test.
        Host.newProcess(false);
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        assertTrue(Host.until(() -> main.aviProgress.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, main.text.getVisibility());
        assertEquals(View.VISIBLE, main.layoutSlider.getVisibility());
        for (View button : main.buttonList) assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(SLIDES, Host.slideUrls(main.layoutSlider));
        assertEquals(1, main.layoutAdView.getChildCount());
        assertEquals(Arrays.asList("banner ca-app-pub-0000000000000000/1000000001 loaded, npa=0"), Host.adLogs("banner"));
        assertEquals(1, Host.adLogs("/1000000002 loaded, npa=0").size());
    }

    @Test
    public void configComingTwiceAddsSlidesAndBannerOnce() throws Exception {
        // A new process with a data.json of an earlier one: the cache and the download both come.
        Host.newProcess(false);
        Host.saveConfig(Host.servedConfig());
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        Host.settle();
        assertEquals(SLIDES, Host.slideUrls(main.layoutSlider));
        assertEquals(1, main.layoutAdView.getChildCount());
        assertEquals(2, Host.adLogs("/1000000002 loaded, npa=0").size());
    }
}
