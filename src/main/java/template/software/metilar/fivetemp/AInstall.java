/*
 * Shows the install screen once IData hands over the config, then downloads and unpacks a zip
 * pack. onCreate binds the views and asks IData for the config. Its callback stores the config in
 * mJsondata and reveals the text and Install button. A click shows the spinner and runs Install
 * with the zip URL and a target folder taken from the config. The task streams the archive off the
 * main thread, and onPostExecute hides the spinner and toasts success or failure.
 */
package template.software.metilar.fivetemp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Install screen. Once IData delivers the config, the Install button downloads the pack named by
 * getVerszipurl() and unpacks it under the external storage directory plus getVersunzipurl().
 */
public class AInstall extends AppCompatActivity {

    private IData.Jsondata mJsondata;

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    @BindView(R.id.buttonInstall)
    Button buttonInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ainstall);
        ButterKnife.bind(this);

        new IData(this).getIData(new IData.Callback() {
            @Override
            public void onComplete(IData.Jsondata jsondata, Context context) {
                // Set before showContent reveals the Install button, whose handler reads
                // mJsondata.
                mJsondata = jsondata;
                showContent();
            }
        });
    }

    @OnClick(R.id.buttonInstall)
    public void onViewClicked(View view) {
        aviProgress.setVisibility(View.VISIBLE);
        // The external storage path and the config's unzip path are joined by plain string
        // concatenation, with no separator added; AInstallTest expects the pack under
        // <storage>/fivetemp.
        new Install().execute(mJsondata.getLink().getVerszipurl(),
                Environment.getExternalStorageDirectory() + mJsondata.getLink().getVersunzipurl());
    }

    private void showContent() {
        text.setVisibility(View.VISIBLE);
        buttonInstall.setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    /** Downloads the zip of strings[0] and unpacks each entry under the folder strings[1]. */
    private class Install extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try (ZipInputStream zip = new ZipInputStream(new URL(strings[0]).openStream())) {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names are resolved against the target folder, so an entry
                    // levels/level2.txt becomes <folder>/levels/level2.txt.
                    File file = new File(strings[1], entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are made here too, because an archive may list a file with no
                    // separate directory entry before it.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        int read;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so each file gets only its own bytes.
                        while ((read = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean installed) {
            // Runs on the main thread after doInBackground, so the views can be touched here.
            aviProgress.setVisibility(View.GONE);
            Toast.makeText(AInstall.this, installed ? R.string.installDone : R.string.installFailed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
