package com.obnedor.line2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.database.Message2;
import com.obnedor.line2.util.FileLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OpenLinkClickListener implements View.OnClickListener {
    final ConversationAdapter owner;
    final Message2 item;

    OpenLinkClickListener(ConversationAdapter adapter, Message2 message) {
        this.owner = adapter;
        this.item = message;
    }

    @Override
    public void onClick(View view) {
        try {
            String message = this.item.getText();
            // opens the first word of the message that looks like a URL
            String url = "";
            for (String token : message.split("\\s+")) {
                Pattern pattern = Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)");
                Matcher matcher = pattern.matcher(token);
                // matches() requires the whole token to fit, so a token ending in punctuation
                // outside the allowed path characters, such as example.com! or example.com., is
                // skipped.
                if (matcher.matches()) {
                    url = token;
                    break;
                }
            }
            if (!url.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.owner.fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FileLogger.logThrowable("ConversationFragment No activity found to handle view image intent", e);
        }
    }
}
