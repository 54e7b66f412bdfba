/*
 * Lists up to three greeting rows and drives their playback through the fragment's shared
 * currentGreeting state. The constructor snapshots the current line's greetings and registers for
 * events, so onGreetingsUpdated can later swap in the line's fresh map and recount rows. A click
 * reaches togglePlayback, which either steps the active greeting through its states or starts a
 * new one from a cached file or a download. It then notifies the adapter so getView redraws each
 * row's icon and progress from that same state.
 */
package com.obnedor.line2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.database.AppConfig;
import app.database.GreetingInfo;
import com.obnedor.line2.events.GreetingsUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.VoicemailDownloadReceiver;

import java.io.File;
import java.util.HashMap;

public final class GreetingsAdapter extends BaseAdapter
{
    final PlayGreetingsFragment fragment;
    public GreetingsAdapter(PlayGreetingsFragment fragment)
    {
        this.fragment = fragment;
        // Each greeting is wrapped in a new GreetingInfo built from the line's entry, and the
        // adapter holds its own map object.
        HashMap<VoicemailGreeting.GreetingType, GreetingInfo> current = NumberManager.getInstance().getCurrentLine().getGreetingsByType();
        greetings = new HashMap<VoicemailGreeting.GreetingType, GreetingInfo>();
        for(VoicemailGreeting.GreetingType type : current.keySet())
            greetings.put(type, new GreetingInfo(current.get(type)));
        updateRowCount();
        Line2App.registerEvent(this);
    }
    HashMap<VoicemailGreeting.GreetingType, GreetingInfo> greetings;
    /**
     * Static helper that takes the adapter explicitly; it is given the type of the clicked
     * greeting.
     */
    static void togglePlayback(GreetingsAdapter owner, VoicemailGreeting.GreetingType type)
    {
        if(owner.fragment.currentGreeting!=null) {
            if (owner.fragment.currentGreeting.greetingType == type) {
                // Clicking the active greeting again moves it to its next playback state
                switch (owner.fragment.currentGreeting.status - 1) {
                    // Status 2 clears the state, 3 pauses and 4 resumes, so a row at status 4
                    // resumes on click. Status 1, or any other value, throws.
                    case 1:
                        owner.fragment.currentGreeting = null;
                        break;
                    case 2:
                        PlayGreetingsFragment.pausePlayback(owner.fragment);
                        break;
                    case 3:
                        PlayGreetingsFragment.resumePlayback(owner.fragment);
                        break;
                    default:
                        throw new UnsupportedOperationException("Shouldn't happen");
                }
                owner.fragment.greetingsAdapter.notifyDataSetChanged();

                return;
            } else {
                // A click on a different greeting first stops the current one, then falls through
                // to start the clicked type.
                owner.fragment.stopPlayback();
                owner.fragment.greetingsAdapter.notifyDataSetChanged();
            }
        }
        GreetingInfo item = owner.greetings.get(type);
        if(owner.fragment.currentGreeting!=null && owner.fragment.currentGreeting.greetingType==type) {
            int status = owner.fragment.currentGreeting.status;
        }
        // A greeting without a uri gets no new playback state, and nothing more happens here.
        if(item.uri !=null) {
            owner.fragment.currentGreeting = new GreetingPlaybackState();
            owner.fragment.currentGreeting.status = 1;
            owner.fragment.currentGreeting.greetingType = type;
            owner.fragment.currentGreeting.progress = 0;
            // Play the cached copy if present, otherwise download it first
            File cacheDir = owner.fragment.getActivity().getCacheDir();
            File file = new File(cacheDir, item.uri.getLastPathSegment());
            owner.fragment.currentGreeting.file = file;
            // A missing cache file moves the state to 2 and keeps the id returned by the download
            // receiver.
            if (!file.exists()) {
                owner.fragment.currentGreeting.status = 2;
                owner.fragment.currentGreeting.downloadId = VoicemailDownloadReceiver.getInstance().enqueueDownload(null, item.uri, file, true);
            }
            else
                try {
                    owner.fragment.playFile(file);
                } catch (Exception e) {
                    // If playFile throws, an error dialog is shown and the state is dropped, so
                    // the row redraws as idle.
                    DialogFactory.createMessageDialog(R.string.title_error, R.string.message_file_cannot_be_played, owner.fragment.getActivity()).show();
                    owner.fragment.currentGreeting = null;
                }
            owner.notifyDataSetChanged();
            return;
        }
    }
    /**
     * Ids are row positions, and each position always maps to the same greeting type, so the ids
     * stay stable.
     */
    public final boolean hasStableIds()
    {
        return true;
    }
    private int rowCount;
    /**
     * There are zero rows with no greetings; otherwise there is one row, or three when call
     * screening is on. For example, a line with greetings and screening off shows only the
     * everyone row, whichever types it has.
     */
    private void updateRowCount()
    {
        rowCount = 0;
        if(!greetings.isEmpty()) {
            rowCount++;
            if(AppConfig.getInstance().callScreeningEnabled)
                rowCount += 2;
        }
    }
    public final boolean isEmpty()
    {
        return rowCount==0;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ProgressButtonsLayout layout;
        if(convertView!=null)
            layout = (ProgressButtonsLayout)convertView;
        else
            layout = new ProgressButtonsLayout(fragment.getActivity());
        GreetingInfo item;
        // Row order is fixed: 0 NotInContacts, 1 Contacts, 2 VIP. A missing greeting of that type
        // leaves item null and the row shows the idle state.
        switch(position)
        {
            case 0:
                layout.setTitle(R.string.label_greeting_everyone);
                item = greetings.get(VoicemailGreeting.GreetingType.NotInContacts);
                break;
            case 1:
                layout.setTitle(R.string.label_greeting_contacts);
                item = greetings.get(VoicemailGreeting.GreetingType.Contacts);
                break;
            case 2:
                layout.setTitle(R.string.label_greeting_vip);
                item = greetings.get(VoicemailGreeting.GreetingType.VIP);
                break;
            default: throw new IllegalArgumentException("Unknown row: " + position);
        }
        if(fragment.currentGreeting!=null && item!=null && fragment.currentGreeting.greetingType==item.type) {
            layout.determinateProgress.setMax(fragment.currentGreeting.maxProgress);
            // Status 1 shows play at zero, 2 shows pause and passes -1 to showProgress, 3 shows
            // pause with the current progress, and 4 shows play with the current progress.
            switch(fragment.currentGreeting.status - 1) {
                case 0:
                    layout.secondaryButton.setImageResource(R.drawable.ic_play);
                    layout.showProgress(0);
                    break;
                case 1:
                    layout.secondaryButton.setImageResource(R.drawable.ic_pause);
                    layout.showProgress(-1);
                    break;
                case 2:
                    layout.secondaryButton.setImageResource(R.drawable.ic_pause);
                    layout.showProgress(fragment.currentGreeting.progress);
                    break;
                case 3:
                    layout.secondaryButton.setImageResource(R.drawable.ic_play);
                    layout.showProgress(fragment.currentGreeting.progress);
                    break;
            }
        }
        else {
            layout.secondaryButton.setImageResource(R.drawable.ic_play);
            layout.showProgress(0);
        }
        // Both listeners are rebuilt on every bind, so a recycled layout never keeps the previous
        // row's item.
        layout.secondaryButton.setOnClickListener(new ItemClickListener(this, item));
        layout.primaryButton.setOnClickListener(new GreetingClickListener(this, item));
        return layout;
    }
    public final long getItemId(int position)
    {
        return position;
    }

    public final int getCount()
    {
        return rowCount;
    }

    /**
     * Returns the position itself as the item.
     */
    public final Object getItem(int i)
    {
        return i;
    }

    @Subscribe
    public void onGreetingsUpdated(GreetingsUpdatedEvent message)
    {
        // Assigns the line's map directly, unlike the constructor, then recounts rows before
        // asking the list to redraw.
        greetings = NumberManager.getInstance().getCurrentLine().getGreetingsByType();
        updateRowCount();
        notifyDataSetChanged();
    }
}
