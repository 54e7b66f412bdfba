/*
 * Fetches the first url given to execute on a background thread and reads roughly the first 64K
 * characters of the page. It builds a ContactInfo from the page's og meta tags, with fallbacks to
 * the title tag and the url. onPostExecute hands that result, or null after any exception, to the
 * listener.
 */
package com.obnedor.line2.contacts;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the page of a link off the main thread and reads its preview from the page's meta
 * tags; the listener gets null when the page can't be read.
 */
public final class ContactLookupTask extends AsyncTask<String, Void, ContactInfo> {
    public interface Listener {
        void onLookupFinished(ContactInfo info);
    }

    private final Listener listener;

    public ContactLookupTask(Listener listener) {
        this.listener = listener;
    }

    private static String meta(String html, String property) {
        // Matches only tags whose property or name attribute comes before content, and only the
        // first such tag. property is inserted into the pattern unescaped, so it must contain no
        // regex characters. Returns null when nothing matches.
        Matcher m = Pattern.compile("<meta[^>]+(?:property|name)=\"" + property + "\"[^>]+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : null;
    }

    @Override
    protected ContactInfo doInBackground(String... urls) {
        String url = urls[0].startsWith("http") ? urls[0] : "http://" + urls[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder html = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // The head with the meta tags comes first, so 64 KB is enough.
            while ((line = reader.readLine()) != null && html.length() < 65536) {
                // The size check runs before each append, so the last line kept can take the text
                // past 65536 characters.
                html.append(line).append('\n');
            }
            reader.close();
            Matcher title = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html);
            String name = meta(html.toString(), "og:title");
            Uri uri = Uri.parse(url);
            String site = meta(html.toString(), "og:site_name");
            // name falls back from og:title to the title tag and then to the url, so it is never
            // null. The site falls back to the url's host. The favicon is always assumed to be at
            // /favicon.ico on the same scheme and host.
            return new ContactInfo(name != null ? name : title.find() ? title.group(1) : url,
                    site != null ? site : uri.getHost(),
                    meta(html.toString(), "og:description"),
                    uri.getScheme() + "://" + uri.getHost() + "/favicon.ico",
                    meta(html.toString(), "og:image"));
        } catch (Exception e) {
            // Every failure, from a malformed url to a read error, reaches the listener as null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ContactInfo info) {
        // AsyncTask runs this on the main thread, so the listener may update views directly.
        listener.onLookupFinished(info);
    }
}
