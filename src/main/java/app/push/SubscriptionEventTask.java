package app.push;

import com.obnedor.line2.Line2App;

import com.obnedor.line2.events.SignupIapProspectEvent;

/**
 * Runs the request off-thread and posts its result as the sign-up prospect event.
 */
public final class SubscriptionEventTask implements Runnable {
   public final SignupFunnelRequest source;

   @Override
   public final void run() {
      // The response is posted as returned, with no null check here.
      SignupFunnelResponse response = this.source.execute();
      Line2App.postEvent(new SignupIapProspectEvent(response));
   }

   public SubscriptionEventTask(SignupFunnelRequest source) {
      this.source = source;
   }
}
