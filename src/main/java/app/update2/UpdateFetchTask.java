/*
 * Downloads update metadata over HTTP in the background and reports the outcome on the main
 * thread. doInBackground reads the whole response and parses it with Gson into UpdateMetadata,
 * setting loaded only when parsing succeeds. onPostExecute then reads loaded and metadata: on
 * success it hands the metadata to the PreferenceStore and calls onSuccess; otherwise it resets
 * the store and calls onFailure. An AsyncTask instance can be executed only once.
 */
package app.update2;

import app.logging.LogConfig;
import app.update.PreferenceStore;
import app.update.UpdateMetadata;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateFetchTask extends AsyncTask<Void, Void, Void> {
    private final UpdateCallback callback;
    private final PreferenceStore updateChecker;
    private UpdateMetadata metadata;
    private boolean loaded;
    private final Activity activity;
    private final Boolean force;

    public UpdateFetchTask(PreferenceStore updateChecker, UpdateCallback callback, Activity activity, boolean force) {
        super();
        this.updateChecker = updateChecker;
        this.activity = activity;
        this.force = force;
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(Void... args) {
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            // The request goes to whatever string LogConfig.packageName holds. A malformed value
            // throws MalformedURLException, which is an IOException, so it takes the failure path.
            URL url = new URL(LogConfig.packageName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, so the response's line breaks are dropped
            // before parsing.
            while ((line = reader.readLine()) != null)
                sb.append(line);
            // An empty body counts as a failure, the same as a network error.
            if (sb.length() > 0) {
                try {
                    metadata = (UpdateMetadata) new Gson().fromJson(sb.toString(), UpdateMetadata.class);
                    this.loaded = true;
                } catch (Exception parseError) {
                    LogConfig.logByLevel(3, "Failed to parse metadata file." + LogConfig.packageName);
                    parseError.printStackTrace();
                    metadata = null;
                    this.loaded = false;
                }
            } else {
                LogConfig.logByLevel(3, "Failed to fetch update details at " + LogConfig.packageName);
                metadata = null;
                this.loaded = false;
            }
        } catch (IOException exp) {
            LogConfig.logByLevel(3, "Failed to fetch update details at " + LogConfig.packageName);
            exp.printStackTrace();
            exp.getMessage();
            this.loaded = false;
        } finally {
            if (connection != null)
                connection.disconnect();
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }

        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns, so both callbacks may work with
        // the activity.
        if (loaded) {
            updateChecker.onUpdateFound(metadata, activity, force);

            callback.onSuccess();
        } else {
            updateChecker.resetUpdate(activity, force);
            callback.onFailure();
        }
    }
}
