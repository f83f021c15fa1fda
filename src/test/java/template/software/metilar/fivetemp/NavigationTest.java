/*
 * Walks the buttons of AMain, AInstructions and AAbout with the served config. open waits for each
 * screen's spinner to go. click checks that each navigation shows exactly one more interstitial,
 * then returns the intent it started. The policy and share buttons are checked through the chooser
 * intents they start instead, and Prev is expected to finish the screen.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @BeforeClass
    public static void serve() throws Exception {
        Host.startServer();
    }

    /**
     * Each test starts as a process with a download due, so every screen fetches the config again.
     */
    @Before
    public void setUp() throws Exception {
        Host.newProcess(false);
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        assertTrue(Host.until(() -> activity.findViewById(R.id.aviProgress).getVisibility() == View.GONE));
        return activity;
    }

    /** Clicks the button and returns what it started; each navigation shows an interstitial. */
    private static Intent click(Activity activity, int button) throws Exception {
        int shown = Host.adLogs(" shown").size();
        activity.findViewById(button).performClick();
        Host.settle();
        assertEquals(shown + 1, Host.adLogs(" shown").size());
        // Pops the oldest started intent from the shadow's queue, so repeated clicks each see
        // their own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainButtonsOpenScreensAndPolicy() throws Exception {
        AMain main = open(AMain.class);
        assertEquals(AInstructions.class.getName(), click(main, R.id.buttonInstructions).getComponent().getClassName());
        assertEquals(AAbout.class.getName(), click(main, R.id.buttonAbout).getComponent().getClassName());
        assertEquals(AInstructions.class.getName(), click(main, R.id.buttonNext).getComponent().getClassName());

        // Not sent through click, so no interstitial is required for the policy link.
        main.findViewById(R.id.buttonPolicy).performClick();
        Host.settle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The browser intent sits inside the chooser as EXTRA_INTENT.
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8000/fivetemp/policy.html", browser.getDataString());
    }

    @Test
    public void instructionsNextOpensInstallAndPrevGoesBack() throws Exception {
        AInstructions instructions = open(AInstructions.class);
        assertEquals(View.VISIBLE, instructions.image.getVisibility());
        assertEquals(AInstall.class.getName(), click(instructions, R.id.buttonNext).getComponent().getClassName());
        // Only the interstitial and the finishing are checked for Prev.
        click(instructions, R.id.buttonPrev);
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void aboutSharesTheStoreLinkAndNavigates() throws Exception {
        AAbout about = open(AAbout.class);
        about.findViewById(R.id.buttonShare).performClick();
        Host.settle();
        // The share intent is wrapped in a chooser, like the policy link.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Five Templates: https://play.google.com/store/apps/details?id=template.software.metilar.fivetemp",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AInstructions.class.getName(), click(about, R.id.buttonNext).getComponent().getClassName());
        click(about, R.id.buttonPrev);
        assertTrue(about.isFinishing());
    }
}
