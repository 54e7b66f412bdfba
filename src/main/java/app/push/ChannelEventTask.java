package app.push;

import com.obnedor.line2.Line2App;

import com.obnedor.line2.events.SignupIapProvisionStatusEvent;

/**
 * Runs the request off-thread and posts its result as the sign-up provision status event.
 */
public final class ChannelEventTask implements Runnable {
   public final SignupFunnelRequest source;

   public ChannelEventTask(SignupFunnelRequest source) {
      this.source = source;
   }

   @Override
   public final void run() {
      // The response is posted as returned, with no null check here.
      SignupFunnelResponse response = this.source.execute();
      Line2App.postEvent(new SignupIapProvisionStatusEvent(response));
   }
}
