/*
 * Runnable with two modes chosen by action. Mode 0 reloads a conversation screen's conversation by
 * thread id and, when both the conversation and the adapter exist, posts a ConversationRefreshTask
 * to the main thread. Any other mode updates a voicemail player's elapsed time and seek bar. It
 * reposts this same instance every 33 ms while playback continues, so one object drives the whole
 * progress loop.
 */
package com.obnedor.line2;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.util.TextFormatUtil;

import app.database.CommDatabase;
import app.database.Conversation;

final class FragmentUpdateTask implements Runnable {

    public final int action;

    final Fragment fragment;

    @Override
    public void run() {
        switch (action) {
            case 0:
                Conversation conversation;
                // The reloaded conversation replaces the fragment's field even when it is null.
                // The null check that follows then skips the adapter refresh.
                conversation = CommDatabase.getInstance().getConversation(((ConversationFragment)fragment).conversation.getThreadId());
                ((ConversationFragment)fragment).conversation = conversation;
                if(((ConversationFragment)fragment).conversation != null){
                    if(((ConversationFragment)fragment).adapter != null)
                        Line2App.postToMain(new ConversationRefreshTask(this, 0));
                }
                break;
            default:
                // Without a player there is nothing to show and no repost, which ends the loop.
                if(((VoicemailPlayerFragment)fragment).mediaPlayer == null) {
                    break;
                }

                if(((VoicemailPlayerFragment)fragment).playerView != null) {
                    long position = ((VoicemailPlayerFragment)fragment).mediaPlayer.getCurrentPosition();
                    ((VoicemailPlayerFragment)fragment).playerView.setElapsedTime(TextFormatUtil.formatDuration(position / 1000L));
                    if(!((VoicemailPlayerFragment)fragment).trackingTouch) {
                        // Position and duration are both in milliseconds, so 45,000 of 60,000
                        // gives 75. While the user drags the bar (trackingTouch), the bar is left
                        // alone.
                        float progress = ((float)position / (float)((VoicemailPlayerFragment)fragment).mediaPlayer.getDuration()) * 100F;
                        ((VoicemailPlayerFragment)fragment).playerView.getSeekBar().setProgress((int)progress);
                        // Past 98 percent the bar is reset to zero. For example, 59,000 of 60,000
                        // gives 98.3, so the bar shows 0.
                        if(progress > 98F)
                            ((VoicemailPlayerFragment)fragment).playerView.getSeekBar().setProgress(0);
                    }
                }
                if(((VoicemailPlayerFragment)fragment).mediaPlayer.isPlaying()) {
                    // This gives about 30 updates a second; once isPlaying returns false the loop
                    // stops.
                    Line2App.postToMainDelayed(this, 33L);
                }
                break;
        }

            }

    public FragmentUpdateTask(Fragment fragment, int i){
        action = i;
        this.fragment = fragment;
    }
}
