/*
 * Loads an app configuration as JSON, serving a copy cached in private storage right away and
 * refreshing it from the server in the background. getIData starts a DownloadData task while the
 * static update flag is set, then reads data.json and passes its parsed Jsondata to the callback.
 * When the download succeeds, onPostExecute stores the raw body through setIData, which clears the
 * flag, and calls the same callback again. The nested classes mirror the JSON shape for Gson, and
 * several getters put the static server string in front of stored paths.
 */
package template.software.metilar.fivetemp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class IData {

    /**
     * Base server address from resources. Each constructor sets it and the Link and Res getters
     * read it, so it stays null until an IData has been built.
     */
    public static String server;

    private Activity activity;
    /**
     * Static, so it is shared by all instances: once one download has been cached, later getIData
     * calls in the same process skip the network.
     */
    private static Boolean update = true;

    IData(Activity activity) {
        IData.server = activity.getResources().getString(R.string.server);
        this.activity = activity;
    }

    /**
     * The callback can run twice, first with the cached copy and then with the download, or not at
     * all. When this is called on the main thread, the cached result comes first, because
     * onPostExecute cannot run until this method returns.
     */
    public void getIData(Callback callback) {
        if (update)
            new DownloadData(callback).execute();

        // A missing file or a read error delivers nothing. So does empty content, which Gson
        // parses to null, making the field access below throw into the catch.
        try {
            FileInputStream fis = activity.openFileInput("data.json");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined without them; the JSON
                // parse does not need them.
                sb.append(line);
            }
            bufferedReader.close();
            String jsonString = sb.toString();
            Gson gson = new Gson();
            Json json = gson.fromJson(jsonString, Json.class);
            callback.onComplete(json.jsondata,activity);
        } catch (Exception ignored) {
        }
    }

    private void setIData(String json) {
        try {
            FileOutputStream fos = activity.openFileOutput("data.json", Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
            // Cleared only after the write succeeds, so a failed write leaves the next getIData
            // call to download again.
            update = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches the config body on a background thread and returns it as text, or null on any
     * failure.
     */
    private class DownloadData extends AsyncTask<String, String, String> {
        private final Callback callback;
        DownloadData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                BufferedReader read = null;
                try {
                    // The address is the server, a slash, the app id, then /unica3.html; for
                    // server S and id A that gives S/A/unica3.html.
                    String configUrl = activity.getResources().getString(R.string.server) + "/";
                    configUrl += activity.getResources().getString(R.string.id_app) + "/unica3.html";
                    URL url = new URL(configUrl);
                    read = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuilder result = new StringBuilder();
                    char[] buffer = new char[1024];
                    int bytesRead;
                    // Appends only the chars actually read in each 1024-char chunk, so a short
                    // final chunk adds no leftover buffer contents.
                    while ((bytesRead = read.read(buffer)) != -1) {
                        result.append(buffer, 0, bytesRead);
                    }
                    return result.toString();
                } finally {
                    if (read != null)
                        read.close();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            if (json != null) {
                try {
                    Gson gson = new Gson();
                    Json jsonData = gson.fromJson(json, Json.class);
                    // Only a body that parses to a config is cached and handed on; any other body
                    // (empty, an error page) is dropped like a failed download.
                    if (jsonData != null && jsonData.jsondata != null) {
                        setIData(json);
                        callback.onComplete(jsonData.jsondata,activity);
                    }
                } catch (JsonSyntaxException ignored) {
                }
            }
        }
    }

    /**
     * Receives the parsed configuration together with the activity as its context.
     */
    interface Callback {
        void onComplete(Jsondata jsondata, Context context);
    }

    /**
     * Field names here and in the classes below must match the JSON keys, since Gson maps them by
     * name.
     */
    class Json {
        private Jsondata jsondata;

        public Jsondata getJsondata() {
            return jsondata;
        }
    }

    class Jsondata {
        private Reklama reklama;
        private Link link;
        private Razrab razrab;
        private Res res;

        public Res getRes() {
            return res;
        }

        public Razrab getRazrab() {
            return razrab;
        }

        public Link getLink() {
            return link;
        }

        public Reklama getReklama() {
            return reklama;
        }
    }

    class Reklama {

        private String versbanner;
        private String versinterstetial;
        private String versreward;
        private String verspubid;

        public String getVersreward() {
            return versreward;
        }

        public String getVersinterstetial() {
            return versinterstetial;
        }

        public String getVersbanner() {
            return versbanner;
        }

        public String getVerspubid() {
            return verspubid;
        }
    }

    class Link {
        private String verszipurl;
        private String versunzipurl;
        private String verspolicyurl;
        private String versbonuxzipurl;

        /**
         * The stored path is appended with no separator added: server S and path /a.zip give
         * S/a.zip, and a missing path gives S followed by null.
         */
        public String getVerszipurl() {
            return IData.server + this.verszipurl;
        }

        /**
         * Unlike the other link getters, this value is returned as stored, without the server
         * prefix.
         */
        public String getVersunzipurl() {
            return versunzipurl;
        }

        public String getVerspolicyurl() {
            return IData.server + this.verspolicyurl;
        }

        public String getVersbonuxzipurl() {
            return IData.server + this.versbonuxzipurl;
        }
    }

    class Razrab {
        private String versemail;

        public String getVersemail() {
            return versemail;
        }
    }

    class Res {
        private String versimg1;
        private String versimg2;
        private String versimgbonus;
        private String versimg3;

        public String getVersimg2() {
            return IData.server + this.versimg2;
        }

        public String getVersimg1() {
            return IData.server + this.versimg1;
        }

        public String getVersimgbonus() {
            return IData.server + this.versimgbonus;
        }

        public String getVersimg3() {
            return IData.server + this.versimg3;
        }
    }
}
