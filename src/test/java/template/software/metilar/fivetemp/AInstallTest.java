/*
 * Drives the install screen against the local config server. Setup starts a fresh process and
 * waits until the config reveals the Install button. One test unpacks the served pack and checks
 * its files and the success toast. The other stops the server first, so only the zip download
 * fails.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AInstallTest {

    private AInstall install;

    @Before
    public void open() throws Exception {
        Host.startServer();
        Host.newProcess(false);
        install = Robolectric.buildActivity(AInstall.class).setup().get();
        // Polls with the main looper running, since the config comes from the server
        // asynchronously.
        assertTrue(Host.until(() -> install.buttonInstall.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, install.aviProgress.getVisibility());
    }

    @Test
    public void installUnpacksThePackUnderExternalStorage() throws Exception {
        install.buttonInstall.performClick();
        Host.settle();
        File folder = new File(Environment.getExternalStorageDirectory(), "fivetemp");
        assertEquals("The pack: two levels.\n", new String(Files.readAllBytes(new File(folder, "readme.txt").toPath())));
        assertTrue(new File(folder, "levels/level2.txt").isFile());
        assertEquals("The pack is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // The config already came during setup, so stopping the server now fails only the pack
        // download.
        Host.stopServer();
        install.buttonInstall.performClick();
        Host.settle();
        // The stream fails before any entry is read, so not even the folder is created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "fivetemp").exists());
        assertEquals("The pack could not be installed", ShadowToast.getTextOfLatestToast());
    }
}
