/*
 * Checks how IData shares and protects its cached config. In a process with a download due,
 * AInstructions fetches the config and saves it verbatim as data.json. AAbout, opened later, reads
 * that file with no new request in the server log. A served body that is empty or an HTML error
 * page leaves the cached file unchanged, while the screen still leaves its spinner.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IDataTest {

    @Before
    public void serve() throws Exception {
        Host.startServer();
    }

    /**
     * Counts config requests in the python http.server log, which Host redirects to
     * target/config-server.log.
     */
    private static long downloads() throws Exception {
        return Files.readAllLines(new File("target/config-server.log").toPath()).stream()
                .filter(line -> line.contains("GET /fivetemp/unica3.html")).count();
    }

    @Test
    public void downloadIsSavedAndLaterScreensReadIt() throws Exception {
        Host.newProcess(false);
        AInstructions first = Robolectric.buildActivity(AInstructions.class).setup().get();
        assertTrue(Host.until(() -> first.aviProgress.getVisibility() == View.GONE));
        assertEquals(Host.servedConfig(), new String(Files.readAllBytes(new File(first.getFilesDir(), "data.json").toPath())));

        long before = downloads();
        AAbout later = Robolectric.buildActivity(AAbout.class).setup().get();
        Host.settle();
        assertEquals(View.GONE, later.aviProgress.getVisibility());
        assertEquals(before, downloads());
    }

    @Test
    public void bodyThatIsNoConfigKeepsTheCachedOne() throws Exception {
        for (String body : new String[]{"", "<html><body>Service unavailable</body></html>"}) {
            Host.newProcess(false);
            Host.saveConfig(Host.servedConfig());
            // serveConfig restarts the server on target/site, so this body replaces the usual
            // config for this pass.
            Host.serveConfig(body);
            AAbout about = Robolectric.buildActivity(AAbout.class).setup().get();
            Host.settle();
            assertEquals(View.GONE, about.aviProgress.getVisibility());
            assertEquals(Host.servedConfig(), new String(Files.readAllBytes(new File(about.getFilesDir(), "data.json").toPath())));
        }
    }
}
