/*
 * Does one of two jobs, chosen by kind. Kind 0 treats the target as an Account, fetches its
 * products and hands the first product's exitCopy string to the CallManager as the call rating
 * period. Any other kind treats the target as a PlayGreetingsFragment. It copies the media
 * player's position into the current greeting's progress and reposts itself every 33 ms while
 * playback continues.
 */
package com.obnedor.line2;

import com.obnedor.line2.telephone.CallManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.LaxResponse;

final class DispatchRunnable implements Runnable {
    public final int kind;
    final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                final LaxResponse laxResponse = ((Account)this.target).client.getProducts().send();
                if (laxResponse.isSuccess()) {
                    String string = null;
                    try {
                        // Only the first product is read. A missing array, an empty array or a
                        // missing field throws JSONException, which leaves string null, so nothing
                        // is set.
                        final JSONObject jsonObject = laxResponse.getJson().getJSONArray("products").getJSONObject(0);
                        string = jsonObject.getString("exitCopy");
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    if (string != null) {
                        CallManager.getInstance().setCallRatingPeriod(string);
                        return;
                    }
                }
                break;
            }
            default:
                if (((PlayGreetingsFragment)this.target).currentGreeting != null) {
                    // Progress is copied and the list redrawn only while the greeting's status is
                    // 3. With other statuses, polling continues without changing the list.
                    if (((PlayGreetingsFragment)this.target).currentGreeting.status == 3) {
                        ((PlayGreetingsFragment)this.target).currentGreeting.progress = ((PlayGreetingsFragment)this.target).mediaPlayer.getCurrentPosition();
                        final PlayGreetingsFragment playGreetingsFragment = (PlayGreetingsFragment)this.target;
                        playGreetingsFragment.greetingsAdapter.notifyDataSetChanged();
                    }
                    // keeps polling the playback position while the player runs
                    if (((PlayGreetingsFragment)this.target).mediaPlayer != null && ((PlayGreetingsFragment)this.target).mediaPlayer.isPlaying()) {
                        // At 33 ms this gives roughly 30 updates a second. Polling stops once the
                        // player is null or not playing, or the current greeting becomes null.
                        Line2App.postToMainDelayed((Runnable)this, 33L);
                        return;
                    }
                    break;
                }
                break;
        }
    }
}
