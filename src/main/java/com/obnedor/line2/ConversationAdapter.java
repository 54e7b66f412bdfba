/*
 * Turns the messages of the fragment's conversation into list rows, choosing one of four row kinds
 * per message: a media row with caption text, a bare media row, a link row and a plain text
 * bubble. getItemViewType reports the same four kinds along similar lines, so the list recycles
 * views of the right kind, and getView picks the view class, reusing convertView only when its
 * class matches. Every row reads shared fragment state (primaryRecipient, highlightedPosition,
 * updatedMessageIds, maxImageWidth) and the adapter's hiddenIds. getCount returns a count cached
 * at construction and changed only by refreshCount.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Message2;
import app.ui.AppStyles;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.FileDownloader;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;
import app.theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

final class ConversationAdapter extends BaseAdapter {
    /**
     * Source of the conversation, display settings and click targets; it must already hold a
     * non-null conversation when the adapter is built, since the constructor reads its message
     * count.
     */
    final ConversationFragment fragment;
    /**
     * Count returned by getCount, set only in the constructor and in refreshCount, so messages
     * added to the conversation stay out of the list until refreshCount runs.
     */
    private int itemCount = 0;
    /**
     * Ids of messages whose rows are set to GONE (visibility 8) rather than removed, so positions
     * and the count stay unchanged. hideItem adds without checking for duplicates and showItem
     * removes one occurrence, so an id hidden twice needs two showItem calls.
     */
    private final ArrayList<Long> hiddenIds = new ArrayList();

    /**
     * Binds an attachment row. A recycled view is reused only when it is already a
     * MediaMessageView. The timestamp flag is accepted but not read here.
     */
    private MediaMessageView bindMessageView(int position, View convertView, ViewGroup parent, Message2 message, boolean timestamp) {
        Context context;
        MediaMessageView item;
        // A new row is created when there is nothing to recycle or the recycled view is another
        // class; the parent's context is preferred and the activity is the fallback.
        if ((convertView == null) || (!(convertView instanceof MediaMessageView))) {
            ConversationFragment owner = this.fragment;
            if ((parent != null) && (parent.getContext() != null)) {
                context = parent.getContext();
            } else {
                context = owner.requireActivity();
            }
            item = new MediaMessageView(owner, context);
        } else {
            item = (MediaMessageView) convertView;
        }
        if (this.hiddenIds.contains(Long.valueOf(message.getId()))) {
            item.setVisibility(8);
        } else {
            item.setVisibility(0);
        }
        // The highlighted row gets a theme drawable behind the image, inset 4dp on every side.
        // Other rows clear both, so a recycled view that was highlighted does not keep them.
        if (this.fragment.highlightedPosition == position) {
            item.imageView.setBackground(ThemeManager.getCurrentTheme().getDrawable(2131165652));
            item.imageView.setPadding(AppStyles.dpToPx(item.getContext(), 4.0F), AppStyles.dpToPx(item.getContext(), 4.0F), AppStyles.dpToPx(item.getContext(), 4.0F), AppStyles.dpToPx(item.getContext(), 4.0F));
        } else {
            item.imageView.setBackground(null);
            item.imageView.setPadding(0, 0, 0, 0);
        }
        item.setTimestamp(message.getId());
        item.setTitle(formatTime(message.getDate()));
        // Alignment 1 when the sender is the conversation's primary recipient, 0 otherwise.
        if (message.getSender().equals(this.fragment.primaryRecipient)) {
            item.setAlignment(1);
        } else {
            item.setAlignment(0);
        }
        item.showProgress();
        File messageFile = message.getAttachmentFile();
        if (messageFile.exists()) {
            View.OnClickListener listener;
            View.OnLongClickListener longClickListener;
            if (message.getMimeType().contains("image")) {
                boolean isGif = message.getMimeType().contains("gif");
                BitmapFactory.Options sizingOptions = new BitmapFactory.Options();
                sizingOptions.inJustDecodeBounds = true;
                // This first decode reads only the bounds (inJustDecodeBounds), so no pixels are
                // allocated while measuring.
                BitmapFactory.decodeFile(messageFile.getAbsolutePath(), sizingOptions);
                float maxImageSize = this.fragment.maxImageWidth;
                // Integer sample factor from the width ratio. BitmapFactory treats values of 1 or
                // less as 1 and rounds larger ones down to a power of two. Example: outWidth 2000
                // with maxImageWidth 480 gives 4, which decodes a bitmap 500 pixels wide.
                int scaleFactor = sizingOptions.outWidth / this.fragment.maxImageWidth;
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = scaleFactor;
                Bitmap bmp = BitmapFactory.decodeFile(messageFile.getAbsolutePath(), decodeOptions);
                if (bmp != null) {
                    float downScale = 1.0f;
                    // Fits the larger side into maxImageSize and keeps the aspect ratio.
                    // Continuing the example, a 500x375 bitmap gives downScale max(1.04, 0.78) =
                    // 1.04 and shows at 480x360. A bitmap already inside the bounds keeps
                    // downScale 1.
                    if ((bmp.getWidth() > maxImageSize) || (bmp.getHeight() > maxImageSize)) {
                        downScale = Math.max(bmp.getWidth() / maxImageSize, bmp.getHeight() / maxImageSize);
                    }
                    item.showImage(bmp, (int) (bmp.getWidth() / downScale), (int) (bmp.getHeight() / downScale), isGif);
                }
                listener = new ConversationItemClickListener(this);
                longClickListener = new ConversationLongClickListener(this, position);
            } else {
                String fileName = messageFile.getName();
                // The extension is the text after the last dot, e.g. pdf from report.pdf, or null
                // when the name has no dot. It picks the type icon together with the MIME type.
                String extension = ((fileName != null) && (fileName.lastIndexOf(".") != -1)) ? fileName.substring(fileName.lastIndexOf(".") + 1) : null;
                Bitmap icon = AttachmentUtils.getTypeIcon(AttachmentUtils.getMediaTypeCode(messageFile, message.getMimeType(), extension));
                if (icon != null) {
                    item.showImage(icon, (int) icon.getWidth(), (int) icon.getHeight(), false);
                }
                listener = new TagClickListener(this);
                longClickListener = new TagLongClickListener(this, position);
            }
            item.setClickHandlers(listener, longClickListener, message);
        } else {
            // When the file is not on disk, ids in updatedMessageIds get a tappable placeholder
            // whose tag carries the message for ActionClickListener. Any other message is queued
            // with FileDownloader under the conversation title, with the fragment passed along.
            if (this.fragment.updatedMessageIds.contains(message.getId())) {
                item.showPlaceholder();
                if (message.getSender().equals(this.fragment.primaryRecipient)) {
                    item.setAlignment(1);
                } else {
                    item.setAlignment(0);
                }
                ActionClickListener action = new ActionClickListener(this, 1);
                item.placeholderLayout.setOnClickListener(action);
                item.placeholderLayout.setTag(message);
            } else {
                FileDownloader.getInstance().enqueue(this.fragment.conversation.getTitle(), message, this.fragment);
            }
        }
        // Group threads (more than two recipients) label messages that are not from the primary
        // recipient, using the contact name or else the formatted number, and show an avatar.
        // Other rows clear both, so recycled views lose them.
        if ((message.getRecipients().size() > 2) && (!message.getSender().equals(this.fragment.primaryRecipient))) {
            String label = ContactResolver.getInstance().getNameForNumber(message.getSender().getE164Number());
            item.setSubtitle(label == null ? message.getSender().getFormattedNumber() : label);
            item.showAvatar(message.getSender());
        } else {
            item.setSubtitle(null);
            item.clearImage();
        }
        return item;
    }

    /**
     * Builds a DateFormat pattern. For any day other than today it starts with M/d/yyyy followed
     * by a comma, then adds k:mm on 24-hour devices or h:mm a otherwise. A message from today at
     * quarter past two therefore shows as 14:15 or as 2:15 PM.
     */
    private CharSequence formatTime(long timestamp) {
        StringBuilder formatBuilder = new StringBuilder();
        if (!DateUtils.isToday(timestamp)) {
            formatBuilder.append("M").append("/").append("d").append("/");
            formatBuilder.append("yyyy");
            formatBuilder.append(", ");
        }
        if (DateFormat.is24HourFormat(this.fragment.requireActivity())) {
            formatBuilder.append("k");
            formatBuilder.append(":");
            formatBuilder.append("mm");
        } else {
            formatBuilder.append("h").append(":").append("mm").append(" ");
            formatBuilder.append("a");
        }
        return DateFormat.format(formatBuilder.toString(), timestamp);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context;
        // Lazily reloads the conversation. If it is still null, the activity is finished and an
        // empty view is returned.
        if (this.fragment.conversation == null) {
            this.fragment.conversation = CommDatabase.getInstance().getConversation(this.fragment.conversationId);
            if (this.fragment.conversation == null) {
                Toast.makeText(this.fragment.requireActivity(), "Something went wrong please try again later", 1).show();
                this.fragment.requireActivity().finish();
                return new View(this.fragment.requireActivity());
            }
        }
        Message2 message = this.fragment.conversation.messageAt(position);
        // The first row always shows a timestamp. Later rows show one only when more than 180000
        // ms (three minutes) passed since the previous message: 181 seconds apart shows it, 179
        // seconds hides it. A null previous message also hides it.
        boolean showTimestamp = true;
        if (position > 0) {
            Message2 previousMessage = this.fragment.conversation.messageAt(position - 1);
            if ((previousMessage != null) && (message.getDate() - previousMessage.getDate() > 180000L)) {
                showTimestamp = true;
            } else {
                showTimestamp = false;
            }
        }
        // A message with a MIME type is an attachment. With non-empty text it uses a
        // TimestampMessageView that also shows the caption; without text it gets the plain
        // attachment row.
        if (message.getMimeType() != null) {
            if ((message.getText() != null) && (message.getText().length() != 0)) {
                TimestampMessageView timestamptMessageView;
                if ((convertView == null) || (!(convertView instanceof TimestampMessageView))) {
                    ConversationFragment owner = this.fragment;
                    if ((parent != null) && (parent.getContext() != null)) {
                        context = parent.getContext();
                    } else {
                        context = owner.requireActivity();
                    }
                    timestamptMessageView = new TimestampMessageView(owner, context);
                } else {
                    timestamptMessageView = (TimestampMessageView) convertView;
                }
                if (this.hiddenIds.contains(Long.valueOf(message.getId()))) {
                    timestamptMessageView.setVisibility(8);
                } else {
                    timestamptMessageView.setVisibility(0);
                }
                timestamptMessageView.setTimestamp(message.getId());
                // Fills in the attachment part. The returned view is discarded, so the binding
                // reaches timestamptMessageView only when it passes bindMessageView's
                // MediaMessageView check.
                bindMessageView(position, timestamptMessageView, parent, message, showTimestamp);
                timestamptMessageView.setMessageText(message.getText());
                return timestamptMessageView;
            }
            return bindMessageView(position, convertView, parent, message, showTimestamp);
        }
        boolean linkFound = false;
        String messageText = message.getText();
        if (messageText.contains("http://") || messageText.contains("https://")) {
            String[] split = messageText.split("\\s+");
            int length = split.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String item = split[i];
                if (Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)").matcher(item).matches()) {
                    linkFound = true;
                    break;
                }
                i++;
            }
        }
        if (linkFound) {
            ConversationItemView view;
            if ((convertView == null) || (!(convertView instanceof ConversationItemView))) {
                ConversationFragment owner = this.fragment;
                if ((parent != null) && (parent.getContext() != null)) {
                    context = parent.getContext();
                } else {
                    context = owner.requireActivity();
                }
                view = new ConversationItemView(owner, context);
            } else {
                view = (ConversationItemView) convertView;
            }
            if (this.hiddenIds.contains(message.getId())) {
                view.setVisibility(8);
            } else {
                view.setVisibility(0);
            }
            if (showTimestamp) {
                view.setTitle(formatTime(message.getDate()));
            } else {
                view.hideTitle();
            }
            // First word of the message that looks like a URL
            String url = "";
            for (String item : message.getText().split("\\s+")) {
                if (Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)").matcher(item).matches()) {
                    url = item;
                    break;
                }
            }
            // Only the first matching word becomes the url, and the full text still shows as
            // secondary text.
            view.bindContact(url, message.getId());
            view.setSecondaryText(message.getText());
            OpenLinkClickListener openListener = new OpenLinkClickListener(this, message);
            MessageLongClickListener longListener = new MessageLongClickListener(this, message, position, view);
            view.rootView.setOnClickListener(openListener);
            view.rootView.setOnLongClickListener(longListener);
            view.setFaded(this.fragment.highlightedPosition == position);
            if (message.getSender().equals(this.fragment.primaryRecipient)) {
                view.setAlignment(1);
            } else {
                view.setAlignment(0);
            }
            // Same group-thread rule as attachment rows, but the avatar drawable comes from the
            // fragment's participantMarkers map, keyed by sender.
            if ((message.getRecipients().size() > 2) && (!message.getSender().equals(this.fragment.primaryRecipient))) {
                String label = ContactResolver.getInstance().getNameForNumber(message.getSender().getE164Number());
                view.setSubtitle(label == null ? message.getSender().getFormattedNumber() : label);
                PhoneNumber sender = message.getSender();
                view.iconView.setImageDrawable((Drawable) view.fragment.participantMarkers.get(sender));
                // Sender's avatar on the left, the bubble laid out beside and below it
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
                iconParams.setMargins(AppStyles.dpToPx(view.getContext(), 8.0F), 0, 0, 0);
                // Rule 9 pins the icon to the parent's left edge and rule 6 lines its top up with
                // another view. The bubble uses rule 1 (right of) and rule 3 (below).
                iconParams.addRule(9);
                iconParams.addRule(6, 219849);
                view.iconView.setLayoutParams(iconParams);
                view.iconView.setVisibility(0);
                RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(-2, -2);
                bubbleParams.addRule(1, 68745);
                bubbleParams.addRule(3, 32147);
                bubbleParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bubbleParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bubbleParams.setMargins(0, AppStyles.dpToPx(view.getContext(), 2.0F), AppStyles.dpToPx(view.getContext(), 16.0F),
                        AppStyles.dpToPx(view.getContext(), 6.0F));
                view.rootView.setLayoutParams(bubbleParams);
                return view;
            } else {
                // Rows outside a group thread hide the icon, then run setAlignment again with the
                // view's stored alignment.
                view.setSubtitle(null);
                view.iconView.setImageDrawable(null);
                view.iconView.setVisibility(8);
                view.setAlignment(view.alignment);
                return view;
            }
        } else {
            MessageBubbleView view;
            if ((convertView == null) || (!(convertView instanceof MessageBubbleView))) {
                // Bubbles are always created with the activity as context, unlike the other row
                // kinds.
                view = new MessageBubbleView(this.fragment, this.fragment.requireActivity());
            } else {
                view = (MessageBubbleView) convertView;
            }
            if (this.hiddenIds.contains(message.getId())) {
                view.setVisibility(8);
            } else {
                view.setVisibility(0);
            }
            view.setMessageId(message.getId());
            if (showTimestamp) {
                view.setTitle(formatTime(message.getDate()));
            } else {
                view.hideTitle();
            }
            CharSequence text;
            // Emoticon codes are turned into HTML and rendered through the fragment's imageGetter,
            // which supplies the inline images.
            if (message.hasEmoticon()) {
                text = Html.fromHtml(TextFormatUtil.replaceEmoticons(message.getText()), this.fragment.imageGetter, null);
            } else {
                text = message.getText();
            }
            view.setText(text);
            if (message.getSender().equals(this.fragment.primaryRecipient)) {
                view.setAlignment(1);
            } else {
                view.setAlignment(0);
            }
            if ((message.getRecipients().size() > 2) && (!message.getSender().equals(this.fragment.primaryRecipient))) {
                String label = ContactResolver.getInstance().getNameForNumber(message.getSender().getE164Number());
                view.setSubtitle(label == null ? message.getSender().getFormattedNumber() : label);
                view.setStatusIcon(message.getSender());
                return view;
            } else {
                view.setSubtitle(null);
                view.iconView.setImageDrawable(null);
                view.iconView.setVisibility(8);
                view.setAlignment(view.alignment);
                return view;
            }
        }
    }

    public ConversationAdapter(ConversationFragment fragment) {
        this.fragment = fragment;
        this.itemCount = fragment.conversation.messageCount();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only sets visibility at the next getView of that row, because the adapter does not notify
     * the list itself.
     */
    public final void hideItem(long id) {
        this.hiddenIds.add(id);
    }

    public final void showItem(long id) {
        this.hiddenIds.remove(Long.valueOf(id));
    }

    public final void refreshCount() {
        this.itemCount = fragment.conversation.messageCount();
    }

    @Override
    public final int getCount() {
        return this.itemCount;
    }

    @Override
    public final Object getItem(int position) {
        return fragment.conversation.messageAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return fragment.conversation.messageIdAt(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // The type numbers follow getView's branches: 2 is media with text, 1 is media without
        // text, 3 is text that contains a scheme and is not only whitespace, and 0 is anything
        // else, including a null message. This uses a substring test, while getView also needs a
        // word to match the URL pattern.
        Message2 message2 = fragment.conversation.messageAt(position);
        if (message2 != null) {
            if (message2.getMimeType() != null) {
                if ((message2.getText() != null) && (message2.getText().length() != 0)) {
                    return 2;
                }
                return 1;
            }
            if ((message2.getText() != null) && (!message2.getText().matches("\\s+")) && ((message2.getText().contains("http://")) || (message2.getText().contains("https://")))) {
                return 3;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover the type values 0 to 3 returned by getItemViewType.
        return 4;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids come from messageIdAt, so they follow messages rather than positions.
        return true;
    }

    /**
     * No row is enabled for list selection; taps reach the click listeners set on each row's own
     * views.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }
}
