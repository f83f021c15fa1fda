/*
 * Launches AMain as the launcher would, with the served config and a download due, and fails if
 * the config never arrives. It then prints the screen's visible texts and button labels
 * depth-first, followed by the slide URLs and every Ads log line.
 */
package template.software.metilar.fivetemp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test: serves the config, opens AMain in the host
 * (Robolectric) as the launcher would, waits for the config and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host.newProcess(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AMain main = Robolectric.buildActivity(AMain.class, launcher).setup().get();
        assertTrue("the config did not come", Host.until(() -> main.aviProgress.getVisibility() == View.GONE));
        System.out.println("== AMain shows");
        print(main.getWindow().getDecorView());
        for (String url : Host.slideUrls(main.layoutSlider)) System.out.println("slide: " + url);
        System.out.println("== the stand-ins' log");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) System.out.println(item.tag + ": " + item.msg);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Button extends TextView, so buttons are told apart inside this branch; empty texts
            // print nothing.
            if (text.length() > 0) System.out.println((view instanceof Button ? "button: " : "text: ") + text);
        } else if (view instanceof ViewGroup) {
            // Children are printed in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
