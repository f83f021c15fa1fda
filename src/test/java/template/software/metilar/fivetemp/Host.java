package template.software.metilar.fivetemp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests and Start need of the host: the config server's stand-in and the main thread. */
final class Host {

    private static Process server;
    private static File served;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(Host::stopServer));
    }

    private Host() {
    }

    static void startServer() throws Exception {
        startServer(new File("stubs/server"));
    }

    /** Serves the folder on the `server` string's port with python3 -m http.server. */
    static void startServer(File directory) throws Exception {
        if (server != null && server.isAlive() && directory.equals(served)) return;
        stopServer();
        served = directory;
        server = new ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1",
                "--directory", directory.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/config-server.log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 8000)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    static void stopServer() {
        if (server == null) return;
        server.destroy();
        try {
            server.waitFor();
        } catch (InterruptedException ignored) {
        }
        server = null;
    }

    /**
     * Each Robolectric test is a new process for the app, but IData's static flag outlives it:
     * set it as a process that has (or has not yet) saved a download would have it.
     */
    static void newProcess(boolean downloaded) throws Exception {
        Field update = IData.class.getDeclaredField("update");
        update.setAccessible(true);
        update.set(null, !downloaded);
    }

    /** Leaves a config in data.json, where IData keeps its download. */
    static void saveConfig(String json) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("data.json", 0)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Serves this body as the config, in place of stubs/server's. */
    static void serveConfig(String body) throws Exception {
        File config = new File("target/site/fivetemp/unica3.html");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), body.getBytes(StandardCharsets.UTF_8));
        startServer(config.getParentFile().getParentFile());
    }

    static String servedConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/fivetemp/unica3.html")), StandardCharsets.UTF_8);
    }

    /** Waits until the AsyncTasks started so far are done, then runs what they posted. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> adLogs(String part) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains(part)) lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main thread until the condition holds: AsyncTasks work on real threads. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static List<String> slideUrls(SliderLayout slider) {
        ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        SliderAdapter adapter = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) urls.add(adapter.getSliderView(i).getUrl());
        return urls;
    }
}
