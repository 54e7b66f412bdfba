/*
 * Stateless static helpers; each builds its result from its arguments alone, except the timestamp,
 * which reads the clock.
 */
package com.obnedor.line2.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text helpers of the lists and players: durations as m:ss, message text as HTML whose
 * emoticons are the images EmoticonImageGetter draws, highlighted phrases and UTC times.
 */
public final class TextFormatUtil {
    private static final String[][] EMOTICONS = {{":)", "happy"}, {":D", "laughing"}, {":(", "sad"},
            {":O", "shock"}, {":P", "silly"}, {";)", "wink"}};

    public static String formatDuration(long seconds) {
        // There is no hour part: 125 seconds gives "2:05" and 3725 gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatNumber(String number) {
        return PhoneNumber.formatNumber(number);
    }

    public static String replaceEmoticons(String text) {
        // Encoding comes first, so characters in the message cannot form tags, while the img tags
        // added next stay intact; null counts as empty. "Hi :)" becomes "Hi <img src="happy"/>".
        String html = TextUtils.htmlEncode(text == null ? "" : text).replace("\n", "<br>");
        for (String[] emoticon : EMOTICONS) {
            html = html.replace(emoticon[0], "<img src=\"" + emoticon[1] + "\"/>");
        }
        return html;
    }

    /**
     * Shows text in the view with every occurrence of phrase in the colour and relative size.
     */
    public static void highlightText(TextView view, String text, String phrase, int color, float size) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty phrase skips the loop; an empty one would otherwise match at the same
        // index forever.
        int start = phrase == null || phrase.isEmpty() ? -1 : text.indexOf(phrase);
        while (start >= 0) {
            int end = start + phrase.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the last match, so matches never overlap: "aa" in
            // "aaaa" marks 0–2 and 2–4. Matching is case-sensitive.
            start = text.indexOf(phrase, end);
        }
        view.setText(spannable);
    }

    public static String getUtcTimestamp() {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared; Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
