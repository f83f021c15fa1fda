/*
 * Covers the screens with no usable config, and with a config that has no ads. With the server
 * stopped, each of the four screens must keep its spinner, hide its content, save no data.json and
 * survive a bind followed by a double unbind. AMain must also ask for permission to write external
 * storage. The second test serves a config with its reklama block cut out. It expects every screen
 * to show its text, with no ad view and no Ads log at all.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import butterknife.ButterKnife;
import butterknife.Unbinder;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void noServer() {
        Host.stopServer();
    }

    /** With no config (the download fails), each screen stays behind its spinner. */
    private static void waitsBehindProgress(Activity screen, int... content) throws Exception {
        Host.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aviProgress).getVisibility());
        for (int id : content) assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        assertFalse(new File(screen.getFilesDir(), "data.json").exists());

        // A second binding on the same activity; unbinding it nulls the fields, which the
        // assertNull checks after each call rely on.
        Unbinder unbinder = ButterKnife.bind(screen);
        unbinder.unbind();
        try {
            unbinder.unbind();
            fail("a second unbind must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void screensBindAndWaitForTheConfig() throws Exception {
        Host.newProcess(false);
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        waitsBehindProgress(main, R.id.text, R.id.layoutSlider, R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext);
        assertNull(main.text);

        AInstructions instructions = Robolectric.buildActivity(AInstructions.class).setup().get();
        waitsBehindProgress(instructions, R.id.text, R.id.image, R.id.buttonPrev, R.id.buttonNext);
        assertNull(instructions.image);

        AAbout about = Robolectric.buildActivity(AAbout.class).setup().get();
        waitsBehindProgress(about, R.id.text, R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext);
        assertNull(about.buttonList);

        AInstall install = Robolectric.buildActivity(AInstall.class).setup().get();
        waitsBehindProgress(install, R.id.text, R.id.buttonInstall);
        assertNull(install.buttonInstall);
    }

    @Test
    public void configWithoutAdsShowsScreensWithoutAds() throws Exception {
        // (?s) lets .*? run across lines, and the lazy match stops at the first }, after the
        // opening brace, so a block like "reklama": {"banner": "x"}, is removed whole.
        Host.serveConfig(Host.servedConfig().replaceAll("(?s)\"reklama\": \\{.*?},", ""));
        try {
            for (Class<? extends Activity> screen : Arrays.asList(AMain.class, AInstructions.class, AAbout.class)) {
                Host.newProcess(false);
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                assertTrue(Host.until(() -> activity.findViewById(R.id.aviProgress).getVisibility() == View.GONE));
                assertEquals(View.VISIBLE, activity.findViewById(R.id.text).getVisibility());
                assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layoutAdView)).getChildCount());
            }
            // An empty part matches every message, so this asserts that the Ads tag logged nothing
            // at all.
            assertTrue(Host.adLogs("").isEmpty());
        } finally {
            // Stops the target/site server whatever the outcome, so the other test still finds no
            // server, whichever test runs first.
            Host.stopServer();
        }
    }
}
